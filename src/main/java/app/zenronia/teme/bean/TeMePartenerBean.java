package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 合作人: the partner and the posts made together.
 */
public class TeMePartenerBean implements Serializable {

	private String posts;
	private List<TeMeProductDetail> _posts;
	private String user;
	private UserBean _user;

	public String getPosts() {
		return posts;
	}
	public void setPosts(String posts) {
		this.posts = posts;
	}
	/**
	 * Parsed from posts on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeProductDetail> get_posts() {
		if (_posts == null) {
			_posts = new ArrayList<TeMeProductDetail>();
			if (!StringUtils.isEmpty(posts)) {
				List<TeMeProductDetail> list = JSON.parseArray(posts, TeMeProductDetail.class);
				if (!ListUtils.isEmpty(list)) {
					_posts.addAll(list);
				}
			}
		}
		return _posts;
	}
	public void set_posts(List<TeMeProductDetail> _posts) {
		this._posts = _posts;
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
}
