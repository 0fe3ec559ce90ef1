/*
 * Part of the stub server (see StubServer): a stand-in for the app's backend, written from what the
 * client code sends and reads. This file holds the state in memory (reference data from
 * stubs/server/data.json, everything else from what the app sends) and turns it into the JSON
 * shapes the app's beans read (UserBean, TeMeProductDetail, TeMeTag, ...).
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Keeps the stub backend's state in memory and renders it as the JSON the client reads. The
 * constructor parses the data file, indexes its categories, roles, companies and bands by id,
 * registers each category's hot tag names and copies the system messages; all other records arrive
 * through the public fields. New tag ids, and any other id taken from nextId, come from one
 * counter, so the first is "101". The view methods build new objects on each call, recounting
 * follows, supports, joins and tag uses by scanning the collections, and set the viewer-specific
 * flags from the viewer id passed in.
 */
class Store {
	final JSONObject data;
	final Map<String, JSONObject> categories = new LinkedHashMap<>();
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, JSONObject> posts = new LinkedHashMap<>();
	final Map<String, JSONObject> joins = new LinkedHashMap<>();
	final Map<String, JSONObject> comments = new LinkedHashMap<>();
	final Map<String, JSONObject> bands = new LinkedHashMap<>();
	final Map<String, JSONObject> roles = new LinkedHashMap<>();
	final Map<String, JSONObject> companies = new LinkedHashMap<>();
	final Map<String, JSONObject> tags = new LinkedHashMap<>();
	final List<JSONObject> supports = new ArrayList<>();   // {uid, post_id, time}
	final List<JSONObject> follows = new ArrayList<>();    // {from, to, time}
	final List<JSONObject> conforms = new ArrayList<>();   // {post_join_id, uid, type, reason, time}
	final List<JSONObject> messages = new ArrayList<>();   // {id, from, to, content, post_id, time, hidden[]}
	final List<JSONObject> sysmsgs = new ArrayList<>();    // {uid (null: everyone), message, time}
	final List<JSONObject> suggestions = new ArrayList<>();
	final List<JSONObject> accusations = new ArrayList<>();
	final Set<String> favours = new HashSet<>();     // uid + ">" + post_id
	final Set<String> blacks = new HashSet<>();      // uid + ">" + black_uid
	final Set<String> tagClicks = new HashSet<>();   // owner + ">" + tag_id + ">" + clicker
	final Map<String, String> codes = new HashMap<>(); // phone + "/" + act -> SMS code
	private int seq = 100;

	Store(String dataFile) throws Exception {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		for (Object o : data.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			categories.put(c.getString("category_id"), c);
			for (Object name : c.getJSONArray("hot_tag"))
				tagByName((String) name);
		}
		load("roles", "role_id", roles);
		load("companies", "company_id", companies);
		load("bands", "band_id", bands);
		for (Object o : data.getJSONArray("sysmsgs")) {
			JSONObject m = (JSONObject) o;
			sysmsgs.add(obj("message", m.getString("message"), "time", m.getString("time")));
		}
	}

