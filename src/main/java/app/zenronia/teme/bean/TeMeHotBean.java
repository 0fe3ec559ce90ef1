package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门: hot posts and active users, each kept as JSON text and parsed on demand.
 */
public class TeMeHotBean implements Serializable {

	private String hotpost;
	private List<TeMeProductDetail> _hotpost;
	private String hotuser;
	private List<UserBean> _hotuser;

	public String getHotpost() {
		return hotpost;
	}
	public void setHotpost(String hotpost) {
		this.hotpost = hotpost;
	}
	/**
	 * Parsed from hotpost on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeProductDetail> get_hotpost() {
		if (_hotpost == null) {
			_hotpost = new ArrayList<TeMeProductDetail>();
			if (!StringUtils.isEmpty(hotpost)) {
				List<TeMeProductDetail> list = JSON.parseArray(hotpost, TeMeProductDetail.class);
				if (!ListUtils.isEmpty(list)) {
					_hotpost.addAll(list);
				}
			}
		}
		return _hotpost;
	}
	public void set_hotpost(List<TeMeProductDetail> _hotpost) {
		this._hotpost = _hotpost;
	}
	public String getHotuser() {
		return hotuser;
	}
	public void setHotuser(String hotuser) {
		this.hotuser = hotuser;
	}
	/**
	 * Parsed from hotuser on the first call and kept; never null (empty when the text is empty).
	 */
	public List<UserBean> get_hotuser() {
		if (_hotuser == null) {
			_hotuser = new ArrayList<UserBean>();
			if (!StringUtils.isEmpty(hotuser)) {
				List<UserBean> list = JSON.parseArray(hotuser, UserBean.class);
				if (!ListUtils.isEmpty(list)) {
					_hotuser.addAll(list);
				}
			}
		}
		return _hotuser;
	}
	public void set_hotuser(List<UserBean> _hotuser) {
		this._hotuser = _hotuser;
	}
}
