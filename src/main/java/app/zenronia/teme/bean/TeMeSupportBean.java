package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.StringUtils;

import java.io.Serializable;

/**
 * 点赞/评论消息. type "1" hides the state text.
 */
public class TeMeSupportBean implements Serializable {

	private String post_id;
	private String time;
	private String content;
	private String to_content;
	private String type;
	private String user;
	private UserBean _user;
	private String post;
	private TeMeProductDetail _post;

	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTo_content() {
		return to_content;
	}
	public void setTo_content(String to_content) {
		this.to_content = to_content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * Parsed from user on the first call and kept; null when the text is empty.
	 */
	public UserBean get_user() {
		if (_user == null && !StringUtils.isEmpty(user)) {
			_user = JSON.parseObject(user, UserBean.class);
		}
		return _user;
	}
	public void set_user(UserBean _user) {
		this._user = _user;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	/**
	 * Parsed from post on the first call and kept; null when the text is empty.
	 */
	public TeMeProductDetail get_post() {
		if (_post == null && !StringUtils.isEmpty(post)) {
			_post = JSON.parseObject(post, TeMeProductDetail.class);
		}
		return _post;
	}
	public void set_post(TeMeProductDetail _post) {
		this._post = _post;
	}
}
