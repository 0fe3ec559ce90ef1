/*
 * Holds one video search result: title, link, thumbnail url, view count and publish time, all
 * strings as received.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * 视频搜索结果. published is "yyyy-MM-dd HH:mm:ss".
 */
public class VideoBean implements Serializable {

	private String title;
	private String link;
	private String thumbnail;
	/**
	 * The view count is text, so a caller must parse it before doing any arithmetic.
	 */
	private String view_count;
	/**
	 * A caller that needs a date must parse this text with the pattern given above.
	 */
	private String published;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getView_count() {
		return view_count;
	}
	public void setView_count(String view_count) {
		this.view_count = view_count;
	}
	public String getPublished() {
		return published;
	}
	public void setPublished(String published) {
		this.published = published;
	}
}
