/*
 * Holds one platform message, its text and creation time string, as received, with only getters
 * and setters.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 平台/项目消息.
 */
public class TeMeTPingTaiBean implements Serializable {

	private String content;
	private String cdatetime;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCdatetime() {
		return cdatetime;
	}
	public void setCdatetime(String cdatetime) {
		this.cdatetime = cdatetime;
	}
}
