/*
 * Serializable private message holding the sender, the content and the time as text, with plain
 * accessors.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 私信消息.
 */
public class ChatMessage implements Serializable {

	private String from;
	private String content;
	private String time;

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
