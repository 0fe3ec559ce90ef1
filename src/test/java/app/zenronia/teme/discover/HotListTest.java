/*
 * Exercises the Discover hot page on the main screen: paging its post list by pulls, the
 * auto-turning banner and its links, the active-users row and page, and support toggled from a
 * row. Expected post and user orders are read from the server through get_hot_list before the
 * screen starts, so rows are compared with what the server returns rather than with a fixed order.
 * The hot list has two header views and puts an active-users row after the third post, and every
 * count and row index here allows for both. One test drives DiscoverHotAdapter directly to rebind
 * a row the way a paging list reuses it.
 */
package app.zenronia.teme.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ActiveUserPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.WebViewPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.adapter.DiscoverHotAdapter;
import app.zenronia.teme.bean.TeMeHotBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;

import com.alibaba.fastjson.JSONObject;
import de.greenrobot.event.EventBus;
import com.view.common.AutoScrollViewPager;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Discover tab, hot page: posts paged by pulling, the banner, the active users, support from the list. */
public class HotListTest extends DiscoverCase {

	@Test
	public void hotListPagesOnAndReloads() throws Exception {
		JSONObject a = signUp("13800020001", "热门甲"), b = signUp("13800020002", "热门乙");
		for (int i = 1; i <= 12; i++) {
			post(b, "热门作品" + i, "1", "导演", i % 2 == 0 ? new String[] {"red.png", "green.png"} : new String[] {"blue.png"});
		}
		logIn(a);
		// The first two pages of ten, fetched with the page size the list uses, give the order the
		// rows must follow.
		List<String> page0 = names(api("get_hot_list", data("userId", a.getString("uid"), "pageno", "0", "pagenum", "10"))
				.getJSONObject("data").getJSONArray("hotpost"));
		List<String> page1 = names(api("get_hot_list", data("userId", a.getString("uid"), "pageno", "1", "pagenum", "10"))
				.getJSONObject("data").getJSONArray("hotpost"));
		MainActivity main = startMain();
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.main_discover_hot_list);
		ListView hot = pull.getRefreshableView();
		// two header rows (pull indicator, banner), ten posts and the active users after the third
		waitFor("first page", () -> hot.getAdapter().getCount() == 2 + 10 + 1);
		List<String> rows = rows(hot);
		// rows() skips both headers. Indexes 0 to 2 are the first three posts and index 3 is the
		// active-users row, so post k sits at index k + 1; for example, page0.get(9) is at index
		// 10.
		assertTrue(rows.get(0).startsWith(page0.get(0) + "\n") && rows.get(3).startsWith("活跃用户")
				&& rows.get(4).startsWith(page0.get(3) + "\n") && rows.get(10).startsWith(page0.get(9) + "\n"));

		// a row opens the post's detail page
		click(row(hot, page0.get(0)));
		// The started activity is checked only by the fragment name it carries;
		// getNextStartedActivity also takes it off the queue of started activities.
		assertEquals(ProductDetailPage.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra(SubActivity.FRAGMENT_NAME));

		pull.setRefreshingFromEnd();
		// The second page lands after the active-users row, so its last post is at index 10 +
		// page1.size() in rows().
		waitFor("second page", () -> hot.getAdapter().getCount() == 2 + 10 + page1.size() + 1);
		assertTrue(rows(hot).get(10 + page1.size()).startsWith(page1.get(page1.size() - 1) + "\n"));

		// past the last page: a hint, the rows stay
		ShadowToast.reset();
		pull.setRefreshingFromEnd();
		waitFor("hint", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2 + 10 + page1.size() + 1, hot.getAdapter().getCount());

