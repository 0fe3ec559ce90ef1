/*
 * Serializable entry in an approve or question list, holding type, reason, user name, avatar
 * address and time as text with plain accessors.
 */
package app.zenronia.teme.adapter;

import java.io.Serializable;

/**
 * 认同/质疑记录. type "1" approve, "2" question with a reason.
 */
public class ConformListBean implements Serializable {

	private String type;
	private String reason;
	private String username;
	private String head_url;
	private String time;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHead_url() {
		return head_url;
	}
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
