package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.StringUtils;

import java.io.Serializable;

/**
 * 角色. user is the member holding the role, absent when nobody does.
 */
public class TeMeRoleBean implements Serializable {

	private String role_id;
	private String role_name;
	private String user;
	private TeMeRoleUserBean _user;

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
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * Parsed from user on the first call and kept; null when the text is empty.
	 */
	public TeMeRoleUserBean get_user() {
		if (_user == null && !StringUtils.isEmpty(user)) {
			_user = JSON.parseObject(user, TeMeRoleUserBean.class);
		}
		return _user;
	}
	public void set_user(TeMeRoleUserBean _user) {
		this._user = _user;
	}
}
