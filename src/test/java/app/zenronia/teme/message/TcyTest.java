/*
 * Checks the TCY messages screen reached from the Message tab: its letters, platform and project
 * tabs, and the conversation that a letter opens. The tab pages are private fields of TCYMainPage,
 * read by reflection from the fragment found under TCYMainPage's class name. rows returns -1 until
 * a page and its view exist, so waitFor keeps polling instead of failing. Letters are seeded with
 * say; the platform and project lists hold messages already on the server, which the tests count
 * page by page.
 */
package app.zenronia.teme.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.message.tcyMsg.PingTaiPage;
import app.zenronia.teme.activity.subpage.message.tcyMsg.SiXinPage;
import app.zenronia.teme.activity.subpage.message.tcyMsg.TCYMainPage;
import app.zenronia.teme.activity.subpage.message.tcyMsg.TChatPage;
import app.zenronia.teme.activity.subpage.message.tcyMsg.XiangmuPage;
import app.zenronia.teme.bean.TeMeTUserBean;

import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Message tab's TCY messages (letters with their conversation, platform, project). */
public class TcyTest extends MessageTestCase {

	/** The tab page of the TCY messages: "siXinPage", "pingTaiPage" or "xiangmuPage" of TCYMainPage. */
	private static Fragment page(SubActivity sub, Class<?> type) {
		// The fragment is found by its tag, which is TCYMainPage's class name.
		Fragment main = sub.getSupportFragmentManager().findFragmentByTag(TCYMainPage.class.getName());
		// Any type other than SiXinPage or PingTaiPage maps to the project page.
		String field = type == SiXinPage.class ? "siXinPage" : type == PingTaiPage.class ? "pingTaiPage" : "xiangmuPage";
		return ReflectionHelpers.getField(main, field);
	}

	private static PullToRefreshListView listOf(SubActivity sub, Class<?> type) {
		return (PullToRefreshListView) page(sub, type).getView().findViewById(R.id.message_list);
	}

