/*
 * Describes one photo entry by its name, a string video flag and a thumbnail path; the product
 * adapter reads thumb to size single images and passes these entries to photo grids.
 */
package app.zenronia.teme.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
	private String name ;
	private String is_video;
	private String thumb;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIs_video() {
		return is_video;
	}
	public void setIs_video(String is_video) {
		this.is_video = is_video;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
