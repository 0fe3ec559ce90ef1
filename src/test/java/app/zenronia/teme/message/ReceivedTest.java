/*
 * Checks the Message tab's entries for likes, comments and system messages. Data is seeded
 * straight on the server through api, the entry is opened from MainActivity, and the
 * pull-to-refresh list is refreshed to make the page fetch again. A row click then leads to the
 * post's detail page, whose arguments carry the post id.
 */
package app.zenronia.teme.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;

import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Message tab's likes and comments on one's posts, system messages. */
public class ReceivedTest extends MessageTestCase {

	/**
	 * Counts the wrapped adapter's rows without header rows; gives 0 while the list has no adapter
	 * yet, so waitFor can poll before the first load.
	 */
	private static int rows(SubActivity page, int listId) {
		ListAdapter adapter = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView().getAdapter();
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	@Test
	public void likesAndCommentsOnOnesPostArriveOnPullDownAndOpenThePost() throws Exception {
		JSONObject a = signUp("13800050101", "阿花"), b = signUp("13800050102", "小波");
		String postId = api("upload_post", data("name", "春天的短片", "content", "一段春天的影像", "create_uid", a.getString("uid"),
				"category_id", "1", "image", new String[] {"red.png"})).getJSONObject("data").getString("post_id");
		logIn(a);
		MainActivity main = messageTab();

		click(main.findViewById(R.id.message_support_bt));
		SubActivity likes = next(main);
		waitFor("no likes yet", () -> shown(likes).contains("还没有赞"));
		// The like is added after the page first loaded empty, so only the pull-down refresh can
		// bring it in.
		api("support", data("uid", b.getString("uid"), "post_id", postId, "type", "1"));
		PullToRefreshListView likeList = (PullToRefreshListView) likes.findViewById(R.id.message_support_msg_friends_list);
		likeList.setRefreshing();
		waitFor("the like", () -> shown(likes).contains("小波"));
		assertTrue(shown(likes).contains("春天的短片"));
		assertFalse(shown(likes).contains("还没有赞"));
		// Position 1 is the first like; one position comes before the wrapped adapter's first row.
		likeList.getRefreshableView().performItemClick(null, 1, 0);
		idle();
		assertTrue(topPage(likes) instanceof ProductDetailPage);
		assertEquals(postId, topPage(likes).getArguments().getString("post_id"));

		click(main.findViewById(R.id.message_comment_bt));
		SubActivity comments = next(main);
		waitFor("no comments yet", () -> shown(comments).contains("还没有评论"));
		// A comment by b on a's post, with to_uid left empty.
		api("post_comment", data("post_id", postId, "uid", b.getString("uid"), "to_uid", "", "content", "拍得真好"));
		((PullToRefreshListView) comments.findViewById(R.id.message_comment_msg_list)).setRefreshing();
		waitFor("the comment", () -> shown(comments).contains("拍得真好"));
		assertTrue(shown(comments).contains("小波\n"));
		assertTrue(shown(comments).contains("《春天的短片》"));
		// Exactly one row: the comment, with no other entry for the like added above.
		assertEquals(1, rows(comments, R.id.message_comment_msg_list));
		((PullToRefreshListView) comments.findViewById(R.id.message_comment_msg_list)).getRefreshableView()
				.performItemClick(null, 1, 0);
		idle();
		assertEquals(postId, topPage(comments).getArguments().getString("post_id"));
	}

	@Test
	public void systemMessagesComeNewestFirstAndPullUpLoadsTheNextPage() throws Exception {
		JSONObject a = signUp("13800050201", "阿静");
		// Ten reports by a; each leaves a system message quoting its reason, as the check on the
		// tenth shows.
		for (int i = 1; i <= 10; i++) {
			api("accuse", data("from_uid", a.getString("uid"), "reason", "[骚扰],第" + i + "次", "to_uid", ""));
		}
		logIn(a);
		MainActivity main = messageTab();
		click(main.findViewById(R.id.message_system_bt));
		SubActivity sys = next(main);
		// The first page is full at ten rows and includes the last report's message.
		waitFor("first page", () -> rows(sys, R.id.message_list) == 10);
		assertTrue(shown(sys).contains("你的举报已收到：[骚扰],第10次"));
		PullToRefreshListView list = (PullToRefreshListView) sys.findViewById(R.id.message_list);
		list.setRefreshingFromEnd();
		// Pull-up appends the next page; the test expects 13 rows in all, three beyond the first
		// page.
		waitFor("second page", () -> rows(sys, R.id.message_list) == 13);
		list.setRefreshingFromEnd();
		// A further pull-up finds nothing and only toasts, leaving the count at 13.
		waitFor("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(13, rows(sys, R.id.message_list));
	}
}
