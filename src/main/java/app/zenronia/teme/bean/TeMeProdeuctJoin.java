/*
 * Holds one join record of a post as plain string fields, and turns two of them, photo and tags,
 * from JSON array text into lists the first time they are asked for.
 * TeMeProductDetail.get_post_join fills these objects with fastjson from its post_join text, going
 * through the setters. The raw text and the parsed list are kept apart. Each list is cached in
 * _photo or _tags and does not follow later changes to the text.
 */
package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 认领/参与记录. type "1" is the creator's own entry, "2" has no pictures.
 */
public class TeMeProdeuctJoin implements Serializable {

	private String post_join_id;
	private String post_id;
	private String uid;
	private String join_name;
	private String join_head_url;
	private String role_id;
	private String role_name;
	private String company_id;
	private String company_name;
	private String content;
	private String time;
	private String join_time;
	private String type;
	private String video_url;
	/**
	 * JSON array text behind get_photo; calling setPhoto after the first get_photo call does not
	 * change the list already cached.
	 */
	private String photo;
	/**
	 * Cache for get_photo, where null means not parsed yet; set_photo(null) makes the next call
	 * parse photo again, and any other list given to set_photo is returned as it is.
	 */
	private List<PhotoBean> _photo;
	private String tags;
	private List<TeMeTag> _tags;

	public String getPost_join_id() {
		return post_join_id;
	}
	public void setPost_join_id(String post_join_id) {
		this.post_join_id = post_join_id;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getJoin_name() {
		return join_name;
	}
	public void setJoin_name(String join_name) {
		this.join_name = join_name;
	}
	public String getJoin_head_url() {
		return join_head_url;
	}
	public void setJoin_head_url(String join_head_url) {
		this.join_head_url = join_head_url;
	}
	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getRole_name() {
		return role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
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
	public String getJoin_time() {
		return join_time;
	}
	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/**
	 * Parsed from photo on the first call and kept; never null (empty when the text is empty).
	 */
	public List<PhotoBean> get_photo() {
		// The empty list is stored before parsing, so if parseArray throws on bad text the
		// exception reaches this caller and every later call returns that empty list without
		// trying again.
		if (_photo == null) {
			_photo = new ArrayList<PhotoBean>();
			if (!StringUtils.isEmpty(photo)) {
				List<PhotoBean> list = JSON.parseArray(photo, PhotoBean.class);
				// When the parse gives no items, addAll is skipped and the empty list stays.
				if (!ListUtils.isEmpty(list)) {
					_photo.addAll(list);
				}
			}
		}
		// The cached list itself is returned, so a caller that adds or removes items changes what
		// every later call sees.
		return _photo;
	}
	public void set_photo(List<PhotoBean> _photo) {
		this._photo = _photo;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	/**
	 * Parsed from tags on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeTag> get_tags() {
		if (_tags == null) {
			_tags = new ArrayList<TeMeTag>();
			if (!StringUtils.isEmpty(tags)) {
				List<TeMeTag> list = JSON.parseArray(tags, TeMeTag.class);
				if (!ListUtils.isEmpty(list)) {
					_tags.addAll(list);
				}
			}
		}
		return _tags;
	}
	public void set_tags(List<TeMeTag> _tags) {
		this._tags = _tags;
	}
}