	private void load(String key, String idKey, Map<String, JSONObject> into) {
		for (Object o : data.getJSONArray(key))
			into.put(((JSONObject) o).getString(idKey), (JSONObject) o);
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean has(String text, String keywords) {
		return empty(keywords) || (text != null && text.toLowerCase().contains(keywords.trim().toLowerCase()));
	}

	static <T> List<T> where(Collection<T> items, Predicate<T> test) {
		List<T> out = new ArrayList<>();
		for (T t : items)
			if (test.test(t))
				out.add(t);
		return out;
	}

	static <T> List<T> page(List<T> list, int page0, int size) {
		int from = Math.max(0, page0) * size;
		return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** Ids sent as a JSON array, or as text "1,2". */
	static List<String> ids(Object value) {
		List<String> out = new ArrayList<>();
		if (value instanceof Collection) {
			for (Object o : (Collection<?>) value)
				if (o != null && !empty(o.toString()))
					out.add(o.toString().trim());
		} else if (value != null) {
			for (String s : value.toString().split(","))
				if (!empty(s))
					out.add(s.trim());
		}
		return out;
	}

	JSONObject tagByName(String name) {
		for (JSONObject t : tags.values())
			if (t.getString("name").equals(name))
				return t;
		JSONObject t = obj("tag_id", nextId(), "name", name);
		tags.put(t.getString("tag_id"), t);
		return t;
	}

	// ---- relations ----

	boolean follows(String from, String to) {
		for (JSONObject f : follows)
			if (f.getString("from").equals(from) && f.getString("to").equals(to))
				return true;
		return false;
	}

	List<String> following(String uid) {
		List<String> out = new ArrayList<>();
		for (JSONObject f : follows)
			if (f.getString("from").equals(uid))
				out.add(f.getString("to"));
		return out;
	}

	List<String> fans(String uid) {
		List<String> out = new ArrayList<>();
		for (JSONObject f : follows)
			if (f.getString("to").equals(uid))
				out.add(f.getString("from"));
		return out;
	}

	String followStatus(String viewer, String uid) {
		boolean mine = viewer != null && follows(viewer, uid), theirs = viewer != null && follows(uid, viewer);
		return mine ? (theirs ? "3" : "1") : (theirs ? "2" : "0");
	}

	boolean supported(String uid, String postId) {
		for (JSONObject s : supports)
			if (s.getString("uid").equals(uid) && s.getString("post_id").equals(postId))
				return true;
		return false;
	}

	List<JSONObject> joinsOf(String postId) {
		return where(joins.values(), j -> j.getString("post_id").equals(postId));
	}

	/** Posts the user created or joined, newest first. */
	List<JSONObject> works(String uid) {
		return where(newest(), p -> p.getString("uid").equals(uid) || joinOf(p.getString("post_id"), uid) != null);
	}

	JSONObject joinOf(String postId, String uid) {
		for (JSONObject j : joinsOf(postId))
			if (j.getString("uid").equals(uid))
				return j;
		return null;
	}

	List<JSONObject> newest() {
		List<JSONObject> out = new ArrayList<>(posts.values());
		java.util.Collections.reverse(out);
		return out;
	}

	/** Users who worked on a post together with uid, each with the shared posts. */
	Map<String, List<JSONObject>> partners(String uid) {
		Map<String, List<JSONObject>> out = new LinkedHashMap<>();
		for (JSONObject p : works(uid)) {
			List<String> team = new ArrayList<>();
			team.add(p.getString("uid"));
			for (JSONObject j : joinsOf(p.getString("post_id")))
				team.add(j.getString("uid"));
			for (String other : team)
				if (!other.equals(uid) && users.containsKey(other)) {
					if (!out.containsKey(other))
						out.put(other, new ArrayList<JSONObject>());
					if (!out.get(other).contains(p))
						out.get(other).add(p);
				}
		}
		return out;
	}

	int conformCount(String joinId, String type) {
		return where(conforms, c -> c.getString("post_join_id").equals(joinId) && c.getString("type").equals(type)).size();
	}

	// ---- views: the JSON the app's beans read ----

	String name(String uid) {
		JSONObject u = users.get(uid);
		return u == null ? "" : u.getString("name");
	}

	String avatar(String uid) {
		JSONObject u = users.get(uid);
		return u == null ? "" : u.getString("avatar");
	}

	/** TeMeSupportUser / TeMeRoleUserBean: uid, name, head_url. */
	JSONObject brief(String uid) {
		return obj("uid", uid, "name", name(uid), "head_url", avatar(uid));
	}

	/** UserBean as seen by viewer (followStatus, isBlack and tag clicks are the viewer's). */
	JSONObject user(String uid, String viewer) {
		JSONObject u = users.get(uid);
		JSONArray cats = new JSONArray();
		for (String id : ids(u.get("category_ids")))
			if (categories.containsKey(id))
				cats.add(category(categories.get(id)));
		JSONArray tagList = new JSONArray();
		for (String id : ids(u.get("tags")))
			if (tags.containsKey(id))
				tagList.add(tag(id, uid, viewer));
		JSONObject role = roles.get(u.getString("role_id")), company = companies.get(u.getString("company_id"));
		int supportedCount = where(supports, s -> posts.containsKey(s.getString("post_id"))
				&& posts.get(s.getString("post_id")).getString("uid").equals(uid)).size();
		int joinCount = where(joins.values(), j -> j.getString("uid").equals(uid)).size();
		int postCount = where(posts.values(), p -> p.getString("uid").equals(uid)).size();
		return obj("uid", uid, "name", u.getString("name"), "phone", u.getString("phone"),
				"avatar", u.getString("avatar"), "thumb_avatar", u.getString("avatar"), "head_url", u.getString("avatar"),
				"category_id", String.join(",", ids(u.get("category_ids"))), "category", cats, "tag", tagList,
				"company_id", u.getString("company_id"), "company_name", company == null ? "" : company.getString("name"),
				"role_id", u.getString("role_id"), "role_name", role == null ? "" : role.getString("role_name"),
				"register_time", u.getString("register_time"), "time", u.getString("register_time"),
				"id_idenfy_status", u.getString("id_idenfy_status"), "real_name", u.getString("real_name"),
				"idenfy_no", u.getString("idenfy_no"), "t_space", "T" + uid, "status", "1",
				"supported", String.valueOf(supportedCount), "join_num", String.valueOf(joinCount),
				"post_num", String.valueOf(postCount), "co_join_num", String.valueOf(partners(uid).size()),
				"follow_num", String.valueOf(following(uid).size()), "fans_num", String.valueOf(fans(uid).size()),
				"read_num", "0", "unread_co_join_num", "0", "followStatus", followStatus(viewer, uid),
				"isBlack", blacks.contains(viewer + ">" + uid) ? "1" : "0", "isAccusation", "0");
	}

	JSONArray users(List<String> uids, String viewer) {
		JSONArray out = new JSONArray();
		for (String uid : uids)
			if (users.containsKey(uid))
				out.add(user(uid, viewer));
		return out;
	}

	/** TeMeCategory with the counts of claimed / unclaimed posts. */
	JSONObject category(JSONObject c) {
		int joined = 0, open = 0;
		for (JSONObject p : posts.values())
			if (c.getString("category_id").equals(p.getString("category_id"))) {
				if (joinsOf(p.getString("post_id")).isEmpty())
					open++;
				else
					joined++;
			}
		return obj("category_id", c.getString("category_id"), "name", c.getString("name"),
				"detail_name", c.getString("detail_name"), "photo", c.getString("photo"),
				"join_num", String.valueOf(joined), "un_join_num", String.valueOf(open));
	}

	/** TeMeTag. With an owner, number counts the clicks on the owner's tag; otherwise its uses. */
	JSONObject tag(String tagId, String owner, String viewer) {
		Predicate<JSONObject> uses = o -> ids(o.get("tags")).contains(tagId);
		int number = owner != null ? where(tagClicks, k -> k.startsWith(owner + ">" + tagId + ">")).size()
				: where(users.values(), uses).size() + where(posts.values(), uses).size() + where(joins.values(), uses).size();
		boolean clicked = owner != null && tagClicks.contains(owner + ">" + tagId + ">" + viewer);
		return obj("tag_id", tagId, "name", tags.get(tagId).getString("name"), "number", String.valueOf(number),
				"clicked", clicked ? "1" : "0");
	}

	JSONArray tagList(Object ids) {
		JSONArray out = new JSONArray();
		for (String id : ids(ids))
			if (tags.containsKey(id))
				out.add(tag(id, null, null));
		return out;
	}

	/** PhotoBean list: the pictures, then the video (an upload key or a searched video's picture). */
	static JSONArray photos(JSONObject o) {
		JSONArray out = new JSONArray();
		for (String key : ids(o.get("images")))
			out.add(obj("name", key, "thumb", key, "is_video", "0"));
		String video = !empty(o.getString("video")) ? o.getString("video") : o.getString("video_head_url");
		if (!empty(video))
			out.add(obj("name", video, "thumb", video, "is_video", "1", "video_url", o.getString("video_url")));
		return out;
	}

	String roleName(String roleId) {
		JSONObject r = roles.get(roleId);
		return r == null ? "" : r.getString("role_name");
	}

	/** TeMeProdeuctJoin: one claim of a post. */
	JSONObject join(JSONObject j) {
		JSONObject company = companies.get(j.getString("company_id"));
		JSONArray photo = photos(j);
		return obj("post_join_id", j.getString("post_join_id"), "post_id", j.getString("post_id"), "uid", j.getString("uid"),
				"join_name", name(j.getString("uid")), "join_head_url", avatar(j.getString("uid")),
				"role_id", j.getString("role_id"), "role_name", roleName(j.getString("role_id")),
				"company_id", j.getString("company_id"), "company_name", company == null ? "" : company.getString("name"),
				"content", j.getString("content"), "join_time", j.getString("join_time"), "time", j.getString("time"),
				"video_url", j.getString("video_url"), "type", photo.isEmpty() ? "2" : "3", "photo", photo,
				"tags", tagList(j.get("tags")));
	}

	/** TeMeComment. */
	JSONObject comment(JSONObject c) {
		JSONObject out = obj("post_comment_id", c.getString("post_comment_id"), "post_id", c.getString("post_id"),
				"uid", c.getString("uid"), "content", c.getString("content"), "time", c.getString("time"),
				"from_user", brief(c.getString("uid")));
		if (!empty(c.getString("to_uid")) && users.containsKey(c.getString("to_uid")))
			out.put("to_user", brief(c.getString("to_uid")));
		return out;
	}

	/** TeMeProductDetail as seen by viewer, with its photos, claims, roles, tags and comments. */
	JSONObject post(JSONObject p, String viewer) {
		String id = p.getString("post_id"), author = p.getString("uid");
		JSONArray postJoin = new JSONArray(), role = new JSONArray(), comment = new JSONArray(), supporters = new JSONArray();
		for (JSONObject j : joinsOf(id)) {
			postJoin.add(join(j));
			JSONObject u = brief(j.getString("uid"));
			u.put("post_join_id", j.getString("post_join_id"));
			u.put("conformed_num", String.valueOf(conformCount(j.getString("post_join_id"), "1")));
			u.put("unconformed_num", String.valueOf(conformCount(j.getString("post_join_id"), "2")));
			role.add(obj("role_id", j.getString("role_id"), "role_name", roleName(j.getString("role_id")),
					"post_join_id", j.getString("post_join_id"), "user", u));
		}
		for (JSONObject c : comments.values())
			if (c.getString("post_id").equals(id))
				comment.add(comment(c));
		int supportCount = 0;
		for (JSONObject s : supports)
			if (s.getString("post_id").equals(id)) {
				supportCount++;
				supporters.add(brief(s.getString("uid")));
			}
		JSONObject creator = users.get(author), band = bands.get(p.getString("band_id")), cat = categories.get(p.getString("category_id"));
		JSONObject company = creator == null ? null : companies.get(creator.getString("company_id"));
		JSONObject mine = viewer == null ? null : joinOf(id, viewer);
		return obj("post_id", id, "uid", author, "name", p.getString("name"), "postname", p.getString("name"),
				"content", p.getString("content"), "time", p.getString("time"),
				"username", name(author), "thumb_avatar", avatar(author),
				"company_name", company == null ? "" : company.getString("name"),
				"role_name", creator == null ? "" : roleName(creator.getString("role_id")),
				"category_id", p.getString("category_id"), "category_name", cat == null ? "" : cat.getString("name"),
				"band_id", p.getString("band_id"), "band_name", band == null ? "" : band.getString("name"),
				"video_url", p.getString("video_url"), "video_head_url", p.getString("video_head_url"), "video", p.getString("video"),
				"followStatus", followStatus(viewer, author),
				"isSupported", viewer != null && supported(viewer, id) ? "1" : "0", "supported", supportCount,
				"isFavoured", favours.contains(viewer + ">" + id) ? "1" : "0",
				"isjoined", mine != null ? "1" : "0", "post_join_id", mine == null ? "" : mine.getString("post_join_id"),
				"co_count", String.valueOf(comment.size()), "join_num", String.valueOf(postJoin.size()),
				"post_num", String.valueOf(supportCount),
				"photo", photos(p), "post_join", postJoin, "role", role, "tag", tagList(p.get("tags")),
				"comment", comment, "support_user", supporters);
	}

	JSONArray posts(List<JSONObject> list, String viewer) {
		JSONArray out = new JSONArray();
		for (JSONObject p : list)
			out.add(post(p, viewer));
		return out;
	}

	/** ChatMessage. */
	static JSONObject message(JSONObject m) {
		return obj("id", m.getString("id"), "from", m.getString("from"), "to", m.getString("to"),
				"content", m.getString("content"), "post_id", m.getString("post_id"), "time", m.getString("time"));
	}

	/** The messages between uid and other that uid has not cleared, oldest first. */
	List<JSONObject> dialog(String uid, String other) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : messages)
			if (((m.getString("from").equals(uid) && m.getString("to").equals(other))
					|| (m.getString("from").equals(other) && m.getString("to").equals(uid)))
					&& !m.getJSONArray("hidden").contains(uid))
				out.add(m);
		return out;
	}

	/** The people uid has a conversation with, the latest conversation first. */
	List<String> talkers(String uid) {
		List<String> out = new ArrayList<>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JSONObject m = messages.get(i);
			String other = m.getString("from").equals(uid) ? m.getString("to") : m.getString("to").equals(uid) ? m.getString("from") : null;
			if (other != null && !out.contains(other) && !m.getJSONArray("hidden").contains(uid))
				out.add(other);
		}
		return out;
	}
}
