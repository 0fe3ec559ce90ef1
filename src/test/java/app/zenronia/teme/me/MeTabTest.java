/*
 * Exercises the Me tab of MainActivity through MeTestCase. Each test signs a user up, opens the
 * tab and follows the pages its buttons start. Other users, follows, posts and favourites are
 * created directly on the server through ask. Covered are the guest prompt, real-name
 * verification, fans and follows, partners, the paged own-post list with long-press delete, and
 * works and favourites. After a server-side change, the test refreshes a list or switches tabs
 * away and back, then waits for the screen to show the change.
 */
package app.zenronia.teme.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ListView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;

import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's entries, for a user and for a guest. */
public class MeTabTest extends MeTestCase {

	@Test
	public void aGuestIsAskedToLogIn() {
		// A new UserBean with nothing set makes the current user a guest.
		TeMeApp.getInstance().setCurrentUser(new UserBean());
		MainActivity main = startMain();
		click(main.findViewById(R.id.tab_myself_tv));
		assertTrue(texts(main.findViewById(R.id.main_content)).contains("未登录"));
		click(main.findViewById(R.id.myself_fans_bt));
		// A guest gets a dialog asking to log in, and no page is started.
		assertEquals("请先登录", texts(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message_tv)).trim());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void realNameRefusesEmptyFieldsAndThenVerifies() {
		MainActivity main = meTab("13800060101", "小周");
		String uid = app().getCurrentUser().getUid();
		assertTrue(texts(main.findViewById(R.id.myself_idenfy_tv)).contains("未实名认证"));
		SubActivity page = open(main, R.id.myself_realname_bt);
		// The page checks the fields in order before any request: stage or real name, then ID-card
		// name, then ID number. Each click stops at the first empty one.
		click(on(page, R.id.title_complete));
		assertEquals("真实姓名或者常用艺名不能为空", toast());
		type(page, R.id.real_name_et, "周小舟");
		click(on(page, R.id.title_complete));
		assertEquals("身份证姓名", toast());
		type(page, R.id.id_card_name, "周舟");
		click(on(page, R.id.title_complete));
		assertEquals("身份证号", toast());
		type(page, R.id.id_card_number, "12345");
		click(on(page, R.id.title_complete));
		// This number reaches the server and is refused, so the status stays "0".
		waitFor("the server's refusal", () -> toast().contains("身份证号码"));
		assertEquals("0", user(uid).getString("id_idenfy_status"));

		// Once the number is accepted, the server stores the ID-card name as real_name, while the
		// tab shows the name typed into the first field.
		type(page, R.id.id_card_number, "11010119900307123X");
		click(on(page, R.id.title_complete));
		waitFor("the page closes", page::isFinishing);
		assertEquals("1", user(uid).getString("id_idenfy_status"));
		assertEquals("周舟", user(uid).getString("real_name"));
		waitFor("the Me tab shows it", () -> texts(main.findViewById(R.id.myself_idenfy_tv)).contains("已实名认证"));
		assertTrue(texts(main.findViewById(R.id.myself_name_tv)).contains("周小舟"));
	}

	@Test
	public void fansAndFollowsListPeopleWhoseRowsOpenTheirSpace() {
		MainActivity main = meTab("13800060201", "小林");
		String me = app().getCurrentUser().getUid();
		String fan = someone("13800060202", "阿粉");
		String idol = someone("13800060203", "大咖");

		SubActivity fans = open(main, R.id.myself_fans_bt);
		// An empty list shows a placeholder text, which texts finds inside the list view.
		waitFor("the empty fans list", () -> texts(on(fans, R.id.lv_myself_attention)).contains("还没有粉丝"));
		// The follow is made on the server from the fan's side, so the list shows it only after a
		// refresh.
		ask("addFollow", "from_uid", fan, "followed_uid", me, "action", "1");
		((PullToRefreshListView) on(fans, R.id.lv_myself_attention)).setRefreshing();
		waitFor("the fan", () -> rows(on(fans, R.id.lv_myself_attention)).size() == 1);
		// The row opens PersonSpacePage with the fan's uid as "toUid".
		tapRow(on(fans, R.id.lv_myself_attention), "阿粉");
		assertTrue(topPage(fans) instanceof PersonSpacePage);
		assertEquals(fan, topPage(fans).getArguments().getString("toUid"));
		waitFor("the Me tab counts the fan", () -> texts(main.findViewById(R.id.myself_fans_bt)).contains("粉丝 1"));

		// This follow is made before the follows page opens, so its first load already has the
		// row.
		ask("addFollow", "from_uid", me, "followed_uid", idol, "action", "1");
		SubActivity follows = open(main, R.id.myself_attention_bt);
		waitFor("the followed person", () -> rows(on(follows, R.id.lv_myself_attention)).size() == 1);
		assertTrue(listed(on(follows, R.id.lv_myself_attention)).contains("大咖"));
		tapRow(on(follows, R.id.lv_myself_attention), "大咖");
		assertEquals(idol, topPage(follows).getArguments().getString("toUid"));
	}

