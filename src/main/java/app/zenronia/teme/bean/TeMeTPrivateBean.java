package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表. user_list and data_list are parallel lists.
 */
public class TeMeTPrivateBean implements Serializable {

	private String current_userid;
	private String user_list;
	private List<TeMeTUserBean> _user_list;
	private String data_list;
	private List<TeMeTDataBean> _data_list;

	public String getCurrent_userid() {
		return current_userid;
	}
	public void setCurrent_userid(String current_userid) {
		this.current_userid = current_userid;
	}
	public String getUser_list() {
		return user_list;
	}
	public void setUser_list(String user_list) {
		this.user_list = user_list;
	}
	/**
	 * Parsed from user_list on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeTUserBean> get_user_list() {
		if (_user_list == null) {
			_user_list = new ArrayList<TeMeTUserBean>();
			if (!StringUtils.isEmpty(user_list)) {
				List<TeMeTUserBean> list = JSON.parseArray(user_list, TeMeTUserBean.class);
				if (!ListUtils.isEmpty(list)) {
					_user_list.addAll(list);
				}
			}
		}
		return _user_list;
	}
	public void set_user_list(List<TeMeTUserBean> _user_list) {
		this._user_list = _user_list;
	}
	public String getData_list() {
		return data_list;
	}
	public void setData_list(String data_list) {
		this.data_list = data_list;
	}
	/**
	 * Parsed from data_list on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeTDataBean> get_data_list() {
		if (_data_list == null) {
			_data_list = new ArrayList<TeMeTDataBean>();
			if (!StringUtils.isEmpty(data_list)) {
				List<TeMeTDataBean> list = JSON.parseArray(data_list, TeMeTDataBean.class);
				if (!ListUtils.isEmpty(list)) {
					_data_list.addAll(list);
				}
			}
		}
		return _data_list;
	}
	public void set_data_list(List<TeMeTDataBean> _data_list) {
		this._data_list = _data_list;
	}
}
