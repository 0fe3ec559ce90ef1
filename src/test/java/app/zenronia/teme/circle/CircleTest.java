/*
 * Tests of the circle tab, run against the server that AppTestCase starts. Helpers create users,
 * posts and follows through api. Each test then logs in, opens the tab or one of its sub pages,
 * and runs the main looper until list rows, toasts or hints appear. The list helpers read rows
 * through the adapter, skip the pull-to-refresh header views, and match rows by the texts their
 * views show. Contacts come from the provider that giveContacts installs, and side-bar touches are
 * built from the bar's height.
 */
package app.zenronia.teme.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;

import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Circle of friends tab. */
public class CircleTest extends AppTestCase {

	/**
	 * Creates a post by this author in category 1 and returns the post_id from the reply's data
	 * object.
	 */
	static String post(JSONObject author, String name) throws Exception {
		return api("upload_post", data("create_uid", author.getString("uid"), "name", name, "content", "内容",
				"category_id", "1")).getJSONObject("data").getString("post_id");
	}

	static void follow(JSONObject from, JSONObject to) throws Exception {
		api("addFollow", data("from_uid", from.getString("uid"), "followed_uid", to.getString("uid"), "action", "1"));
	}

	/**
	 * Returns the size of the data array that followList with type 1 gives back; the tests read it
	 * as how many users this one follows.
	 */
	static int followed(JSONObject user) throws Exception {
		return api("followList", data("uid", user.getString("uid"), "type", "1")).getJSONArray("data").size();
	}

