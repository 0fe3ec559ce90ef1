/*
 * Tests a person's space page as another user reaches it. Each test builds an owner on the test
 * server through api calls; openSpace then logs a viewer in, searches Discover's person search for
 * the owner's name and opens the owner's row. The tests check what the space shows, following and
 * unfollowing, counting a label, the fans, follows and partners sub-pages, and starting a chat,
 * and cross-check the server's own data for each. row, rows and list read PullToRefreshListView
 * contents through the app's adapters and skip header views.
 */
package app.zenronia.teme.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.message.ChatPage;
import app.zenronia.teme.activity.subpage.myself.AttentionPage;
import app.zenronia.teme.activity.subpage.myself.FansPage;
import app.zenronia.teme.activity.subpage.myself.PersonParteneredPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.bean.UserBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Someone's space, opened from a person search in Discover. */
public class PersonSpaceTest extends AppTestCase {

	/** A user with company, role, one tag, one post and a partner who claimed it. */
	private static JSONObject owner(String phone, String name) throws Exception {
		// The tag name ends with the phone's last three digits, so each owner gets its own tag; a
		// phone ending in 001 gives 剪辑001. The partner keeps the owner's first ten digits with 9
		// as the last one. Its name is the owner's name plus a suffix, which is why searching for
		// the owner finds two people.
		JSONObject o = signUp(phone, name);
		String uid = o.getString("uid");
		// Sets the company and role ids that the space later shows as text beside the name.
		api("update_userInfo", data("uid", uid, "company_id", "1", "role_id", "1"));
		String tag = api("add_tag", data("name", "剪辑" + phone.substring(8))).getJSONObject("data").getString("tag_id");
		api("set_private_tags", data("uid", uid, "tags", tag));
		String post = api("upload_post", data("create_uid", uid, "name", name + "的短片", "content", "故事",
				"category_id", "1")).getJSONObject("data").getString("post_id");
		JSONObject partner = signUp(phone.substring(0, 10) + "9", name + "的搭档");
		// The partner joins the owner's post. This join is what the space lists as a partner and
		// counts in its partner total.
		api("join_post", data("uid", partner.getString("uid"), "post_id", post, "role_id", "3", "content", "掌镜"));
		return o;
	}

