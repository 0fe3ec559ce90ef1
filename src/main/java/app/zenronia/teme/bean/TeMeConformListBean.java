/*
 * Extends BaseBean with conform count and flag strings, plus a raw JSON list that get_list turns
 * into ConformListBean items.
 */
package app.zenronia.teme.bean;

import android.text.TextUtils;

import app.zenronia.teme.adapter.ConformListBean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TeMeConformListBean extends BaseBean{
		
		private String conform;
		private String unConform;
		private String isConform;
		
		private String list;
		private List<ConformListBean> _list;
		
		public String getConform() {
			return conform;
		}
		public void setConform(String conform) {
			this.conform = conform;
		}
		public String getIsConform() {
			return isConform;
		}
		public void setIsConform(String isConform) {
			this.isConform = isConform;
		}
		public String getUnConform() {
			return unConform;
		}
		public void setUnConform(String unConform) {
			this.unConform = unConform;
		}
		/**
		 * Parses list afresh with fastjson on every call, replacing whatever set_list stored. Null
		 * or empty text, or a parse that gives no items, returns an empty list, and the raw string
		 * from getList stays unchanged.
		 */
		public List<ConformListBean> get_list() {
			
			_list = new ArrayList<ConformListBean>();
			if(!TextUtils.isEmpty(list)){
				List<ConformListBean> items = JSON.parseArray(list, ConformListBean.class);
				if(!ListUtils.isEmpty(items)) {
					_list.addAll(items);
				}
			}
			return _list;
		}
		public void set_list(List<ConformListBean> _list) {
			this._list = _list;
		}
		public String getList() {
			return list;
		}
		public void setList(String list) {
			this.list = list;
		}

}