	@Test
	public void partnersShowTheSharedPostsAndOpenTheirSpace() {
		MainActivity main = meTab("13800060301", "小陈");
		String me = app().getCurrentUser().getUid();
		String mate = someone("13800060302", "搭档");
		// A post by the current user that the other user joins with role 3. That shared post is
		// what makes them partners.
		String post = ask("upload_post", "create_uid", me, "name", "城市短片", "category_id", "1")
				.getJSONObject("data").getString("post_id");
		ask("join_post", "uid", mate, "post_id", post, "role_id", "3");

		SubActivity page = open(main, R.id.myself_partner_bt);
		waitFor("the partner", () -> rows(on(page, R.id.lv_myself_partner)).size() == 1);
		String row = listed(on(page, R.id.lv_myself_partner));
		// The row shows the partner's name, a count of one collaboration and the post title in
		// title marks.
		assertTrue(row, row.contains("搭档") && row.contains("合作:1次") && row.contains("《城市短片》"));
		tapRow(on(page, R.id.lv_myself_partner), "搭档");
		assertEquals(mate, topPage(page).getArguments().getString("toUid"));
	}

	@Test
	public void myPostsArePagedOpenedAndDeletedByLongPress() {
		MainActivity main = meTab("13800060401", "小吴");
		String me = app().getCurrentUser().getUid();
		// Eleven posts, so with ten per page the eleventh comes on page 2.
		for (int i = 1; i <= 11; i++) {
			ask("upload_post", "create_uid", me, "name", "作品" + i, "category_id", "1");
		}
		SubActivity page = open(main, R.id.myself_post_bt);
		PullToRefreshListView list = (PullToRefreshListView) on(page, R.id.post_list);
		ListView lv = list.getRefreshableView();
		waitFor("the first page", () -> lv.getAdapter().getCount() == 11);// 10 rows and the header
		list.setRefreshingFromEnd();
		// Pulling from the end appends page 2's single row, making 12 adapter items.
		waitFor("the next page", () -> lv.getAdapter().getCount() == 12);
		list.setRefreshingFromEnd();
		// A third pull finds nothing and shows the no-more-data toast.
		waitFor("no more posts", () -> "没有更多数据".equals(toast()));

		// a finger held on the row: the dialog, and the release opens nothing under it
		View held = rows(list).get(0);
		long t = SystemClock.uptimeMillis();
		// A real press: down, then the main looper's clock runs 100 ms past the long-press timeout
		// so the long click fires, then up.
		held.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		held.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
		idle();
		// The release after a long press must not count as a tap.
		assertFalse(topPage(page) instanceof ProductDetailPage);
		dialogButton(R.id.custom_dialog_left_bt);// 删除
		waitFor("the row goes", () -> lv.getAdapter().getCount() == 11);
		assertFalse(listed(list).contains("作品11"));
		// The server keeps ten posts, all of them on page 1, and page 2 is empty.
		assertEquals(10, ask("postlist", "uid", me, "page", "1").getJSONObject("data").getJSONArray("res").size());
		assertTrue(ask("postlist", "uid", me, "page", "2").getJSONObject("data").getJSONArray("res").isEmpty());

		// A remaining row still opens the detail page on a tap.
		tapRow(list, "作品10");
		assertTrue(topPage(page) instanceof ProductDetailPage);
	}

	@Test
	public void worksAndFavouritesListTheirPostsAndOpenThem() {
		MainActivity main = meTab("13800060501", "小郑");
		String me = app().getCurrentUser().getUid();
		String other = someone("13800060502", "老王");
		String post = ask("upload_post", "create_uid", other, "name", "老王的片子", "category_id", "2")
				.getJSONObject("data").getString("post_id");

		SubActivity favourites = open(main, R.id.myself_favorite_bt);
		// With no favourites, the list shows its placeholder text.
		waitFor("no favourites yet", () -> texts(on(favourites, R.id.favorite_list)).contains("藏我所爱"));
		// The favourite is made on the server, so the list needs a refresh to show it.
		ask("post_favour", "uid", me, "post_id", post, "type", "1");
		((PullToRefreshListView) on(favourites, R.id.favorite_list)).setRefreshing();
		waitFor("the favourite", () -> rows(on(favourites, R.id.favorite_list)).size() == 1);
		tapRow(on(favourites, R.id.favorite_list), "老王的片子");
		assertTrue(topPage(favourites) instanceof ProductDetailPage);
		// The detail page gets the favourite's id as "post_id".
		assertEquals(post, topPage(favourites).getArguments().getString("post_id"));

		// works are the posts one claimed: the count and the list leave out one's unclaimed post
		ask("join_post", "uid", me, "post_id", post, "role_id", "1");
		ask("upload_post", "create_uid", me, "name", "小郑的草稿", "category_id", "2");
		// Switching tabs away and back makes the Me tab read its counts again.
		click(main.findViewById(R.id.tab_discover_tv));
		click(main.findViewById(R.id.tab_myself_tv));
		Button count = (Button) main.findViewById(R.id.myself_production_bt);
		// Only the claimed post counts, so the label shows one work, not two.
		waitFor("the works count", () -> "我的作品 1".equals(count.getText().toString()));
		SubActivity works = open(main, R.id.myself_production_bt);
		waitFor("the claimed work", () -> rows(on(works, R.id.product_list)).size() == 1);
		assertFalse(listed(on(works, R.id.product_list)).contains("小郑的草稿"));
		// The claimed work belongs to another user and still opens the detail page.
		tapRow(on(works, R.id.product_list), "老王的片子");
		assertTrue(topPage(works) instanceof ProductDetailPage);
	}
}
