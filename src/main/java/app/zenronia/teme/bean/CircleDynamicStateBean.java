/*
 * Holds one page of a dynamic-state list: the items in res plus the page number and the page
 * total. Each DynamicBean keeps its product detail and its user as raw JSON strings, and turns
 * them into TeMeProductDetail and UserBean objects through fastjson when the underscore getters
 * are called.
 */
package app.zenronia.teme.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class CircleDynamicStateBean implements Serializable {

	private List<DynamicBean> res;
	private int pagenum;
	private int pagetotal;
	
	public List<DynamicBean> getRes() {
		return res;
	}

	public void setRes(List<DynamicBean> res) {
		this.res = res;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public int getPagetotal() {
		return pagetotal;
	}

	public void setPagetotal(int pagetotal) {
		this.pagetotal = pagetotal;
	}
	
	public class DynamicBean implements Serializable {
		private int type;
		private String typename;
		private String data;
		private TeMeProductDetail _data;
		private String user;
		private UserBean _user;
		public String getTypename() {
			return typename;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setTypename(String typename) {
			this.typename = typename;
		}
		
		public TeMeProductDetail get_data() {
			// Parses once and caches the result. Empty or unparsable data yields an empty
			// TeMeProductDetail, and once a value is cached, later setData calls do not change the
			// result unless set_data replaces it.
			if(_data == null) {
				_data = new TeMeProductDetail();
				if(!TextUtils.isEmpty(data)){
					TeMeProductDetail bean = null;
					try {
						bean = JSON.parseObject(data, TeMeProductDetail.class);
					}catch (Exception e) {
						e.printStackTrace();
					}
					if(bean != null) {
						_data = bean;
					}
				}
			}
			return _data;
		}
		
		public void set_data(TeMeProductDetail _data) {
			this._data = _data;
		}
		
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		
		public UserBean get_user() {
			// Unlike get_data, this rebuilds from the user string on every call and discards any
			// value passed to set_user; parse errors are not caught here.
			_user = new UserBean();
			if(!TextUtils.isEmpty(user)){
				UserBean bean = JSON.parseObject(user, UserBean.class);
				if(bean != null) {
					_user = bean;
				}
			}
			return _user;
		}
		
		public void set_user(UserBean _user) {
			this._user = _user;
		}

		public String getUser() {
			return user;
		}
		public void setUser(String user) {
			this.user = user;
		}
	}
}
