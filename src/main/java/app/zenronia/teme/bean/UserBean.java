/*
 * A serializable holder for one user's profile, with every value kept as a string, including
 * counts, times and flags. The category and tag fields hold JSON array text. get_category and
 * get_tag parse that text into lists of TeMeCategory and TeMeTag items. The other members store
 * and return their value unchanged.
 */
package app.zenronia.teme.bean;

import com.alibaba.fastjson.JSON;
import com.util.ListUtils;
import com.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBean implements Serializable {
    private String uid;
    private String name;
    private String phone;
    private String avatar;//这是大头像
    private String thumb_avatar;//这是小头像
    private String company_id; //公司id
    private String category_id;
    /**
     * JSON array text that get_category parses into TeMeCategory items. getCategory and
     * setCategory pass the raw text through untouched.
     */
    private String category;//分类
    /**
     * JSON array text that get_tag parses into TeMeTag items. getTag and setTag pass the raw text
     * through untouched.
     */
    private String tag; //标签
    private String role_id;
    private String supported;
    private String register_time;
    private String id_idenfy_status;
    private String real_name;
    private String idenfy_no;
    private String idenfy_photo1;    //实名认证的照片
    private String idenfy_photo2;    //实名认证的照片
    private String join_num;                  //作品数
    private String post_num ;                  //发现数
    private String co_join_num;                  //合作数
    private String follow_num; //关注条数
    private String fans_num;    //粉丝数
    private String  read_num ;               //阅读数
    private String status;
    private String time;//更新时间
    private String unread_co_join_num;//未查看情况
    private String role_name;
    private String followStatus;
    /**
     * Parsed form of tag. get_tag fills it only while it is null or empty, so once it holds items
     * it keeps them.
     */
    private List<TeMeTag> _tag;
    private String company_name;
    private String isAccusation;
    private String isBlack;
    /**
     * Rebuilt from category on every get_category call, so it never acts as a lasting cache.
     */
    private List<TeMeCategory> _category;


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Parses category afresh on each call with fastjson and returns a new list. For example, text
     * holding two category objects gives a two-item list, while null, empty or malformed text
     * gives an empty list.
     */
    public List<TeMeCategory> get_category() {
        // A new list is made before any parsing, so callers always get a non-null list, even when
        // category is empty or cannot be parsed.
        _category = new ArrayList<>();
            if (!StringUtils.isEmpty(category)) {
                try {
                    List<TeMeCategory> categories = JSON.parseArray(category, TeMeCategory.class);
                    if (!ListUtils.isEmpty(categories)) {
                        _category.addAll(categories);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, and the empty list built above is returned.
                    e.printStackTrace();
                }
            }
        return _category;
    }

    /**
     * A list stored here is thrown away the next time get_category runs, because that getter
     * rebuilds it from category.
     */
    public void set_category(List<TeMeCategory> _category) {
        this._category = _category;
    }

    private String t_space;//T空间号

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Parses tag only when _tag is null or empty, then keeps the result. If tag parses to two
     * items, later calls return those same two items even after setTag stores different text.
     * Empty or unparsable text leaves an empty list, which is parsed again on the next call.
     */
    public List<TeMeTag> get_tag() {
        if(ListUtils.isEmpty(_tag)){
            _tag = new ArrayList<>();
            try {
                if (!StringUtils.isEmpty(tag)) {
                    List<TeMeTag> teMeTags = JSON.parseArray(tag, TeMeTag.class);
                    if (!ListUtils.isEmpty(teMeTags)) {
                        _tag.addAll(teMeTags);
                    }
                }
            } catch (Exception e) {
                // Errors are printed and _tag stays as the empty list made above, so the next call
                // tries again.
                e.printStackTrace();
            }

        }
        return _tag;
    }

    /**
     * A non-empty list stored here is returned as is by get_tag, which skips parsing tag whenever
     * _tag already has items.
     */
    public void set_tag(List<TeMeTag> _tag) {
        this._tag = _tag;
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

    public String getCo_join_num() {
        return co_join_num;
    }

    public void setCo_join_num(String co_join_num) {
        this.co_join_num = co_join_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getRead_num() {
        return read_num;
    }

    public void setRead_num(String read_num) {
        this.read_num = read_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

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

    public String getIsAccusation() {
        return isAccusation;
    }

    public void setIsAccusation(String isAccusation) {
        this.isAccusation = isAccusation;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getT_space() {
        return t_space;
    }

    public void setT_space(String t_space) {
        this.t_space = t_space;
    }
}
