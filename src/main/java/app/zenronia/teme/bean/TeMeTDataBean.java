/*
 * Holds one conversation row: an id, the other side's nickname, the latest message text and its
 * update time, all strings. TeMeTPrivateBean.get_data_list builds these, in a list parallel to its
 * user list.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 私信会话.
 */
public class TeMeTDataBean implements Serializable {

	private String id;
	private String nickname;
	private String last_message;
	private String last_update;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLast_message() {
		return last_message;
	}
	public void setLast_message(String last_message) {
		this.last_message = last_message;
	}
	public String getLast_update() {
		return last_update;
	}
	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}
}
