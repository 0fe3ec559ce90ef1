/*
 * Plain holder for the member who fills a role: id, name, avatar url, a join record id and two
 * counts, all strings. TeMeRoleBean.get_user builds it from its user JSON text.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 担任角色的成员, with the counts of approvals and questions.
 */
public class TeMeRoleUserBean implements Serializable {

	private String uid;
	private String name;
	private String head_url;
	private String post_join_id;
	/**
	 * The two counts are strings as received; callers must parse them and allow for null or
	 * non-numeric text.
	 */
	private String conformed_num;
	private String unconformed_num;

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
	public String getPost_join_id() {
		return post_join_id;
	}
	public void setPost_join_id(String post_join_id) {
		this.post_join_id = post_join_id;
	}
	public String getConformed_num() {
		return conformed_num;
	}
	public void setConformed_num(String conformed_num) {
		this.conformed_num = conformed_num;
	}
	public String getUnconformed_num() {
		return unconformed_num;
	}
	public void setUnconformed_num(String unconformed_num) {
		this.unconformed_num = unconformed_num;
	}
}