		// pull down: the first page again
		pull.setRefreshing();
		waitFor("reload", () -> hot.getAdapter().getCount() == 2 + 10 + 1);
	}

	@Test
	public void bannerTurnsAndOpensItsPage() throws Exception {
		// Built without logging in, and set up through a controller so that the same controller
		// can recreate the activity later.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity main = screen.get();
		AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.view_pager);
		waitFor("banners", () -> pager.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
		assertEquals(0, pager.getCurrentItem());
		// Advancing the main looper by 3100 ms lets the pager's automatic turn move it from banner
		// 0 to banner 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, pager.getCurrentItem());

		// the second banner has a link: the web page shows its name and loads it
		click(shownBanner(pager));
		SubActivity web = next(main);
		assertTrue(topPage(web) instanceof WebViewPage);
		assertEquals("认领你参与的作品", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
		// The web page loads the banner's link, a file on the local test server, whose port comes
		// from server.
		assertEquals("http://127.0.0.1:" + server.port() + "/files/green.png", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		// the third has none: a tap opens nothing
		pager.setCurrentItem(2, false);
		idle();
		click(shownBanner(pager));
		assertNull(shadowOf(main).getNextStartedActivity());

		// the phone turned: the screen is made anew with its banner, and the old banner takes no more events
		Fragment banner = main.getSupportFragmentManager().findFragmentById(R.id.banner_container);
		// recreate() rebuilds the activity as a configuration change does, and the new pager has
		// to fill again with three banners.
		AutoScrollViewPager turned = (AutoScrollViewPager) screen.recreate().get().findViewById(R.id.view_pager);
		waitFor("banners again", () -> turned.getAdapter().getCount() == 3);
		assertFalse(EventBus.getDefault().isRegistered(banner));
	}

	@Test
	public void activeUsersOpenFromTheHotList() throws Exception {
		// Four users sign up so the active-users row and page have more people to show than the
		// logged-in one.
		JSONObject a = signUp("13800020011", "活跃甲"), b = signUp("13800020012", "活跃乙");
		signUp("13800020013", "活跃丙");
		signUp("13800020014", "活跃丁");
		for (int i = 1; i <= 3; i++) {
			post(b, "活跃作品" + i, "2", "创意", "blue.png");
		}
		logIn(a);
		// The hotuser order from the server sets the expected order both in the row and on the
		// page.
		List<String> users = names(api("get_hot_list", data("userId", a.getString("uid"), "userpageno", "0"))
				.getJSONObject("data").getJSONArray("hotuser"));
		MainActivity main = startMain();
		ListView hot = list(main, R.id.main_discover_hot_list);
		// At least three posts and the active-users row after the headers; the count may be
		// larger.
		waitFor("hot list", () -> hot.getAdapter().getCount() >= 2 + 3 + 1);
		// Position headers + 3 is the active-users row, bound here without a recycled view.
		View activeRow = hot.getAdapter().getView(hot.getHeaderViewsCount() + 3, null, hot);
		// the row shows the first three active users
		assertTrue(texts(activeRow).contains(users.get(0) + "\n") && texts(activeRow).contains(users.get(2) + "\n"));
		click(activeRow.findViewById(R.id.active_user_rl));
		SubActivity page = next(main);
		assertTrue(topPage(page) instanceof ActiveUserPage);
		ListView list = list(page, R.id.discover_active_user_list);
		// One header plus one row for each user the server returned.
		waitFor("active users", () -> list.getAdapter().getCount() == 1 + users.size());
		List<String> rows = rows(list);
		assertTrue(rows.get(0).startsWith(users.get(0) + "\n"));
		// The logged-in user a is expected to be missing from the page.
		assertTrue(String.valueOf(rows).contains("活跃丙") && !String.valueOf(rows).contains("活跃甲"));

		// a row opens the person's space
		click(row(list, users.get(0)));
		assertTrue(topPage(page) instanceof PersonSpacePage);
	}

	@Test
	public void oneActiveUserShowsOnceWhenItsRowIsBoundAgainAfterPaging() {
		// The main screen serves only as the adapter's context here; no server data is involved.
		MainActivity main = startMain();
		UserBean only = new UserBean();
		only.setName("独行侠");
		only.setId_idenfy_status("0");
		TeMeHotBean bean = new TeMeHotBean();
		// Three empty posts put the active-users row at position 3, where the hot list has it.
		bean.set_hotpost(new ArrayList<TeMeProductDetail>(Arrays.asList(new TeMeProductDetail(), new TeMeProductDetail(),
				new TeMeProductDetail())));
		bean.set_hotuser(new ArrayList<UserBean>(Arrays.asList(only)));
		DiscoverHotAdapter adapter = new DiscoverHotAdapter(main);
		adapter.isRefresh(true);// as HotPage after a pull down
		adapter.resetData(bean);
		// Position 3 is bound fresh once and then rebound into the same view with refresh off; the
		// user container must still hold the one user, not two.
		View row = adapter.getView(3, null, null);
		adapter.isRefresh(false);// as HotPage after the next page
		adapter.getView(3, row, null);
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.main_discover_hot_active_user_ll)).getChildCount());
	}

	@Test
	public void supportFromTheList() throws Exception {
		JSONObject a = signUp("13800020021", "点赞甲"), b = signUp("13800020022", "点赞乙");
		// The stored post is kept so its id can be used to query and delete it on the server.
		JSONObject p = post(b, "点赞作品", "3", "作曲", "red.png");
		logIn(a);
		MainActivity main = startMain();
		ListView hot = list(main, R.id.main_discover_hot_list);
		waitFor("post", () -> texts(hot).contains("点赞作品"));
		// The support area of the post's row; its count label and the support button's tag follow
		// each toggle.
		View support = row(hot, "点赞作品").findViewById(R.id.product_support_ll);
		TextView count = (TextView) support.findViewById(R.id.is_support_num_tv);
		click(support);
		waitFor("supported", () -> "1".equals(count.getText().toString()));
		assertEquals("2", support.findViewById(R.id.support_bt).getTag());
		// The server's copy must agree with the row: supported by a and counted once.
		JSONObject stored = api("post_detail", data("post_id", p.getString("post_id"), "uid", a.getString("uid"))).getJSONObject("data");
		assertEquals("1", stored.getString("isSupported"));
		assertEquals(1, stored.getIntValue("supported"));

		// A second tap withdraws the support, both in the row and on the server.
		click(support);
		waitFor("withdrawn", () -> "0".equals(count.getText().toString()));
		assertEquals("0", api("post_detail", data("post_id", p.getString("post_id"), "uid", a.getString("uid")))
				.getJSONObject("data").getString("isSupported"));

		// the post is gone meanwhile: the server's refusal shows, the count stays
		api("delete_post", data("uid", b.getString("uid"), "post_id", p.getString("post_id")));
		ShadowToast.reset();
		click(support);
		waitFor("refusal", () -> "该作品不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the label keeps the count it had before the tap.
		assertEquals("0", count.getText().toString());
	}

	/** The banner picture of the pager's current page (the pager lays page i out at i widths). */
	private static View shownBanner(AutoScrollViewPager pager) {
		// Idles first so the pager has laid out its pages before their left edges are compared.
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Child order need not match page order. For example, with current item 2 on a
			// 480-wide pager, the shown page is the child whose left edge is 960.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner shown");
	}
}