	/** Row i of a list, built by the app's own adapter. */
	static View row(ListView list, int i) {
		// Adapter positions include header views, so index i is shifted by the header count; with
		// one header, row 0 is adapter position 1. A null convertView makes the adapter build a
		// fresh view.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static int rows(ListView list) {
		// Counts rows without headers, so a list holding only its header gives 0.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	static ListView list(View root, int id) {
		// The id names the pull-to-refresh wrapper; the ListView is its refreshable view.
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static SubActivity openSpace(JSONObject viewer, String ownerName) {
		return openSpace(viewer, ownerName, false);
	}

	/**
	 * Logs the viewer in, finds the owner through Discover's person search and opens the space;
	 * visitMe: the Me tab was shown before (its page then hears the space's events too).
	 */
	private static SubActivity openSpace(JSONObject viewer, String ownerName, boolean visitMe) {
		logIn(viewer);
		MainActivity main = startMain();
		if (visitMe) {
			click(main.findViewById(R.id.tab_myself_tv));
			click(main.findViewById(R.id.tab_discover_tv));
		}
		click(main.findViewById(R.id.title_discover_find_friends));
		// The search page first lists people with no query. Waiting for that first load keeps it
		// from being mistaken for the search result awaited below.
		SubActivity sub = next(main);
		ListView found = list(sub.getWindow().getDecorView(), R.id.discover_relevance_friends_list);
		waitFor("everyone", () -> rows(found) > 0);
		type(sub, R.id.search_et, ownerName);
		click(sub.findViewById(R.id.btn_search));
		// the owner, then the partner whose name holds the owner's
		waitFor("search result", () -> rows(found) == 2 && texts(row(found, 0)).contains(ownerName + "\n"));
		click(row(found, 0));
		assertTrue(topPage(sub) instanceof PersonSpacePage);
		// The space has loaded once its name view holds the owner's name.
		waitFor("space", () -> ownerName.equals(text(sub, R.id.user_name_tv)));
		return sub;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Checks that the space shows company and role, the tag built from the phone's last digits,
	 * the post, the partner and a partner count of 1. Opening the page with an unknown uid shows
	 * the server's refusal toast and leaves the name view empty.
	 */
	@Test
	public void openSomeonesSpace() throws Exception {
		owner("13800040001", "林晓");
		JSONObject viewer = signUp("13800040002", "周游");
		SubActivity sub = openSpace(viewer, "林晓");
		String shown = texts(sub.findViewById(R.id.fragment_content_id));
		assertTrue(shown, shown.contains("星河影业  导演"));
		assertTrue(shown, shown.contains("剪辑001"));
		assertTrue(shown, shown.contains("林晓的短片"));
		assertTrue(shown, shown.contains("林晓的搭档"));
		assertTrue(shown, shown.contains("合作伙伴 1"));
		// an unknown person: the server's refusal is shown, the page stays empty
		SubActivity none = openPage(PersonSpacePage.class, bundle("toUid", "99999"));
		waitFor("refusal", () -> "用户不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(none, R.id.user_name_tv));
	}

	/**
	 * Following swaps the add button for the followed one, showing 已关注, and unfollowing swaps them
	 * back; the server's follow list goes from 1 to 0. Once the owner follows the viewer,
	 * following again shows 相互关注. A guest's tap only raises a dialog, and the viewer's follow list
	 * keeps its one entry.
	 */
	@Test
	public void followAndUnfollow() throws Exception {
		JSONObject owner = owner("13800040011", "马骏");
		JSONObject viewer = signUp("13800040012", "白露");
		SubActivity sub = openSpace(viewer, "马骏");
		View add = sub.findViewById(R.id.add_attention_bt), already = sub.findViewById(R.id.aleady_attention_bt);
		click(add);
		waitFor("followed", () -> already.getVisibility() == View.VISIBLE && add.getVisibility() == View.GONE);
		assertEquals("已关注", text(sub, R.id.aleady_attention_bt));
		assertEquals(1, following(viewer).size());
		click(already);
		waitFor("unfollowed", () -> add.getVisibility() == View.VISIBLE && already.getVisibility() == View.GONE);
		assertEquals(0, following(viewer).size());
		// the owner follows back: following now shows as mutual
		api("addFollow", data("from_uid", owner.getString("uid"), "followed_uid", viewer.getString("uid"), "action", "1"));
		click(add);
		waitFor("mutual", () -> "相互关注".equals(text(sub, R.id.aleady_attention_bt)));
		// a guest is asked to log in and nothing is sent
		logIn(new JSONObject());
		SubActivity guest = openPage(PersonSpacePage.class, bundle("toUid", owner.getString("uid")));
		waitFor("space", () -> "马骏".equals(text(guest, R.id.user_name_tv)));
		click(guest.findViewById(R.id.add_attention_bt));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, following(viewer).size());
	}

	private static JSONArray following(JSONObject user) throws Exception {
		// With type 1, the server returns the users this one follows, as the count of 1 after
		// following shows.
		return api("followList", data("uid", user.getString("uid"), "type", "1")).getJSONArray("data");
	}

	/**
	 * A single string argument for openPage, such as toUid.
	 */
	static android.os.Bundle bundle(String key, String value) {
		android.os.Bundle b = new android.os.Bundle();
		b.putString(key, value);
		return b;
	}

	/**
	 * Tapping the owner's only label counts it: the shown count and the server's number go to 1,
	 * with clicked set to 1, and a second tap brings both back to 0. On the owner's own space the
	 * label has no click listener, and the follow and chat bar is hidden.
	 */
	@Test
	public void countALabel() throws Exception {
		JSONObject owner = owner("13800040021", "韩梅");
		JSONObject viewer = signUp("13800040022", "李雷");
		SubActivity sub = openSpace(viewer, "韩梅", true);
		ViewGroup labels = (ViewGroup) sub.findViewById(R.id.label_flowlayout);
		assertEquals(1, labels.getChildCount());
		click(labels.getChildAt(0).findViewById(R.id.label_ll));
		waitFor("counted", () -> "1".equals(labelCount(labels)));
		assertEquals("1", tagOf(owner, viewer).getString("clicked"));
		assertEquals("1", tagOf(owner, viewer).getString("number"));
		click(labels.getChildAt(0).findViewById(R.id.label_ll));
		waitFor("uncounted", () -> "0".equals(labelCount(labels)));
		assertEquals("0", tagOf(owner, viewer).getString("number"));
		// one's own labels can't be counted
		logIn(owner);
		SubActivity own = openPage(PersonSpacePage.class, bundle("toUid", owner.getString("uid")));
		waitFor("own space", () -> "韩梅".equals(text(own, R.id.user_name_tv)));
		ViewGroup ownLabels = (ViewGroup) own.findViewById(R.id.label_flowlayout);
		assertFalse(ownLabels.getChildAt(0).findViewById(R.id.label_ll).hasOnClickListeners());
		assertEquals(View.GONE, own.findViewById(R.id.attention_chat_ll).getVisibility());
	}

	private static String labelCount(ViewGroup labels) {
		return ((TextView) labels.getChildAt(0).findViewById(R.id.label_count_tv)).getText().toString();
	}

	private static JSONObject tagOf(JSONObject owner, JSONObject viewer) throws Exception {
		// user_space is asked as the viewer, so the clicked flag belongs to that viewer; tag 0 is
		// the owner's only tag.
		return api("user_space", data("uid", viewer.getString("uid"), "to_uid", owner.getString("uid")))
				.getJSONObject("data").getJSONObject("user").getJSONArray("tag").getJSONObject(0);
	}

	/**
	 * One fan and one followed user make the header buttons read 粉丝 1 and 关注 1. The space is
	 * viewed by a fourth user who is neither. Each button opens its list page, whose first row
	 * names that person, and the partner page opens with isMySelf false, listing the owner's
	 * partner.
	 */
	@Test
	public void fansFollowsAndPartners() throws Exception {
		JSONObject owner = owner("13800040031", "赵敏");
		JSONObject fan = signUp("13800040032", "张无忌");
		JSONObject idol = signUp("13800040033", "周芷若");
		api("addFollow", data("from_uid", fan.getString("uid"), "followed_uid", owner.getString("uid"), "action", "1"));
		api("addFollow", data("from_uid", owner.getString("uid"), "followed_uid", idol.getString("uid"), "action", "1"));
		SubActivity sub = openSpace(signUp("13800040034", "小昭"), "赵敏");
		assertEquals("粉丝 1", text(sub, R.id.fans_bt));
		assertEquals("关注 1", text(sub, R.id.attention_bt));

		click(sub.findViewById(R.id.fans_bt));
		assertTrue(topPage(sub) instanceof FansPage);
		assertEquals("张无忌", firstName(sub, R.id.lv_myself_attention));
		// Back pops the list page, and idle lets the pop finish so the header buttons are on top
		// again before the next click.
		sub.onBackPressed();
		idle();
		click(sub.findViewById(R.id.attention_bt));
		assertTrue(topPage(sub) instanceof AttentionPage);
		assertEquals("周芷若", firstName(sub, R.id.lv_myself_attention));
		sub.onBackPressed();
		idle();
		click(sub.findViewById(R.id.partner_bt));
		assertTrue(topPage(sub) instanceof PersonParteneredPage);
		assertFalse(topPage(sub).getArguments().getBoolean("isMySelf"));
		assertEquals("赵敏的搭档", firstName(sub, R.id.discover_active_user_list));
	}

	/** The name on the first row of the list on the top page, once the server answered. */
	private static String firstName(SubActivity sub, int listId) {
		// The list lives in the top fragment's own view, so it is found through that fragment. The
		// wait needs an adapter with at least one row beyond the headers before row 0 is built.
		Fragment page = topPage(sub);
		ListView list = list(page.getView(), listId);
		waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		return ((TextView) row(list, 0).findViewById(R.id.find_friend_name)).getText().toString();
	}

	@Test
	public void startAChat() throws Exception {
		// The chat button must open ChatPage with the owner's uid as oid and a UserBean carrying
		// the owner's name. A non-null view shows that the page was created.
		JSONObject owner = owner("13800040041", "吴刚");
		SubActivity sub = openSpace(signUp("13800040042", "嫦娥"), "吴刚");
		click(sub.findViewById(R.id.chat_bt));
		Fragment chat = topPage(sub);
		assertTrue(chat instanceof ChatPage);
		assertEquals(owner.getString("uid"), chat.getArguments().getString("oid"));
		assertEquals("吴刚", ((UserBean) chat.getArguments().getSerializable("userbean")).getName());
		assertNotNull(chat.getView());
	}
}
