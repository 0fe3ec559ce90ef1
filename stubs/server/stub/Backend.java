/*
 * Part of the stub server (see StubServer): a stand-in for the app's backend at
 * AppConstants.TeMeHost, written from what the client code sends and reads (the engines in
 * app.zenronia.teme.engine). Each "query" with its "data"
 * gets {"result":code,"data":...}, computed from the state in Store; failures carry data.des.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stub.Store.empty;
import static stub.Store.has;
import static stub.Store.ids;
import static stub.Store.now;
import static stub.Store.obj;
import static stub.Store.page;
import static stub.Store.where;

class Backend {
	private static final int PAGE = 10;
	private final Store s;
	private final Random random = new Random();
	private String lastCode;

	Backend(Store s) {
		this.s = s;
	}

	String lastCode() {
		return lastCode;
	}

	private static JSONObject reply(int result, Object data) {
		return obj("result", result, "data", data == null ? new JSONObject() : data);
	}

	private static JSONObject fail(String des) {
		return reply(101, obj("des", des));
	}

	private static JSONObject res(List<?> list) {
		return obj("res", list);
	}

	/** The 1-based "page" of the app's list pages. */
	private static int page1(JSONObject d) {
		return Math.max(1, num(d.getString("page"), 1)) - 1;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private JSONObject user(JSONObject d, String key) {
		return s.users.get(d.getString(key));
	}

	/** base: "http://host:port" as the app reached this server, for the links of banners. */
	synchronized JSONObject handle(String query, JSONObject d, String base) {
		String uid = d.getString("uid");
		switch (String.valueOf(query)) {
			// ---- account ----
			case "sendvcode": {
				String phone = d.getString("phone"), act = d.getString("act");
				if (phone == null || !phone.matches("1\\d{10}"))
					return fail("请输入正确的手机号码");
				boolean known = findPhone(phone) != null;
				if ("register".equals(act) && known)
					return fail("该手机号已注册");
				if (!"register".equals(act) && !known)
					return fail("该手机号尚未注册");
				String code = String.valueOf(random.nextInt(9000) + 1000);
				s.codes.put(phone + "/" + act, code);
				lastCode = code;
				System.out.println("[SMS to " + phone + "] 您的验证码是 " + code + " (" + act + ")");
				return reply(202, null);
			}
			case "register": {
				String phone = d.getString("phone");
				if (findPhone(phone) != null)
					return fail("该手机号已注册");
				if (!checkCode(phone, "register", d.getString("code")))
					return fail("验证码错误");
				if (empty(d.getString("password")))
					return fail("密码不能为空");
				String id = String.valueOf(10000 + s.users.size() + 1);
				String name = empty(d.getString("name")) ? "用户" + phone.substring(phone.length() - 4) : d.getString("name");
				s.users.put(id, obj("uid", id, "phone", phone, "password", d.getString("password"), "name", name,
						"avatar", "", "category_ids", ids(d.get("category_id")), "tags", new JSONArray(), "company_id", "",
						"role_id", "", "real_name", "", "idenfy_no", "", "id_idenfy_status", "0", "register_time", now()));
				s.sysmsgs.add(obj("uid", id, "message", name + "，欢迎加入！", "time", now()));
				return reply(200, s.user(id, id));
			}
			case "login": {
				JSONObject u = findPhone(d.getString("phone"));
				if (u == null)
					return fail("该手机号尚未注册");
				if (!u.getString("password").equals(d.getString("password")))
					return fail("密码错误");
				return reply(200, s.user(u.getString("uid"), u.getString("uid")));
			}
			case "reset_password": {
				JSONObject u = findPhone(d.getString("phone"));
				if (u == null)
					return fail("该手机号尚未注册");
				if (!checkCode(d.getString("phone"), "forgot", d.getString("code")))
					return fail("验证码错误");
				if (empty(d.getString("password")))
					return fail("密码不能为空");
				u.put("password", d.getString("password"));
				return reply(202, null);
			}
			case "change_password": {
				JSONObject u = user(d, "uid");
				if (u == null)
					return fail("用户不存在");
				if (!u.getString("password").equals(d.getString("password")))
					return reply(102, obj("des", "密码错误"));
				if (empty(d.getString("newpwd")))
					return fail("新密码不能为空");
				u.put("password", d.getString("newpwd"));
				return reply(202, null);
			}
			case "userinfo":
				return user(d, "uid") == null ? fail("用户不存在") : reply(200, s.user(uid, uid));
			case "update_userInfo": {
				JSONObject u = user(d, "uid");
				if (u == null)
					return fail("用户不存在");
				if (!ids(d.get("category_id")).isEmpty()) // the app sends [] when only company and role changed
					u.put("category_ids", ids(d.get("category_id")));
				if (d.getString("company_id") != null)
					u.put("company_id", d.getString("company_id"));
				if (d.getString("role_id") != null)
					u.put("role_id", d.getString("role_id"));
				return reply(200, s.user(uid, uid));
			}
			case "upload_avatar": {
				JSONObject u = user(d, "uid");
				if (u == null || empty(d.getString("avatar")))
					return fail("头像上传失败");
				u.put("avatar", d.getString("avatar"));
				return reply(200, s.user(uid, uid));
			}
			case "upload_realname_idenfy": {
				JSONObject u = user(d, "uid");
				if (u == null)
					return fail("用户不存在");
				String no = d.getString("idenfy_no");
				if (empty(d.getString("realname")) || no == null || !no.matches("\\d{15}|\\d{17}[\\dXx]"))
					return fail("请填写真实姓名和正确的身份证号码");
				u.put("real_name", d.getString("realname"));
				u.put("idenfy_no", no);
				u.put("id_idenfy_status", "1");
				if (!empty(d.getString("nickname")))
					u.put("name", d.getString("nickname"));
				return reply(202, null);
			}
			case "set_private_tags": {
				JSONObject u = user(d, "uid");
				if (u == null)
					return fail("用户不存在");
				u.put("tags", where(new LinkedHashSet<>(ids(d.get("tags"))), id -> s.tags.containsKey(id)));
				return reply(202, null);
			}
			case "suggestion":
				if (empty(d.getString("suggestion")))
					return fail("请填写意见内容");
				s.suggestions.add(obj("uid", uid, "suggestion", d.getString("suggestion"), "time", now()));
				return reply(200, null);
			case "get_blacklist": {
				List<String> list = new ArrayList<>();
				for (String k : where(s.blacks, k -> k.startsWith(uid + ">")))
					list.add(k.substring(uid.length() + 1));
				return reply(200, s.users(list, uid));
			}
			case "blacklist": {
				if (user(d, "uid") == null || user(d, "black_uid") == null)
					return fail("用户不存在");
				String k = uid + ">" + d.getString("black_uid");
				if ("1".equals(d.getString("type")))
					s.blacks.add(k);
				else
					s.blacks.remove(k);
				return reply(202, null);
			}
			case "user_space": {
				String to = d.getString("to_uid");
				if (s.users.get(to) == null)
					return fail("用户不存在");
				JSONArray works = new JSONArray();
				for (JSONObject p : s.works(to)) {
					JSONObject view = s.post(p, uid);
					JSONObject j = s.joinOf(p.getString("post_id"), to);
					view.put("role", j != null ? s.roleName(j.getString("role_id")) : "发起人");
					works.add(view);
				}
				JSONArray partners = new JSONArray();
				for (String other : s.partners(to).keySet())
					partners.add(s.brief(other));
				return reply(200, obj("user", s.user(to, uid), "posts", works, "co_user", obj("count", String.valueOf(partners.size()), "users", partners)));
			}

			// ---- reference data, people and follows ----
			case "category": {
				JSONArray cats = new JSONArray(), hot = new JSONArray();
				for (JSONObject c : s.categories.values())
					cats.add(s.category(c));
				JSONObject out = obj("category", cats);
				if ("1".equals(d.getString("isHot_tag"))) {
					for (JSONObject c : s.categories.values())
						for (Object name : c.getJSONArray("hot_tag")) {
							JSONObject t = s.tag(s.tagByName((String) name).getString("tag_id"), null, null);
							t.put("lableName", t.getString("name"));
							if (!hot.contains(t))
								hot.add(t);
						}
					out.put("hot_tag", hot);
				}
				return reply(200, out);
			}
			case "banner": {
				JSONArray out = new JSONArray();
				for (Object o : s.data.getJSONArray("banners")) {
					JSONObject b = ((JSONObject) o).clone();
					if (b.getString("url").startsWith("/"))
						b.put("url", base + b.getString("url"));
					out.add(b);
				}
				return reply(200, out);
			}
			case "get_hot_list": {
				String viewer = d.getString("userId");
				List<JSONObject> hot = s.newest();
				hot.sort((a, b) -> score(b) - score(a));
				List<String> people = where(s.users.keySet(), u -> !u.equals(viewer));
				people.sort((a, b) -> s.fans(b).size() + s.works(b).size() - s.fans(a).size() - s.works(a).size());
				int size = num(d.getString("pagenum"), PAGE), userSize = num(d.getString("userpagenum"), PAGE);
				return reply(200, obj("hotpost", s.posts(page(hot, num(d.getString("pageno"), 0), size), viewer),
						"hotuser", s.users(page(people, num(d.getString("userpageno"), 0), userSize), viewer)));
			}
			case "get_interesting_user": {
				JSONObject me = user(d, "uid");
				List<String> mine = me == null ? new ArrayList<String>() : ids(me.get("category_ids"));
				return reply(200, s.users(where(s.users.keySet(), other -> !other.equals(uid) && !s.follows(uid, other)
						&& !Collections.disjoint(mine, ids(s.users.get(other).get("category_ids")))), uid));
			}
			case "search_person": {
				String kw = d.getString("keywords");
				return reply(200, s.users(where(s.users.keySet(), other -> !other.equals(uid)
						&& (has(s.name(other), kw) || s.users.get(other).getString("phone").equals(kw))), uid));
			}
			case "followList":
				return reply(200, s.users("2".equals(d.getString("type")) ? s.fans(uid) : s.following(uid), uid));
			case "addFollow": {
				String from = d.getString("from_uid"), to = d.getString("followed_uid");
				if (user(d, "from_uid") == null || user(d, "followed_uid") == null)
					return fail("用户不存在");
				if (from.equals(to))
					return fail("不能关注自己");
				if ("2".equals(d.getString("action"))) {
					s.follows.removeIf(f -> f.getString("from").equals(from) && f.getString("to").equals(to));
					return reply(202, null);
				}
				if (!s.follows(from, to))
					s.follows.add(obj("from", from, "to", to, "time", now()));
				return reply(200, obj("followStatus", s.followStatus(from, to)));
			}
			case "get_co_person_list":
				return reply(200, partners(uid, uid));
			case "upload_contacts": {
				JSONArray out = new JSONArray();
				JSONObject contacts = d.getJSONObject("contacts");
				for (Map.Entry<String, Object> e : (contacts == null ? new JSONObject() : contacts).entrySet()) {
					String phone = e.getKey().replaceAll("[^0-9]", "");
					if (phone.length() > 11)
						phone = phone.substring(phone.length() - 11);
					JSONObject u = findPhone(phone);
					String status = u == null ? "2" : s.follows(uid, u.getString("uid")) ? "3" : "1";
					out.add(obj("name", String.valueOf(e.getValue()), "phone", e.getKey(),
							"uid", u == null ? "" : u.getString("uid"), "status", status));
				}
				return reply(200, out);
			}
			case "feedlist": {
				List<JSONObject> items = "2".equals(d.getString("type")) ? dynamics(uid) : followFeed(uid);
				int p = page1(d);
				return reply(200, obj("res", page(items, p, PAGE), "pagenum", p + 1,
						"pagetotal", (items.size() + PAGE - 1) / PAGE));
			}

			// ---- posts ----
			case "postlist": {
				String cat = d.getString("category_id");
				List<JSONObject> out = where(s.newest(), p -> !empty(uid) ? p.getString("uid").equals(uid)
						: empty(cat) || ids(cat).contains(p.getString("category_id")));
				return reply(200, res(s.posts(page(out, page1(d), PAGE), uid)));
			}
			case "search": {
				String cat = d.getString("category_id");
				List<JSONObject> out = where(s.newest(), p -> (empty(cat) || "0".equals(cat) || cat.equals(p.getString("category_id")))
						&& matches(p, d.getString("type"), d.getString("keywords")));
				return reply(200, res(s.posts(page(out, page1(d), PAGE), null)));
			}
			case "my_post": { // one's works: the posts one claimed, as the user's join_num counts them
				List<JSONObject> claimed = where(s.newest(), p -> s.joinOf(p.getString("post_id"), uid) != null);
				return reply(200, res(s.posts(page(claimed, page1(d), PAGE), uid)));
			}
			case "favoured_list": {
				List<JSONObject> out = where(s.newest(), p -> s.favours.contains(uid + ">" + p.getString("post_id")));
				return reply(200, res(s.posts(page(out, page1(d), PAGE), uid)));
			}
			case "post_detail": {
				JSONObject p = s.posts.get(d.getString("post_id"));
				return p == null ? fail("该作品不存在或已被删除") : reply(200, s.post(p, uid));
			}
			case "post_comment": {
				if (s.posts.get(d.getString("post_id")) == null || user(d, "uid") == null)
					return fail("该作品不存在或已被删除");
				if (empty(d.getString("content")))
					return fail("评论内容不能为空");
				JSONObject c = obj("post_comment_id", s.nextId(), "post_id", d.getString("post_id"), "uid", uid,
						"to_uid", d.getString("to_uid"), "content", d.getString("content"), "time", now());
				s.comments.put(c.getString("post_comment_id"), c);
				return reply(200, s.comment(c));
			}
			case "del_comment":
				return s.comments.remove(d.getString("post_comment_id")) == null ? fail("该评论不存在") : reply(202, null);
			case "support": {
				String post = d.getString("post_id");
				if (s.posts.get(post) == null || user(d, "uid") == null)
					return fail("该作品不存在或已被删除");
				boolean add = !"2".equals(d.getString("type"));
				if (add && !s.supported(uid, post))
					s.supports.add(obj("uid", uid, "post_id", post, "time", now()));
				if (!add)
					s.supports.removeIf(x -> x.getString("uid").equals(uid) && x.getString("post_id").equals(post));
				return reply(200, obj("type", add ? 1 : 2));
			}
			case "post_favour": {
				if (s.posts.get(d.getString("post_id")) == null)
					return fail("该作品不存在或已被删除");
				String k = uid + ">" + d.getString("post_id");
				if ("1".equals(d.getString("type"))) {
					s.favours.add(k);
					return reply(113, obj("des", "收藏成功"));
				}
				s.favours.remove(k);
				return reply(114, obj("des", "已取消收藏"));
			}
			case "post_splist": {
				List<String> out = new ArrayList<>();
				for (JSONObject x : where(s.supports, x -> x.getString("post_id").equals(d.getString("post_id"))))
					out.add(x.getString("uid"));
				return reply(200, s.users(out, uid));
			}
			case "upload_post": {
				String author = d.getString("create_uid");
				if (s.users.get(author) == null)
					return fail("请先登录");
				if (empty(d.getString("name")))
					return fail("作品名称不能为空");
				JSONObject p = media(d, obj("post_id", s.nextId(), "uid", author, "name", d.getString("name"),
						"content", d.getString("content"), "category_id", d.getString("category_id"),
						"band_id", d.getString("band_id"), "tags", tagIds(d.get("tag")), "time", now()));
				s.posts.put(p.getString("post_id"), p);
				return reply(200, s.post(p, author));
			}
			case "join_post": {
				JSONObject p = s.posts.get(d.getString("post_id"));
				if (p == null || user(d, "uid") == null)
					return fail("该作品不存在或已被删除");
				if (empty(d.getString("role_id")))
					return fail("请选择担任的角色");
				JSONObject j = s.joins.get(d.getString("post_join_id"));
				if (j == null) {
					if (s.joinOf(p.getString("post_id"), uid) != null)
						return fail("你已经认领过该作品");
					j = obj("post_join_id", s.nextId(), "post_id", p.getString("post_id"), "uid", uid, "time", now());
					s.joins.put(j.getString("post_join_id"), j);
				}
				j.putAll(obj("role_id", d.getString("role_id"), "content", d.getString("content"),
						"company_id", d.getString("company_id"), "tags", tagIds(d.get("tag")), "join_time", d.getString("join_time")));
				media(d, j);
				return reply(200, s.post(p, uid));
			}
			case "un_join": {
				JSONObject j = s.joins.get(d.getString("post_join_id"));
				if (j == null || !j.getString("uid").equals(uid))
					return fail("该认领不存在");
				s.joins.remove(j.getString("post_join_id"));
				return reply(202, null);
			}
			case "delete_post": {
				JSONObject p = s.posts.get(d.getString("post_id"));
				if (p == null)
					return fail("该作品不存在或已被删除");
				if (!p.getString("uid").equals(uid))
					return fail("只能删除自己发布的作品");
				s.posts.remove(p.getString("post_id"));
				for (JSONObject j : s.joinsOf(p.getString("post_id")))
					s.joins.remove(j.getString("post_join_id"));
				return reply(202, null);
			}
			case "conform_list": {
				String joinId = d.getString("post_join_id");
				JSONArray list = new JSONArray();
				// "1" when the viewer may not approve or question (any more): their own claim, or already done
				JSONObject claim = s.joins.get(joinId);
				String mine = claim != null && claim.getString("uid").equals(uid) ? "1" : "0";
				for (JSONObject c : s.conforms)
					if (c.getString("post_join_id").equals(joinId)) {
						list.add(obj("type", c.getString("type"), "reason", c.getString("reason"), "username", s.name(c.getString("uid")),
								"head_url", s.avatar(c.getString("uid")), "time", c.getString("time"), "uid", c.getString("uid")));
						if (c.getString("uid").equals(uid))
							mine = "1";
					}
				return reply(200, obj("conform", String.valueOf(s.conformCount(joinId, "1")),
						"unConform", String.valueOf(s.conformCount(joinId, "2")), "isConform", mine, "list", list));
			}
			case "conform_join": {
				String joinId = d.getString("post_join_id"), from = d.getString("from_uid");
				JSONObject j = s.joins.get(joinId);
				if (j == null)
					return fail("该认领不存在");
				if (j.getString("uid").equals(from))
					return fail("不能评价自己的认领");
				if ("2".equals(d.getString("type")) && empty(d.getString("reason")))
					return fail("请填写质疑理由");
				s.conforms.removeIf(c -> c.getString("post_join_id").equals(joinId) && c.getString("uid").equals(from));
				s.conforms.add(obj("post_join_id", joinId, "post_id", j.getString("post_id"), "uid", from,
						"type", "2".equals(d.getString("type")) ? "2" : "1", "reason", d.getString("reason"), "time", now()));
				return reply(202, null);
			}
			case "accuse":
				if (empty(d.getString("reason")))
					return fail("请选择举报原因");
				s.accusations.add(d);
				s.sysmsgs.add(obj("uid", d.getString("from_uid"), "message", "你的举报已收到：" + d.getString("reason"), "time", now()));
				return reply(205, obj("des", "举报成功，我们会尽快处理"));
			case "tag_counter": {
				String k = uid + ">" + d.getString("tag_id") + ">" + d.getString("click_uid");
				if (user(d, "uid") == null || !s.tags.containsKey(d.getString("tag_id")))
					return fail("该标签不存在");
				if ("2".equals(d.getString("type")))
					s.tagClicks.remove(k);
				else
					s.tagClicks.add(k);
				return reply(202, null);
			}

			// ---- publishing pickers ----
			case "band_list":
				return reply(200, new ArrayList<>(s.bands.values()));
			case "search_band": {
				List<JSONObject> out = where(s.bands.values(), b -> has(b.getString("name"), d.getString("keywords")));
				return reply(200, res(page(out, page1(d), PAGE)));
			}
			case "add_band":
				return added(d.getString("band_name"), s.bands, "band_id", "name");
			case "get_role_list":
				return reply(200, where(s.roles.values(), r -> empty(d.getString("category_id"))
						|| ids(r.get("category_id")).contains(d.getString("category_id")) || uid != null && uid.equals(r.getString("create_uid"))));
			case "search_role":
				return reply(200, where(s.roles.values(), r -> has(r.getString("role_name"), d.getString("keywords"))));
			case "add_role": {
				JSONObject r = added(d.getString("name"), s.roles, "role_id", "role_name");
				if (r.getIntValue("result") == 200 && r.getJSONObject("data").get("create_uid") == null)
					r.getJSONObject("data").put("create_uid", uid);
				return r;
			}
			case "get_company":
				return reply(200, where(s.companies.values(), c -> has(c.getString("name"), d.getString("search"))));
			case "add_company":
				return added(d.getString("name"), s.companies, "company_id", "name");
			case "hot_tag": {
				List<JSONObject> out = tags(d.getString("keywords"));
				out.sort((a, b) -> b.getIntValue("number") - a.getIntValue("number"));
				return reply(200, res(page(out, page1(d), 20)));
			}
			case "search_tag":
				return reply(200, tags(d.getString("search")));
			case "add_tag":
				if (empty(d.getString("name")))
					return fail("标签名称不能为空");
				return reply(200, s.tag(s.tagByName(d.getString("name").trim()).getString("tag_id"), null, null));

			// ---- messages ----
			case "chat_list": {
				JSONArray out = new JSONArray();
				for (String other : s.talkers(uid)) {
					JSONObject record = s.user(other, uid);
					JSONArray newmsg = new JSONArray();
					for (JSONObject m : s.dialog(uid, other))
						newmsg.add(Store.message(m));
					record.put("newmsg", newmsg.subList(Math.max(0, newmsg.size() - 5), newmsg.size()));
					out.add(record);
				}
				return reply(200, out);
			}
			case "msg_detail": {
				JSONArray out = new JSONArray();
				for (JSONObject m : s.dialog(uid, d.getString("oid")))
					out.add(Store.message(m));
				return reply(200, out);
			}
			case "send_msg": {
				String from = d.getString("from"), to = d.getString("to");
				if (user(d, "from") == null || user(d, "to") == null)
					return fail("用户不存在");
				if (empty(d.getString("content")))
					return fail("消息内容不能为空");
				if (s.blacks.contains(to + ">" + from))
					return fail("对方已将你加入黑名单");
				JSONObject m = obj("id", s.nextId(), "from", from, "to", to, "content", d.getString("content"),
						"post_id", d.getString("post_id"), "time", now(), "hidden", new JSONArray());
				s.messages.add(m);
				return reply(200, Store.message(m));
			}
			case "clear_msg":
				for (JSONObject m : s.dialog(uid, d.getString("oid")))
					m.getJSONArray("hidden").add(uid);
				return reply(202, null);
			case "clear_allmsg":
				for (String other : s.talkers(uid))
					for (JSONObject m : s.dialog(uid, other))
						m.getJSONArray("hidden").add(uid);
				return reply(202, null);
			case "get_user_msg": {
				JSONArray out = new JSONArray();
				out.add(obj("type", "1", "typename", "赞", "num", String.valueOf(supportsOn(uid).size())));
				out.add(obj("type", "2", "typename", "评论", "num", String.valueOf(commentsTo(uid).size())));
				out.add(obj("type", "3", "typename", "系统消息", "num", String.valueOf(sysmsgs(uid).size())));
				return reply(200, out);
			}
			case "get_msg_support": {
				List<JSONObject> out = new ArrayList<>();
				for (JSONObject x : supportsOn(uid))
					out.add(obj("post_id", x.getString("post_id"), "time", x.getString("time"), "content", "赞了你的作品",
							"to_content", s.posts.get(x.getString("post_id")).getString("content"), "type", "1",
							"user", s.user(x.getString("uid"), uid), "post", s.post(s.posts.get(x.getString("post_id")), uid)));
				return reply(200, res(page(out, page1(d), PAGE)));
			}
			case "get_msg_comments": {
				List<JSONObject> out = new ArrayList<>();
				for (JSONObject c : commentsTo(uid)) {
					JSONObject p = s.posts.get(c.getString("post_id"));
					boolean reply = uid.equals(c.getString("to_uid"));
					out.add(obj("post_id", p.getString("post_id"), "post_comment_id", c.getString("post_comment_id"),
							"time", c.getString("time"), "content", c.getString("content"),
							"to_content", p.getString("content"), "type", reply ? "2" : "1",
							"user", s.user(c.getString("uid"), uid), "post", s.post(p, uid)));
				}
				return reply(200, res(page(out, page1(d), PAGE)));
			}
			case "get_sysmsg": {
				List<JSONObject> out = new ArrayList<>();
				for (JSONObject m : sysmsgs(uid))
					out.add(obj("message", m.getString("message"), "time", String.valueOf(unix(m.getString("time")))));
				return reply(200, res(page(out, page1(d), PAGE)));
			}
			case "t_message_list": {
				String type = d.getString("type");
				if ("1".equals(type)) {
					JSONArray userList = new JSONArray(), dataList = new JSONArray();
					for (String other : page(s.talkers(uid), page1(d), PAGE)) {
						List<JSONObject> talk = s.dialog(uid, other);
						JSONObject last = talk.get(talk.size() - 1);
						userList.add(obj("uid", other, "avatar", base + "/files/uploadfile/avatar/1/1/" + other + "/100x100.jpg"));
						dataList.add(obj("id", dialogId(uid, other), "nickname", s.name(other),
								"last_message", last.getString("content"), "last_update", last.getString("time")));
					}
					return reply(200, obj("current_userid", uid, "user_list", userList, "data_list", dataList));
				}
				JSONArray list = s.data.getJSONArray("3".equals(type) ? "project_msgs" : "platform_msgs");
				return reply(200, obj("data_list", page(list, page1(d), PAGE)));
			}
			case "t_dialog_message": {
				List<JSONObject> out = new ArrayList<>();
				for (JSONObject m : where(s.messages, m -> dialogId(m.getString("from"), m.getString("to")).equals(d.getString("dialog_id"))))
					out.add(obj("receive_uid", m.getString("to"), "send_uid", m.getString("from"),
							"message", m.getString("content"), "ctime", m.getString("time")));
				return reply(200, obj("data_list", page(out, page1(d), 20)));
			}
			default:
				return fail("未知的请求：" + query);
		}
	}

	// ---- helpers of the queries above ----

	private JSONObject findPhone(String phone) {
		for (JSONObject u : s.users.values())
			if (u.getString("phone").equals(phone))
				return u;
		return null;
	}

	private boolean checkCode(String phone, String act, String code) {
		String sent = s.codes.get(phone + "/" + act);
		if (sent == null || !sent.equals(code))
			return false;
		s.codes.remove(phone + "/" + act);
		return true;
	}

	/** Tags are sent as ids or as names; unknown names become new tags. */
	private List<String> tagIds(Object sent) {
		List<String> out = new ArrayList<>();
		for (String t : ids(sent))
			out.add(s.tags.containsKey(t) ? t : s.tagByName(t).getString("tag_id"));
		return out;
	}

	/** Copies the pictures and the video of a post or claim into the record. */
	private static JSONObject media(JSONObject d, JSONObject into) {
		into.put("images", ids(d.get("image")));
		into.put("video_url", d.getString("video_url"));
		into.put("video_head_url", d.getString("video_head_url"));
		into.put("video", d.getString("video"));
		return into;
	}

	private JSONObject added(String name, Map<String, JSONObject> into, String idKey, String nameKey) {
		if (empty(name))
			return fail("名称不能为空");
		for (JSONObject o : into.values())
			if (o.getString(nameKey).equals(name.trim()))
				return reply(200, o);
		JSONObject o = obj(idKey, s.nextId(), nameKey, name.trim());
		into.put(o.getString(idKey), o);
		return reply(200, o);
	}

	private List<JSONObject> tags(String keywords) {
		List<JSONObject> out = new ArrayList<>();
		for (String id : where(s.tags.keySet(), id -> has(s.tags.get(id).getString("name"), keywords)))
			out.add(s.tag(id, null, null));
		return out;
	}

	private int score(JSONObject p) {
		String id = p.getString("post_id");
		return s.joinsOf(id).size() + where(s.supports, x -> x.getString("post_id").equals(id)).size()
				+ where(s.comments.values(), c -> c.getString("post_id").equals(id)).size();
	}

	private boolean matches(JSONObject p, String type, String kw) {
		String band = s.bands.containsKey(p.getString("band_id")) ? s.bands.get(p.getString("band_id")).getString("name") : "";
		String tagNames = "", claimants = "";
		for (String id : ids(p.get("tags")))
			tagNames += s.tags.containsKey(id) ? s.tags.get(id).getString("name") + " " : "";
		for (JSONObject j : s.joinsOf(p.getString("post_id")))
			claimants += s.name(j.getString("uid")) + " ";
		switch (String.valueOf(type)) {
			case "2": return has(p.getString("name"), kw);
			case "3": return has(band, kw);
			case "4": return has(tagNames, kw);
			case "5": return has(claimants + s.name(p.getString("uid")), kw);
			default: return has(p.getString("name") + " " + p.getString("content") + " " + band + " " + tagNames + " " + claimants, kw);
		}
	}

	/** [{user, posts}] of the people uid worked with. */
	private JSONArray partners(String uid, String viewer) {
		JSONArray out = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> e : s.partners(uid).entrySet())
			out.add(obj("user", s.user(e.getKey(), viewer), "posts", s.posts(e.getValue(), viewer)));
		return out;
	}

	/** The follow feed: posts and claims of the people uid follows (and uid's own), newest first. */
	private List<JSONObject> followFeed(String uid) {
		List<String> people = s.following(uid);
		people.add(uid);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : s.posts.values())
			if (people.contains(p.getString("uid")))
				out.add(feedItem(5, "发布了作品", s.post(p, uid), p.getString("uid"), p.getString("time")));
		for (JSONObject j : s.joins.values())
			if (people.contains(j.getString("uid")) && s.posts.containsKey(j.getString("post_id"))) {
				JSONObject view = s.post(s.posts.get(j.getString("post_id")), uid);
				view.put("role_name", s.roleName(j.getString("role_id")));
				out.add(feedItem(6, "认领了作品", view, j.getString("uid"), j.getString("time")));
			}
		return newestFirst(out);
	}

	/** The dynamics feed: supports, follows, approvals and roles taken by the people uid follows. */
	private List<JSONObject> dynamics(String uid) {
		List<String> people = s.following(uid);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : s.supports)
			if (people.contains(x.getString("uid")) && s.posts.containsKey(x.getString("post_id")))
				out.add(feedItem(1, "赞了", s.post(s.posts.get(x.getString("post_id")), uid), x.getString("uid"), x.getString("time")));
		for (JSONObject f : s.follows)
			if (people.contains(f.getString("from")) && !f.getString("to").equals(uid)) {
				JSONObject u = s.user(f.getString("to"), uid);
				out.add(feedItem(2, "关注了", obj("uid", u.getString("uid"), "name", u.getString("name"),
						"thumb_avatar", u.getString("avatar"), "company_name", u.getString("company_name"),
						"role_name", u.getString("role_name"), "post_num", u.getString("post_num"),
						"join_num", u.getString("join_num"), "followStatus", u.getString("followStatus"),
						"time", f.getString("time")), f.getString("from"), f.getString("time")));
			}
		for (JSONObject c : s.conforms) {
			JSONObject j = s.joins.get(c.getString("post_join_id"));
			if (people.contains(c.getString("uid")) && "1".equals(c.getString("type")) && j != null && s.posts.containsKey(j.getString("post_id")))
				out.add(feedItem(3, "认可了", obj("post_id", j.getString("post_id"), "uid", j.getString("uid"),
						"username", s.name(j.getString("uid")), "postname", s.posts.get(j.getString("post_id")).getString("name"),
						"role_name", s.roleName(j.getString("role_id")), "time", c.getString("time")), c.getString("uid"), c.getString("time")));
		}
		for (JSONObject j : s.joins.values())
			if (people.contains(j.getString("uid")) && s.posts.containsKey(j.getString("post_id")))
				out.add(feedItem(4, "担任了角色", obj("post_id", j.getString("post_id"), "uid", j.getString("uid"),
						"username", s.name(j.getString("uid")), "postname", s.posts.get(j.getString("post_id")).getString("name"),
						"role_name", s.roleName(j.getString("role_id")), "time", j.getString("time")), j.getString("uid"), j.getString("time")));
		return newestFirst(out);
	}

	private JSONObject feedItem(int type, String typename, JSONObject data, String actor, String time) {
		return obj("type", type, "typename", typename, "data", data, "user", s.user(actor, null), "time", time);
	}

	/** Items are collected oldest first; within one second the later one stays first. */
	private static List<JSONObject> newestFirst(List<JSONObject> items) {
		Collections.reverse(items);
		items.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
		return items;
	}

	private List<JSONObject> supportsOn(String uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : s.supports)
			if (s.posts.containsKey(x.getString("post_id")) && s.posts.get(x.getString("post_id")).getString("uid").equals(uid)
					&& !x.getString("uid").equals(uid))
				out.add(0, x);
		return out;
	}

	/** Comments on uid's posts and replies to uid, newest first. */
	private List<JSONObject> commentsTo(String uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.comments.values()) {
			JSONObject p = s.posts.get(c.getString("post_id"));
			if (p != null && !c.getString("uid").equals(uid) && (uid.equals(c.getString("to_uid")) || p.getString("uid").equals(uid)))
				out.add(0, c);
		}
		return out;
	}

	private List<JSONObject> sysmsgs(String uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : s.sysmsgs)
			if (m.getString("uid") == null || m.getString("uid").equals(uid))
				out.add(0, m);
		return out;
	}

	private static long unix(String time) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String dialogId(String a, String b) {
		return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
	}
}