	/** Logs in, starts the main screen and opens the Circle of friends tab. */
	static MainActivity openCircle(JSONObject user) {
		// Logging in before startMain makes the tabs load their data for this user.
		logIn(user);
		MainActivity main = startMain();
		click(main.findViewById(R.id.tab_circle_tv));
		return main;
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * Counts data rows only: the adapter count minus the header views, or 0 before any adapter is
	 * set, so waitFor can start polling at once.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/**
	 * Index i is shifted past the headers, and a null convertView makes the adapter build a fresh
	 * row that is not one of the list's children.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Pages receive their arguments in the bundle stored under SubActivity.BUNDLE, so extras are
	 * read from there.
	 */
	static String extra(Intent intent, String key) {
		return intent.getBundleExtra(SubActivity.BUNDLE).getString(key);
	}

	@Test
	public void followFeed() throws Exception {
		JSONObject me = signUp("13800041001", "阿秋"), star = signUp("13800041002", "大星");
		follow(me, star);
		// Eleven posts against pages of ten rows: the first load stops at 10, a pull from the end
		// fetches the eleventh, and one more pull finds nothing.
		for (int i = 1; i <= 11; i++)
			post(star, "星作" + i);
		MainActivity main = openCircle(me);
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.main_circle_attention_refresh_list);
		ListView feed = pull.getRefreshableView();
		waitFor("feed", () -> rows(feed) == 10);
		// The newest post comes first, so the last one created heads the feed and the oldest lands
		// on row 10 after paging.
		String first = texts(row(feed, 0));
		assertTrue(first, first.startsWith("大星\n发布了作品\n") && first.contains("星作11(0P)"));
		pull.setRefreshingFromEnd();
		waitFor("page 2", () -> rows(feed) == 11);
		assertTrue(texts(row(feed, 10)).contains("星作1(0P)"));
		// Ends the previous pull before the next one is started.
		pull.onRefreshComplete();
		pull.setRefreshingFromEnd();
		// The third page is empty, so the test waits for the app's toast and the row count must
		// stay at 11.
		waitFor("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(feed));
		// a pull down shows when the feed was last updated
		pull.onRefreshComplete();
		pull.setRefreshing();
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Adapter position 0 is the header that the pull-to-refresh list adds; while it refreshes,
		// that header must show today's date as yyyy-MM-dd.
		String header = texts(feed.getAdapter().getView(0, null, feed)); // the pull-down indicator
		assertTrue(header, header.contains("最后更新: " + today));
		// Once the refresh is done, that header shows no text, which marks the reload as finished.
		waitFor("refreshed", () -> texts(feed.getAdapter().getView(0, null, feed)).isEmpty());

		// someone who follows nobody and posted nothing sees the hint
		MainActivity lonely = openCircle(signUp("13800041003", "独行"));
		View lonelyFeed = lonely.findViewById(R.id.main_circle_attention_refresh_list);
		// The hint view only exists after the empty reply has been handled, so its presence is the
		// wait condition.
		waitFor("hint", () -> lonelyFeed.findViewById(R.id.empty_hint_tv) != null);
		assertTrue(texts(lonelyFeed).contains("暂时没有关注消息"));
	}

	@Test
	public void dynamicsFeed() throws Exception {
		JSONObject me = signUp("13800041011", "看客"), actor = signUp("13800041012", "行者");
		JSONObject author = signUp("13800041013", "作者"), newcomer = signUp("13800041014", "新人");
		follow(me, actor);
		for (int i = 1; i <= 3; i++)
			api("support", data("uid", actor.getString("uid"), "post_id", post(author, "旧作" + i), "type", "1"));
		String work = post(author, "短片甲");
		api("support", data("uid", actor.getString("uid"), "post_id", work, "type", "1"));
		follow(actor, newcomer);
		String joinId = api("join_post", data("uid", newcomer.getString("uid"), "post_id", work, "role_id", "2"))
				.getJSONObject("data").getString("post_join_id");
		api("conform_join", data("post_join_id", joinId, "from_uid", actor.getString("uid"), "post_id", work, "type", "1"));
		api("join_post", data("uid", actor.getString("uid"), "post_id", work, "role_id", "1"));

		MainActivity main = openCircle(me);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_circle_or_friend_pager);
		pager.setCurrentItem(1); // a swipe to the dynamics: the titles swap colours
		idle();
		int black = main.getResources().getColor(R.color.black), gray = main.getResources().getColor(R.color.gray);
		assertEquals(black, ((TextView) main.findViewById(R.id.title_circle_dynamic_tv)).getCurrentTextColor());
		assertEquals(gray, ((TextView) main.findViewById(R.id.title_circle_attention_tv)).getCurrentTextColor());
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.main_circlr_dynamic_state_list);
		ListView feed = pull.getRefreshableView();
		// The feed loads only after the swipe to its page, so this waits for all 7 rows.
		waitFor("dynamics", () -> rows(feed) == 7);
		assertTrue(texts(rowOfType(feed, 1)).contains("行者\n赞了"));
		assertTrue(texts(rowOfType(feed, 1)).contains("短片甲"));
		assertTrue(texts(rowOfType(feed, 2)).contains("关注了"));
		assertTrue(texts(rowOfType(feed, 2)).contains("新人"));
		assertTrue(texts(rowOfType(feed, 3)).contains("@新人 担任《短片甲》 的编剧"));
		assertTrue(texts(rowOfType(feed, 4)).contains("@行者 担任《短片甲》 的导演"));
		// the newest row (type 4) scrolls off the top and is kept for reuse
		assertTrue(texts(feed.getChildAt(1)).contains("担任了角色"));
		feed.scrollListBy(400);
		idle();
		// After a 400 px scroll the first visible position must be past 1, so the row checked
		// above has left the screen.
		assertTrue(feed.getFirstVisiblePosition() > 1);

