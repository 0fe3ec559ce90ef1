package app.zenronia.teme.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人空间: the user (kept as a bean, so a follow change made on it stays), the partners
 * (co_user: count and users) and the user's posts.
 */
public class TeMeUserSpace implements Serializable {

	private UserBean user;
	private TeMeCo_user co_user;//合作伙伴
	private List<TeMeProductDetail> posts;//作品

	public UserBean getUser() {
		return user;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
	public TeMeCo_user getCo_user() {
		return co_user;
	}
	public void setCo_user(TeMeCo_user co_user) {
		this.co_user = co_user;
	}
	public List<TeMeProductDetail> getPosts() {
		return posts;
	}
	public void setPosts(List<TeMeProductDetail> posts) {
		this.posts = posts;
	}
}
