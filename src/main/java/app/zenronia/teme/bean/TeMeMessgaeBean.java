package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 系统/平台/项目消息. time is unix seconds or a date text.
 */
public class TeMeMessgaeBean implements Serializable {

	private String message;
	private String time;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
