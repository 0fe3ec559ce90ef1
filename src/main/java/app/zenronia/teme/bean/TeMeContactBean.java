package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 手机联系人. status "2" means the phone is not a user; header is the index letter set on the client.
 */
public class TeMeContactBean implements Serializable {

	private String name;
	private String phone;
	private String uid;
	private String status;
	private String header;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
}
