/*
 * Holds the id, display name and avatar url of one user; TeMeProductDetail.get_support_user parses
 * its support_user text into a list of these.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 点赞/合作/评论用户的简要信息.
 */
public class TeMeSupportUser implements Serializable {

	private String uid;
	private String name;
	private String head_url;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead_url() {
		return head_url;
	}
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
}
