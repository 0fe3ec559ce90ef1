package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.StringUtils;

import java.io.Serializable;

/**
 * 评论. to_user is only present on a reply.
 */
public class TeMeComment implements Serializable {

	private String post_comment_id;
	private String uid;
	private String content;
	private String time;
	private String from_user;
	private TeMeSupportUser _from_user;
	private String to_user;
	private TeMeSupportUser _to_user;

	public String getPost_comment_id() {
		return post_comment_id;
	}
	public void setPost_comment_id(String post_comment_id) {
		this.post_comment_id = post_comment_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	public String getFrom_user() {
		return from_user;
	}
	public void setFrom_user(String from_user) {
		this.from_user = from_user;
	}
	/**
	 * Parsed from from_user on the first call and kept; null when the text is empty.
	 */
	public TeMeSupportUser get_from_user() {
		if (_from_user == null && !StringUtils.isEmpty(from_user)) {
			_from_user = JSON.parseObject(from_user, TeMeSupportUser.class);
		}
		return _from_user;
	}
	public void set_from_user(TeMeSupportUser _from_user) {
		this._from_user = _from_user;
	}
	public String getTo_user() {
		return to_user;
	}
	public void setTo_user(String to_user) {
		this.to_user = to_user;
	}
	/**
	 * Parsed from to_user on the first call and kept; null when the text is empty.
	 */
	public TeMeSupportUser get_to_user() {
		if (_to_user == null && !StringUtils.isEmpty(to_user)) {
			_to_user = JSON.parseObject(to_user, TeMeSupportUser.class);
		}
		return _to_user;
	}
	public void set_to_user(TeMeSupportUser _to_user) {
		this._to_user = _to_user;
	}
}
