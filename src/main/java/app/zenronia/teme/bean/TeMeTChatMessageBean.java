/*
 * Plain holder for one chat message: the receiving user id, the text and its time, all strings.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 会话中的一条消息.
 */
public class TeMeTChatMessageBean implements Serializable {

	private String receive_uid;
	private String message;
	/**
	 * The time is kept as received; nothing here checks its format.
	 */
	private String ctime;

	public String getReceive_uid() {
		return receive_uid;
	}
	public void setReceive_uid(String receive_uid) {
		this.receive_uid = receive_uid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
