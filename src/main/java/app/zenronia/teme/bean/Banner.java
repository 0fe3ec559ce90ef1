package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 首页banner. photo is an image key, url may be empty.
 */
public class Banner implements Serializable {

	private String photo;
	private String name;
	private String url;

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