		// getNextStartedActivity takes each intent off the queue, so every check reads the
		// activity that the click just before it started.
		click(rowOfType(feed, 1));
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(work, extra(detail, "post_id"));
		click(rowOfType(feed, 2).findViewById(R.id.to_head_image_iv));
		assertEquals(newcomer.getString("uid"), extra(shadowOf(main).getNextStartedActivity(), "toUid"));
		click(rowOfType(feed, 4).findViewById(R.id.head_portrait_img));
		assertEquals(actor.getString("uid"), extra(shadowOf(main).getNextStartedActivity(), "toUid"));
	}

	/**
	 * Scans adapter positions after the headers and builds a fresh view for the first one with
	 * this view type; it throws when no position has that type.
	 */
	static View rowOfType(ListView list, int type) {
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItemViewType(i) == type)
				return list.getAdapter().getView(i, null, list);
		throw new AssertionError("no row of type " + type);
	}

	/** The row of a list that shows the name on a line of its own. */
	static View rowNamed(ListView list, String name) {
		// The leading newline lets a name on the first line match, and the trailing one stops a
		// longer name that starts with the same text from matching.
		for (int i = 0; i < rows(list); i++)
			if (("\n" + texts(row(list, i))).contains("\n" + name + "\n"))
				return row(list, i);
		throw new AssertionError("no row " + name + " in\n" + texts(list));
	}

	@Test
	public void findFriends() throws Exception {
		JSONObject me = signUp("13800041031", "寻友");
		signUp("13800041032", "同好甲");
		JSONObject liked = signUp("13800041033", "同好乙");
		MainActivity main = openCircle(me);
		click(main.findViewById(R.id.find_friend_bt));
		SubActivity sub = next(main);
		ListView people = list(sub.getWindow().getDecorView(), R.id.relevance_friends_list);
		// Every user made by signUp has categories 1, 2 and 3, so the other two users can appear
		// as suggestions.
		waitFor("interesting users", () -> rows(people) > 0);
		View row = rowNamed(people, "同好乙");
		click(row.findViewById(R.id.attention_ll));
		// The label changes only after the server's reply is handled, hence the wait; followList
		// then confirms exactly one follow on the server.
		waitFor("followed", () -> "已关注".equals(((TextView) row.findViewById(R.id.attention_state_tv)).getText().toString()));
		assertEquals(1, followed(me));
		// the row opens that person's space
		click(row);
		// A row click puts a PersonSpacePage on top of the same sub activity, and its toUid
		// argument names the person opened.
		assertTrue(topPage(sub) instanceof PersonSpacePage);
		assertEquals(liked.getString("uid"), topPage(sub).getArguments().getString("toUid"));
		// Back takes that page off, so the search field and list below belong to the list page
		// again.
		sub.onBackPressed();
		idle();

		type(sub, R.id.search_et, "同好甲");
		click(sub.findViewById(R.id.btn_search));
		waitFor("search", () -> rows(people) == 1);
		assertTrue(texts(row(people, 0)).contains("同好甲"));
		type(sub, R.id.search_et, "无此人");
		click(sub.findViewById(R.id.btn_search));
		waitFor("no one", () -> rows(people) == 0);

		// someone whose interests nobody shares gets the hint
		JSONObject odd = signUp("13800041034", "独好");
		// This replaces the user's categories with 12 alone.
		api("update_userInfo", data("uid", odd.getString("uid"), "category_id", new String[] {"12"}));
		MainActivity oddMain = openCircle(odd);
		click(oddMain.findViewById(R.id.find_friend_bt));
		SubActivity oddSub = next(oddMain);
		waitFor("hint", () -> oddSub.findViewById(R.id.empty_hint_tv) != null);
		assertTrue(texts(oddSub.findViewById(R.id.relevance_friends_list)).contains("可能感兴趣的人没有数据"));
	}

	@Test
	public void phoneContacts() throws Exception {
		JSONObject me = signUp("13800041041", "通讯");
		signUp("13800041042", "安心");
		signUp("13800041043", "Anna");
		follow(me, signUp("13800041044", "王芳"));
		// The numbers are written with spaces, dashes or a +86 prefix, yet the follow and invite
		// checks below expect them to match the members signed up with plain numbers.
		giveContacts(new String[][] {{"王芳", "138 0004 1044"}, {"李雷", "13800041048"}, {"安心", "+8613800041042"},
				{"Anna", "138-0004-1043"}, {"110", "110"}});
		SubActivity sub = contactsPage(me);
		ListView contacts = (ListView) sub.findViewById(R.id.mobile_contacts_list);
		waitFor("contacts", () -> contacts.getAdapter().getCount() == 5);
		List<String> shown = shown(contacts); // the server keeps no order within a letter
		// The expected order is the # group holding 110, then the A group's two names in either
		// order, then L and W with one name each; shown puts a header before the first name of
		// each group.
		assertEquals("[#, 110, A]", shown.subList(0, 3).toString());
		assertTrue(shown.subList(3, 5).containsAll(java.util.Arrays.asList("安心", "Anna")));
		assertEquals("[L, 李雷, W, 王芳]", shown.subList(5, 9).toString());

		// a member is followed, a stranger invited by SMS
		View anxin = contactRow(contacts, "安心");
		// A member gets a follow button and no invite, and a stranger the reverse; the checks
		// expect INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, anxin.findViewById(R.id.invation_tv).getVisibility());
		click(anxin.findViewById(R.id.attention_ll));
		waitFor("followed", () -> texts(anxin).contains("已关注"));
		// The count is 2 because the earlier follow of the W contact already counts.
		assertEquals(2, followed(me));
		View lilei = contactRow(contacts, "李雷");
		assertEquals(View.INVISIBLE, lilei.findViewById(R.id.attention_ll).getVisibility());
		click(lilei.findViewById(R.id.invation_tv));
		// The invite is an ACTION_SENDTO intent whose smsto: data carries the stored number and
		// whose sms_body is fixed.
		Intent sms = shadowOf(sub).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800041048", sms.getDataString());
		assertEquals("来开通特内个吧", sms.getStringExtra("sms_body"));

		// the side bar jumps to a letter's first contact, the first group too
		View sidebar = sub.findViewById(R.id.sidebar);
		// Selected positions are adapter rows, and only contacts have rows: # is row 0, A is rows
		// 1 and 2, L is row 3 and W is row 4.
		touch(sidebar, 22); // W
		assertEquals(4, contacts.getSelectedItemPosition());
		touch(sidebar, 26); // #
		assertEquals(0, contacts.getSelectedItemPosition());
		touch(sidebar, 0); // A
		assertEquals(1, contacts.getSelectedItemPosition());
	}

	@Test
	public void refusedFollowLeavesTheRowUnfollowed() throws Exception {
		// one's own number among the contacts: the server refuses the follow
		JSONObject me = signUp("13800041051", "本人");
		// The only contact has the user's own number, so the refusal toast must arrive, and both
		// the row and the follow count must stay unfollowed.
		giveContacts(new String[][] {{"本人", "13800041051"}});
		SubActivity sub = contactsPage(me);
		ListView contacts = (ListView) sub.findViewById(R.id.mobile_contacts_list);
		waitFor("contacts", () -> contacts.getAdapter().getCount() == 1);
		View self = contactRow(contacts, "本人");
		click(self.findViewById(R.id.attention_ll));
		waitFor("refused", () -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(self).contains("未关注"));
		assertEquals(0, followed(me));
	}

	/** The phone contacts page, opened as a user does: circle tab, find friends, contacts. */
	private SubActivity contactsPage(JSONObject me) {
		MainActivity main = openCircle(me);
		click(main.findViewById(R.id.find_friend_bt));
		SubActivity sub = next(main);
		click(sub.findViewById(R.id.mobile_contacts_rl));
		return sub;
	}

	/** The headers and names the contact list shows, in order. */
	static List<String> shown(ListView list) {
		// A row can carry a letter header above its name; only visible headers are added, each
		// just before that row's name.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.header);
			if (header.getVisibility() == View.VISIBLE)
				out.add(header.getText().toString());
			out.add(((TextView) row.findViewById(R.id.contact_name_tv)).getText().toString());
		}
		return out;
	}

	static View contactRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// This compares the whole name text, not a substring.
			if (name.equals(((TextView) row.findViewById(R.id.contact_name_tv)).getText().toString()))
				return row;
		}
		throw new AssertionError("no contact " + name);
	}

	/** Touches the side bar on its letter number i (A = 0 .. Z = 25, # = 26). */
	static void touch(View sidebar, int i) {
		// Splits the bar's height into 27 equal slots and touches the middle of slot i, e.g. a 540
		// px bar with i = 22 gives y = 22.5 × 20 = 450.
		float y = (i + 0.5f) * sidebar.getHeight() / 27;
		// Only ACTION_DOWN is sent, at x = 5, so the jump has to happen on the press alone.
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
	}
}
