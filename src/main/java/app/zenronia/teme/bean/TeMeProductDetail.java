/*
 * Holds one post as strings, plus six nested lists that arrive as JSON array text and are parsed
 * with fastjson only when their underscore getter is first called. Each such getter creates an
 * empty list, fills it from the matching text and caches it, so from then on the text and the list
 * stay separate. Parsing happens in stages: the joins built by get_post_join and the roles built
 * by get_role keep their own nested photo, tags and user as text until their own getters run.
 * TeMeSupportBean.get_post also builds objects of this class from JSON text.
 */
package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品/帖子详情. Also carries the user fields of a follow entry in the feeds. The lists and nested
 * objects are kept as the JSON text received and parsed on demand.
 */
public class TeMeProductDetail implements Serializable {

	/**
	 * Id of the post; the joins parsed from post_join carry their own post_id, which nothing here
	 * checks against this one.
	 */
	private String post_id;
	private String name;
	private String content;
	private String uid;
	private String username;
	private String thumb_avatar;
	private String time;
	private String category_id;
	private String category_name;
	private String band_name;
	private String company_name;
	private String role_name;
	private String postname;
	/**
	 * Counts arrive as strings, so callers parse them and must allow for null or non-numeric text.
	 */
	private String join_num;
	private String post_num;
	private String co_count;
	/**
	 * The is* and follow fields are flag strings as received; nothing here turns them into
	 * booleans.
	 */
	private String isjoined;
	private String isSupported;
	private String isFavoured;
	private String followStatus;
	/**
	 * The only count held as an int, so a missing key leaves it 0 rather than null.
	 */
	private int supported;//点赞数
	/**
	 * JSON array text of roles; each TeMeRoleBean keeps its holder as text again, which its
	 * get_user parses.
	 */
	private String role;
	/**
	 * Each underscore list field is null until its getter runs; set_role(null) and the like make
	 * the next call parse the text again.
	 */
	private List<TeMeRoleBean> _role;
	/**
	 * JSON array text for get_post_join; calling setPost_join after parsing does not refresh that
	 * list.
	 */
	private String post_join;
	private List<TeMeProdeuctJoin> _post_join;
	private String photo;
	private List<PhotoBean> _photo;
	private String tag;
	private List<TeMeTag> _tag;
	private String comment;
	private List<TeMeComment> _comment;
	private String support_user;
	private List<TeMeSupportUser> _support_user;

	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getThumb_avatar() {
		return thumb_avatar;
	}
	public void setThumb_avatar(String thumb_avatar) {
		this.thumb_avatar = thumb_avatar;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getBand_name() {
		return band_name;
	}
	public void setBand_name(String band_name) {
		this.band_name = band_name;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getRole_name() {
		return role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}
	public String getPostname() {
		return postname;
	}
	public void setPostname(String postname) {
		this.postname = postname;
	}
	public String getJoin_num() {
		return join_num;
	}
	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}
	public String getPost_num() {
		return post_num;
	}
	public void setPost_num(String post_num) {
		this.post_num = post_num;
	}
	public String getCo_count() {
		return co_count;
	}
	public void setCo_count(String co_count) {
		this.co_count = co_count;
	}
	public String getIsjoined() {
		return isjoined;
	}
	public void setIsjoined(String isjoined) {
		this.isjoined = isjoined;
	}
	public String getIsSupported() {
		return isSupported;
	}
	public void setIsSupported(String isSupported) {
		this.isSupported = isSupported;
	}
	public String getIsFavoured() {
		return isFavoured;
	}
	public void setIsFavoured(String isFavoured) {
		this.isFavoured = isFavoured;
	}
	public String getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}
	public int getSupported() {
		return supported;
	}
	public void setSupported(int supported) {
		this.supported = supported;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	/**
	 * Parsed from role on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeRoleBean> get_role() {
		// The check looks only at the cache, not the text, so calling setRole after the first call
		// leaves the parsed list as it was.
		if (_role == null) {
			// Stored before parsing, so if parseArray throws on bad text, the error reaches the
			// caller and later calls return this empty list without retrying.
			_role = new ArrayList<TeMeRoleBean>();
			if (!StringUtils.isEmpty(role)) {
				List<TeMeRoleBean> list = JSON.parseArray(role, TeMeRoleBean.class);
				if (!ListUtils.isEmpty(list)) {
					_role.addAll(list);
				}
			}
		}
		return _role;
	}
	public void set_role(List<TeMeRoleBean> _role) {
		this._role = _role;
	}
	public String getPost_join() {
		return post_join;
	}
	public void setPost_join(String post_join) {
		this.post_join = post_join;
	}
	/**
	 * Parsed from post_join on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeProdeuctJoin> get_post_join() {
		// The parsed joins hold their photo and tags as text; those are parsed only when each
		// join's own getters run.
		if (_post_join == null) {
			_post_join = new ArrayList<TeMeProdeuctJoin>();
			if (!StringUtils.isEmpty(post_join)) {
				List<TeMeProdeuctJoin> list = JSON.parseArray(post_join, TeMeProdeuctJoin.class);
				if (!ListUtils.isEmpty(list)) {
					_post_join.addAll(list);
				}
			}
		}
		// The cached list itself is returned, so adding or removing items changes what every later
		// call sees.
		return _post_join;
	}
	public void set_post_join(List<TeMeProdeuctJoin> _post_join) {
		this._post_join = _post_join;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	/**
	 * Parsed from photo on the first call and kept; never null (empty when the text is empty).
	 */
	public List<PhotoBean> get_photo() {
		if (_photo == null) {
			_photo = new ArrayList<PhotoBean>();
			if (!StringUtils.isEmpty(photo)) {
				// parseArray maps each array element onto a PhotoBean; the result is copied into
				// _photo, not kept as the cache itself.
				List<PhotoBean> list = JSON.parseArray(photo, PhotoBean.class);
				if (!ListUtils.isEmpty(list)) {
					_photo.addAll(list);
				}
			}
		}
		return _photo;
	}
	public void set_photo(List<PhotoBean> _photo) {
		this._photo = _photo;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Parsed from tag on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeTag> get_tag() {
		if (_tag == null) {
			_tag = new ArrayList<TeMeTag>();
			if (!StringUtils.isEmpty(tag)) {
				List<TeMeTag> list = JSON.parseArray(tag, TeMeTag.class);
				if (!ListUtils.isEmpty(list)) {
					_tag.addAll(list);
				}
			}
		}
		return _tag;
	}
	public void set_tag(List<TeMeTag> _tag) {
		this._tag = _tag;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Parsed from comment on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeComment> get_comment() {
		if (_comment == null) {
			_comment = new ArrayList<TeMeComment>();
			if (!StringUtils.isEmpty(comment)) {
				List<TeMeComment> list = JSON.parseArray(comment, TeMeComment.class);
				if (!ListUtils.isEmpty(list)) {
					_comment.addAll(list);
				}
			}
		}
		// A list given to set_comment is returned as given, without reading the comment text.
		return _comment;
	}
	public void set_comment(List<TeMeComment> _comment) {
		this._comment = _comment;
	}
	public String getSupport_user() {
		return support_user;
	}
	public void setSupport_user(String support_user) {
		this.support_user = support_user;
	}
	/**
	 * Parsed from support_user on the first call and kept; never null (empty when the text is empty).
	 */
	public List<TeMeSupportUser> get_support_user() {
		if (_support_user == null) {
			_support_user = new ArrayList<TeMeSupportUser>();
			if (!StringUtils.isEmpty(support_user)) {
				List<TeMeSupportUser> list = JSON.parseArray(support_user, TeMeSupportUser.class);
				// An empty parse result skips addAll and leaves the empty list, so callers never
				// need a null check.
				if (!ListUtils.isEmpty(list)) {
					_support_user.addAll(list);
				}
			}
		}
		return _support_user;
	}
	public void set_support_user(List<TeMeSupportUser> _support_user) {
		this._support_user = _support_user;
	}
}
