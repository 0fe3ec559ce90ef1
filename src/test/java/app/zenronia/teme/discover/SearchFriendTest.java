/*
 * Checks the find-friends button on the Discover title, first for a guest and then for a logged-in
 * user who searches for people and follows and unfollows them from the rows. Follow state is
 * checked in two places: the row's label and the server's follow list, read through following().
 * The third user follows the logged-in one before the screen starts, so following back is expected
 * to show the mutual label.
 */
package app.zenronia.teme.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.SearchFriendPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;

import com.alibaba.fastjson.JSONObject;
import com.zenronia.TeMe.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Friend search from the Discover title's find-friends button; follow and unfollow in a row. */
public class SearchFriendTest extends DiscoverCase {

	@Test
	public void guestIsAskedToLogIn() {
		// No user is logged in, so the button asks for a login and starts nothing.
		MainActivity main = startMain();
		click(main.findViewById(R.id.title_discover_find_friends));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("请先登录"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void searchFollowAndUnfollow() throws Exception {
		JSONObject a = signUp("13800023001", "找人甲"), b = signUp("13800023002", "找人乙");
		JSONObject c = signUp("13800023003", "路人丙");
		// 路人丙 follows 找人甲 already: following back makes them mutual
		api("addFollow", data("from_uid", c.getString("uid"), "followed_uid", a.getString("uid"), "action", "1"));
		logIn(a);
		MainActivity main = startMain();
		click(main.findViewById(R.id.title_discover_find_friends));
		SubActivity page = next(main);
		assertTrue(topPage(page) instanceof SearchFriendPage);
		ListView people = list(page, R.id.discover_relevance_friends_list);
		// everybody but me
		waitFor("people", () -> texts(people).contains("找人乙") && texts(people).contains("路人丙"));
		assertTrue(!texts(people).contains("找人甲"));

		type(page, R.id.search_et, "找人");
		click(page.findViewById(R.id.btn_search));
		// The searcher is left out, so "找人" matches only the other user with that prefix: one
		// header plus one row.
		waitFor("found", () -> people.getAdapter().getCount() == 1 + 1);
		View follow = row(people, "找人乙").findViewById(R.id.attention_ll);
		TextView state = (TextView) follow.findViewById(R.id.attention_state_tv);
		assertEquals("未关注", state.getText().toString());
		click(follow);
		waitFor("followed", () -> "已关注".equals(state.getText().toString()));
		// Beyond the row's label, the server's follow list must now hold the followed user.
		assertTrue(following(a).contains("找人乙"));

		// unfollow asks first; the row changes once the server agrees
		click(follow);
		// The unfollow tap opens a confirm dialog instead of sending at once; its right button
		// confirms.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定不再关注此人?"));
		click(ask.findViewById(R.id.custom_dialog_right_bt));
		waitFor("unfollowed", () -> "未关注".equals(state.getText().toString()));
		assertTrue(!following(a).contains("找人乙"));

		type(page, R.id.search_et, "路人");
		click(page.findViewById(R.id.btn_search));
		waitFor("found", () -> texts(people).contains("路人丙"));
		View back = row(people, "路人丙").findViewById(R.id.attention_ll);
		click(back);
		// Following back someone who already follows a yields 相互关注 rather than 已关注.
		waitFor("mutual", () -> "相互关注".equals(((TextView) back.findViewById(R.id.attention_state_tv)).getText().toString()));

		// a row opens the person's space
		click(row(people, "路人丙"));
		assertTrue(topPage(page) instanceof PersonSpacePage);
	}

	/** The names of the people user follows, as the server keeps them. */
	private static List<String> following(JSONObject user) throws Exception {
		// The follow list sits directly under data, unlike the replies of get_hot_list.
		return names(api("followList", data("uid", user.getString("uid"), "type", "1")).getJSONArray("data"));
	}
}