	private static int rows(SubActivity sub, Class<?> type) {
		// A tab page may not be made or laid out yet; -1 then tells that case apart from an empty
		// list.
		if (page(sub, type) == null || page(sub, type).getView() == null) {
			return -1;
		}
		ListAdapter adapter = listOf(sub, type).getRefreshableView().getAdapter();
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	@Test
	public void aLetterOpensItsConversation() throws Exception {
		JSONObject a = signUp("13800050301", "阿杰"), b = signUp("13800050302", "小雨");
		// One message each way still makes a single letter for b, showing the latest text.
		say(a, b, "周末拍片吗");
		say(b, a, "好呀");
		logIn(b);
		MainActivity main = messageTab();
		click(main.findViewById(R.id.message_tcy_bt));
		SubActivity tcy = next(main);
		waitFor("letters", () -> rows(tcy, SiXinPage.class) == 1);
		View letter = page(tcy, SiXinPage.class).getView();
		assertTrue(texts(letter).contains("阿杰"));
		assertTrue(texts(letter).contains("好呀"));
		ListView letters = listOf(tcy, SiXinPage.class).getRefreshableView();
		// The letter's row is child 1 of the list view; child 0 comes before it.
		click(letters.getChildAt(1));
		assertTrue(topPage(tcy) instanceof TChatPage);
		// The conversation shows the messages of both sides.
		waitFor("conversation", () -> texts(topPage(tcy).getView()).contains("周末拍片吗"));
		assertTrue(texts(topPage(tcy).getView()).contains("好呀"));
		click(topPage(tcy).getView().findViewById(R.id.title_back_img));
		assertTrue(topPage(tcy) instanceof TCYMainPage);
	}

	@Test
	public void pullUpLoadsMoreLettersPlatformAndProjectMessages() throws Exception {
		JSONObject b = signUp("13800050310", "小雪");
		for (int i = 1; i <= 11; i++) {
			// Eleven new users each write once to b, giving eleven letters.
			say(signUp("138000503" + (10 + i), "朋友" + i), b, "你好" + i);
		}
		logIn(b);
		MainActivity main = messageTab();
		click(main.findViewById(R.id.message_tcy_bt));
		SubActivity tcy = next(main);
		// A first page of ten letters; the pull-up below brings the eleventh.
		waitFor("letters", () -> rows(tcy, SiXinPage.class) == 10);
		listOf(tcy, SiXinPage.class).setRefreshingFromEnd();
		waitFor("more letters", () -> rows(tcy, SiXinPage.class) == 11);

		click(tcy.findViewById(R.id.title_pingtai_tv));
		// Ten platform messages on the first page; the pull-up brings two more, twelve in all.
		waitFor("platform", () -> rows(tcy, PingTaiPage.class) == 10);
		assertTrue(texts(page(tcy, PingTaiPage.class).getView()).contains("平台将于本周六凌晨进行维护。"));
		listOf(tcy, PingTaiPage.class).setRefreshingFromEnd();
		waitFor("more platform", () -> rows(tcy, PingTaiPage.class) == 12);

		click(tcy.findViewById(R.id.title_xiangmu_tv));
		waitFor("project", () -> rows(tcy, XiangmuPage.class) == 10);
		assertTrue(texts(page(tcy, XiangmuPage.class).getView()).contains("你关注的行业有新的项目招募。"));
		listOf(tcy, XiangmuPage.class).setRefreshingFromEnd();
		waitFor("more project", () -> rows(tcy, XiangmuPage.class) == 12);
		// One more pull-up past the end only toasts and adds nothing.
		listOf(tcy, XiangmuPage.class).setRefreshingFromEnd();
		waitFor("no more", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(tcy, XiangmuPage.class));
	}

	@Test
	public void aGuestsProjectPageClosesItsLoadingDialog() {
		// No logIn in this test; the project tab's load must still close the activity's loading
		// dialog.
		MainActivity main = messageTab();
		click(main.findViewById(R.id.message_tcy_bt));
		SubActivity tcy = next(main);
		// Lets the letters tab's first requests answer before switching tabs.
		waitForReplies();
		click(tcy.findViewById(R.id.title_xiangmu_tv));
		waitForReplies();
		// loadingDialog is a private field of the SubActivity.
		assertFalse(((Dialog) ReflectionHelpers.getField(tcy, "loadingDialog")).isShowing());
	}

	@Test
	public void aConversationFirstFoundEmptyTakesItsNextPageOnPullUp() throws Exception {
		JSONObject a = signUp("13800050330", "阿明"), b = signUp("13800050331", "小芳");
		String ua = a.getString("uid"), ub = b.getString("uid");
		logIn(b);
		// A bare bean for the other side, with an empty avatar.
		TeMeTUserBean other = new TeMeTUserBean();
		other.setAvatar("");
		Bundle bundle = new Bundle();
		// The id joins the two uids in lexicographic order with an underscore, so both users get
		// the same id.
		bundle.putString("oid", ua.compareTo(ub) < 0 ? ua + "_" + ub : ub + "_" + ua);// the letter's id
		bundle.putSerializable("user", other);
		bundle.putString("current_uid", ub);
		SubActivity chat = openPage(TChatPage.class, bundle);
		// The first load runs now, before any message exists, so it finds the conversation empty.
		waitForReplies();
		for (int i = 1; i <= 21; i++) {
			say(a, b, "第" + i + "句");
		}
		((PullToRefreshListView) chat.findViewById(R.id.list)).setRefreshingFromEnd();
		// Since the first load came back empty, the pull-up asks for a later page; with 21
		// messages on the server the test expects that page to hold a single message.
		waitFor("the second page", () -> ((HeaderViewListAdapter) list(topPage(chat).getView(), R.id.list).getAdapter())
				.getWrappedAdapter().getCount() == 1);
		assertTrue(texts(topPage(chat).getView()).contains("句"));
	}
}
