/*
 * Maps a chat contact's profile, counters and pending messages onto a Serializable object stored
 * in the TeMeChatRecord table through the xUtils @Table annotation. Most fields are plain accessor
 * pairs. The pending messages arrive as a raw JSON string in newmsg, which get_newmsg parses into
 * ChatMessage objects with fastjson on each call. Neither set_newmsg nor the parsed list writes
 * back to newmsg, so the string is the only lasting source of messages.
 */
package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.annotation.Table;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录对象数据
 */
@Table(name="TeMeChatRecord")
public class TeMeChatRecord implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized records readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 4L;
	
	private String name;
	private String uid;
	private String phone;
	private String avatar;
	private String thumb_avatar;
	private String company_id;
	private String category_id;
	private String role_id;
	private String supported;
	private String register_time;
	private String id_idenfy_status;
	private String real_name;
	private String idenfy_no;
	private String idenfy_photo1;
	private String idenfy_photo2;
	/**
	 * These counters are ints and stay 0 when never set, while unread_co_join_num below is a
	 * String.
	 */
	private int join_num ;
	private int post_num ;
	private int co_join_num;
	private int follow_num ;
	private int fans_num ;
	private int read_num ;
	private String status ;
	private String time ;
	private String unread_co_join_num ;
	/**
	 * Raw JSON array text of the messages; get_newmsg is the only place it is turned into objects.
	 */
	private String newmsg;
	/**
	 * A cache that get_newmsg replaces on each call.
	 */
	private List<ChatMessage> _newmsg;
	private String role_name ;
	private String followStatus;
	private String company_name;
	
	
	/**
	 * Returns the stored text unchanged; assigning a list through set_newmsg does not update it.
	 */
	public String getNewmsg() {
		return newmsg;
	}
	public void setNewmsg(String newmsg) {
		this.newmsg = newmsg;
	}
	/**
	 * Builds a new list on each call and never returns null: an empty newmsg, or a parse that
	 * gives no items, returns an empty list. A parse failure from fastjson is not caught here. For
	 * example, a two-element JSON array yields two ChatMessage objects.
	 */
	public List<ChatMessage> get_newmsg() {
		_newmsg = new ArrayList<ChatMessage>();
		if(!StringUtils.isEmpty(newmsg)) {
			List<ChatMessage> messages = JSON.parseArray(newmsg, ChatMessage.class);
			if(!ListUtils.isEmpty(messages)) {
				_newmsg.addAll(messages);
			}
		}
		return _newmsg;
	}
	/**
	 * The list stored here is overwritten the next time get_newmsg runs, so it does not survive a
	 * read.
	 */
	public void set_newmsg(List<ChatMessage> _newmsg) {
		this._newmsg = _newmsg;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getThumb_avatar() {
		return thumb_avatar;
	}
	public void setThumb_avatar(String thumb_avatar) {
		this.thumb_avatar = thumb_avatar;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getSupported() {
		return supported;
	}
	public void setSupported(String supported) {
		this.supported = supported;
	}
	public String getRegister_time() {
		return register_time;
	}
	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}
	public String getId_idenfy_status() {
		return id_idenfy_status;
	}
	public void setId_idenfy_status(String id_idenfy_status) {
		this.id_idenfy_status = id_idenfy_status;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getIdenfy_no() {
		return idenfy_no;
	}
	public void setIdenfy_no(String idenfy_no) {
		this.idenfy_no = idenfy_no;
	}
	public String getIdenfy_photo1() {
		return idenfy_photo1;
	}
	public void setIdenfy_photo1(String idenfy_photo1) {
		this.idenfy_photo1 = idenfy_photo1;
	}
	public String getIdenfy_photo2() {
		return idenfy_photo2;
	}
	public void setIdenfy_photo2(String idenfy_photo2) {
		this.idenfy_photo2 = idenfy_photo2;
	}
	public int getJoin_num() {
		return join_num;
	}
	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}
	public int getPost_num() {
		return post_num;
	}
	public void setPost_num(int post_num) {
		this.post_num = post_num;
	}
	public int getCo_join_num() {
		return co_join_num;
	}
	public void setCo_join_num(int co_join_num) {
		this.co_join_num = co_join_num;
	}
	public int getFollow_num() {
		return follow_num;
	}
	public void setFollow_num(int follow_num) {
		this.follow_num = follow_num;
	}
	public int getFans_num() {
		return fans_num;
	}
	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}
	public int getRead_num() {
		return read_num;
	}
	public void setRead_num(int read_num) {
		this.read_num = read_num;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * time is stored as text, and no format is checked or converted here.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Returned as a String, unlike the int counters, so callers must parse it before comparing or
	 * adding.
	 */
	public String getUnread_co_join_num() {
		return unread_co_join_num;
	}
	public void setUnread_co_join_num(String unread_co_join_num) {
		this.unread_co_join_num = unread_co_join_num;
	}
	public String getRole_name() {
		return role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	/**
	 * followStatus is kept as opaque text; this class gives its values no meaning.
	 */
	public String getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	
}
