package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 私信对方. avatar is a full url.
 */
public class TeMeTUserBean implements Serializable {

	private String avatar;

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
