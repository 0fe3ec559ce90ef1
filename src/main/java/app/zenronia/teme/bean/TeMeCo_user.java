/*
 * Pairs a count string with a raw JSON array of supporting users, which get_users parses into
 * TeMeSupportUser objects.
 */
package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeMeCo_user implements Serializable {
	
	private String count;
	private String users;
	private List<TeMeSupportUser> _users;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	/**
	 * Rebuilds the list on each call, so a list given to set_users is replaced. Empty text or an
	 * empty parse result gives an empty, non-null list.
	 */
	public List<TeMeSupportUser> get_users() {
		_users = new ArrayList<TeMeSupportUser>();
		if(!StringUtils.isEmpty(users)) {
			List<TeMeSupportUser> list = JSON.parseArray(users, TeMeSupportUser.class);
			if(!ListUtils.isEmpty(list)) {
				_users.addAll(list);
			}
		}
		return _users;
	}
	public void set_users(List<TeMeSupportUser> _users) {
		this._users = _users;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}

}
