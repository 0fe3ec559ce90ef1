/*
 * Exercises ProductDetailPage and the pages it opens. Each test creates its users, post, claims,
 * comments and supports through api, then reaches the post as a user would: it starts
 * MainActivity, taps the post's row in Discover's hot list and follows the resulting SubActivity.
 * Assertions read views from the page on top, since pages below keep views with the same ids, and
 * many results are checked again by querying the API afterwards. A static counter gives each user
 * a distinct phone number. One test points AppConstants.TeMeHost at an unreachable address and
 * another deletes the post mid-way, to check how failures are handled.
 */
package app.zenronia.teme.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.discover.ProductTeamDetailPage;
import app.zenronia.teme.activity.mainpage.publish.CompleteAndRenlingPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.QuestionPage;
import app.zenronia.teme.activity.subpage.ReportPage;
import app.zenronia.teme.activity.subpage.ShowBigPicturePage;
import app.zenronia.teme.activity.subpage.myself.SupportListPage;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProductDetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronia.TeMe.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's detail page, opened from the Discover tab, and the pages it opens. */
public class ProductDetailTest extends AppTestCase {

	/**
	 * Suffix for new users' phone numbers, starting at 30001 and raised by one per user, so users
	 * within a run never share a number.
	 */
	private static int phone = 30001;

	private static JSONObject user(String name) throws Exception {
		// Appends the counter to a fixed prefix; the post-increment gives the first user 30001 and
		// the next 30002.
		return signUp("138000" + (phone++), name);
	}

	/** Publishes a post as PublishProductPage sends it (category 影视, band 山川, tag 导演). */
	private static String post(JSONObject author, String name, JSONObject more) throws Exception {
		// Defaults describe an ordinary post with two pictures. The content is the name plus a
		// fixed suffix, which the tests later find in product_content_tv.
		JSONObject d = data("name", name, "content", name + "的介绍", "create_uid", author.getString("uid"),
				"category_id", "1", "band_id", "1", "tag", new String[] {"导演"}, "image", new String[] {"red.png", "blue.png"});
		// putAll lets more replace any default, as the video test does with image, or add fields
		// such as the video ones.
		d.putAll(more);
		return api("upload_post", d).getJSONObject("data").getString("post_id");
	}

	/** Claims the post as CompleteAndRenlingPage sends it; returns the claim's post_join_id. */
	private static String claim(JSONObject user, String postId, String roleId, String content) throws Exception {
		// Every claim uses company 1, a fixed tag and date, and one picture; only the user, post,
		// role and text vary.
		return api("join_post", data("uid", user.getString("uid"), "post_id", postId, "role_id", roleId,
				"content", content, "company_id", "1", "tag", new String[] {"导演"}, "join_time", "2016-03-01",
				"image", new String[] {"green.png"})).getJSONObject("data").getString("post_join_id");
	}

	private static JSONObject detail(String postId, JSONObject viewer) throws Exception {
		return api("post_detail", data("post_id", postId, "uid", viewer.getString("uid"))).getJSONObject("data");
	}

	/** Logs the viewer in (if any), starts the main screen and taps the post in Discover's hot list. */
	private static SubActivity openFromDiscover(JSONObject viewer, String title, int area) {
		// A null viewer skips logIn; the visitor test relies on this.
		if (viewer != null) {
			logIn(viewer);
		}
		MainActivity main = startMain();
		// The ListView is the android.R.id.list inside the discover hot-list view.
		ListView list = (ListView) main.findViewById(R.id.main_discover_hot_list).findViewById(android.R.id.list);
		// A one-element array lets the lambda store the row it finds while waitFor polls.
		View[] row = new View[1];
		waitFor("the post in the hot list", () -> (row[0] = row(list, title)) != null);
		// area 0 taps the whole row; any other value taps the child view with that id, such as the
		// comment area.
		click(area == 0 ? row[0] : row[0].findViewById(area));
		// The tap only records a started intent, because Robolectric does not launch activities
		// itself, so the SubActivity is built from that intent here.
		SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Returns once the top page's title equals the post name, so the detail has loaded.
		waitFor("the post's detail", () -> title.equals(text(sub, R.id.product_title_tv)));
		return sub;
	}

	/** The row an adapter view shows for the text (built by its adapter), or null. */
	private static View row(AdapterView<?> list, String text) {
		// Builds each row fresh from the adapter instead of reading laid-out children, so rows
		// that are off screen are found too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Concatenates the texts of every adapter row, so an assertion can look for a run such as a
	 * name followed by a role.
	 */
	private static String rows(SubActivity sub, int id) {
		AdapterView<?> list = (AdapterView<?>) on(sub, id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** The view with the id on the page shown on top (pages below it keep views with the same ids). */
	private static View on(SubActivity sub, int id) {
		return topPage(sub).getView().findViewById(id);
	}

	private static String text(SubActivity sub, int id) {
		return ((TextView) on(sub, id)).getText().toString();
	}

	/** Taps the member's row in the detail's team and waits for the role page's approvals. */
	private static void openRole(SubActivity sub, String name) {
		// The role page loads its approvals behind a dialog; the wait ends when the latest dialog
		// closes.
		click(row((AdapterView<?>) on(sub, R.id.team_gridview), name));
		assertTrue(topPage(sub) instanceof ProductTeamDetailPage);
		assertEquals(name, text(sub, R.id.people_name));
		waitFor("the approvals", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void confirmDialog() {
		// Presses the left button of the custom dialog, which confirms both comment deletion and
		// leaving a claim in these tests.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.custom_dialog_left_bt));
	}

	/**
	 * A third user views a post that has one claim, two comments and one support. Every part must
	 * show: the fields, two pictures, the team, the claims, the supporters and the comments.
	 */
	@Test
	public void opensPostWithItsPartsFromDiscover() throws Exception {
		JSONObject author = user("作者甲"), claimant = user("认领乙"), viewer = user("观众丙");
		String postId = post(author, "夜色之城", new JSONObject());
		claim(claimant, postId, "1", "我负责导演");
		api("post_comment", data("post_id", postId, "uid", claimant.getString("uid"), "content", "拍得真好"));
		api("post_comment", data("post_id", postId, "uid", viewer.getString("uid"), "to_uid", claimant.getString("uid"), "content", "同意"));
		api("support", data("post_id", postId, "uid", claimant.getString("uid"), "type", "1"));

		SubActivity sub = openFromDiscover(viewer, "夜色之城", 0);

		assertEquals("夜色之城的介绍", text(sub, R.id.product_content_tv));
		assertEquals("分类：影视", text(sub, R.id.product_category_tv));
		assertEquals("品牌：山川", text(sub, R.id.product_band_tv));
		assertEquals("#导演  ", text(sub, R.id.product_tag_tv));
		assertEquals(2, ((AdapterView<?>) on(sub, R.id.sub_productr_detail_gridview)).getAdapter().getCount());
		String team = rows(sub, R.id.team_gridview);
		// Team rows show the name, the role and an approval count of 0, since no one has approved.
		assertTrue(team, team.contains("认领乙\n导演\n") && team.contains("认可 \n0\n"));
		String claims = rows(sub, R.id.join_gridview);
		assertTrue(claims, claims.contains("认领乙\n导演\n") && claims.contains("我负责导演\n#导演"));
		assertFalse("only the claimant may leave", claims.contains("取消认领"));
		assertEquals("1", text(sub, R.id.is_support_num_tv));
		assertEquals("认领乙\n", rows(sub, R.id.support_gridview));
		assertEquals("评论（2）", text(sub, R.id.comment_count_tv));
		String comments = rows(sub, R.id.comment_gridview);
		assertTrue(comments, comments.contains("认领乙\n") && comments.contains("拍得真好")
				&& comments.contains("观众丙   回复   认领乙\n") && comments.contains("同意"));
		// The viewer has not favoured the post, so the button still offers to favour it.
		assertEquals("收藏", text(sub, R.id.favour_bt));
	}

	/**
	 * A video cover taken from the real video search becomes the second grid item. Tapping it
	 * opens the big-picture pager at index 1, the full-size image loads, and a single tap on it
	 * returns to the detail page.
	 */
	@Test
	public void photoOpensBigPictureAtTheTappedOneAndTapReturns() throws Exception {
		JSONObject author = user("摄影丁");
		// a post with one picture and a video from the video search, whose cover is a full http address
		try (InputStream in = new URL(AppConstants.VideoURL + "?client_id=teme&keyword=" + URLEncoder.encode("夜景", "UTF-8")).openStream()) {
			// Uses the first search result's link and thumbnail, so the cover is an address that
			// the search service itself serves.
			JSONObject video = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("videos").getJSONObject(0);
			// image is overridden to one picture, so the grid's two items are that picture and the
			// video cover.
			post(author, "夜景延时", data("image", new String[] {"red.png"}, "video_url", video.getString("link"),
					"video_head_url", video.getString("thumbnail")));
		}
		SubActivity sub = openFromDiscover(author, "夜景延时", 0);
		AdapterView<?> grid = (AdapterView<?>) on(sub, R.id.sub_productr_detail_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(((PhotoBean) grid.getAdapter().getItem(1)).getThumb().startsWith("http://"));

		// Clicks item 1 with a view built by the adapter, as a real tap on the cover would.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		idle();

		assertTrue(topPage(sub) instanceof ShowBigPicturePage);
		ViewPager pager = (ViewPager) on(sub, R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		ImageView photo = null;
		// The pager keeps neighbouring pages as children; the one whose left edge equals the
		// scroll offset is the page on screen.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				photo = (ImageView) pager.getChildAt(i).findViewById(R.id.photo_view);
			}
		}
		ImageView shown = photo;
		waitFor("the cover in full size", () -> shown.getDrawable() != null);
		// Comparing against the failure image's resource id keeps a failed load from passing as
		// loaded.
		assertFalse("loaded, not the failure picture",
				shadowOf(photo.getDrawable()).getCreatedFromResId() == R.drawable.util_image_load_failed);

		// A down and an up 50 ms apart at one point make a single tap; idling the looper 500 ms
		// lets the tap's handling run before the page check.
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(topPage(sub) instanceof ProductDetailPage);
	}

	/**
	 * Sends a comment, replies to another commenter by tapping their comment, then deletes one's
	 * own comment by tapping it and confirming. Each step checks the count label and the stored
	 * comments.
	 */
	@Test
	public void commentReplyToACommenterAndDeleteOwnComment() throws Exception {
		JSONObject author = user("作者戊"), other = user("路人己"), me = user("评论庚");
		String postId = post(author, "晨光广告", new JSONObject());
		api("post_comment", data("post_id", postId, "uid", other.getString("uid"), "content", "第一"));
		SubActivity sub = openFromDiscover(me, "晨光广告", R.id.comment_ll);
		EditText input = (EditText) on(sub, R.id.add_comment_et);
		View send = on(sub, R.id.send_comment_bt);
		AdapterView<?> comments = (AdapterView<?>) on(sub, R.id.comment_gridview);
		assertTrue("opened from the comment area, the input has the focus", input.isFocused());

		// An empty input is refused with a toast.
		click(send);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("很有创意");
		click(send);
		waitFor("my comment", () -> text(sub, R.id.comment_count_tv).equals("评论（2）"));
		// A sent comment clears the input.
		assertEquals("", input.getText().toString());

		click(row(comments, "第一"));
		// Tapping someone else's comment prefills a mention of them, and the text appended after
		// it becomes the reply.
		assertEquals("@路人己:", input.getText().toString());
		input.append("谢谢");
		click(send);
		waitFor("my reply", () -> text(sub, R.id.comment_count_tv).equals("评论（3）"));
		assertTrue(rows(sub, R.id.comment_gridview).contains("评论庚   回复   路人己\n"));
		JSONArray stored = detail(postId, me).getJSONArray("comment");
		// Index 2 is the reply, the third comment. The server stores only the text after the
		// mention and records its target in to_user, while the plain comment at index 1 has no
		// to_user.
		assertEquals("谢谢", stored.getJSONObject(2).getString("content"));
		assertEquals(other.getString("uid"), stored.getJSONObject(2).getJSONObject("to_user").getString("uid"));
		assertFalse(stored.getJSONObject(1).containsKey("to_user"));

		// Tapping one's own comment asks to delete it instead of starting a reply.
		click(row(comments, "很有创意"));
		confirmDialog();
		waitFor("my comment deleted", () -> text(sub, R.id.comment_count_tv).equals("评论（2）"));
		assertFalse(rows(sub, R.id.comment_gridview).contains("很有创意"));
		assertFalse(detail(postId, me).getJSONArray("comment").toJSONString().contains("很有创意"));
	}

	/**
	 * Support and favourite each toggle. The support count, icon and supporter list follow the
	 * state, and the server's isSupported and favoured list agree; the second tap of each undoes
	 * it.
	 */
	@Test
	public void supportAndFavouriteChangeCountsAndIcons() throws Exception {
		JSONObject author = user("作者辰"), me = user("支持巳");
		String postId = post(author, "云舍音乐", new JSONObject());
		SubActivity sub = openFromDiscover(me, "云舍音乐", 0);
		ImageView icon = (ImageView) on(sub, R.id.support_bt);
		TextView favour = (TextView) on(sub, R.id.favour_bt);

		click(on(sub, R.id.product_support_ll));
		waitFor("supported", () -> text(sub, R.id.is_support_num_tv).equals("1"));
		assertEquals(R.drawable.product_supported_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("支持巳\n", rows(sub, R.id.support_gridview));
		assertEquals("1", detail(postId, me).getString("isSupported"));

		click(favour);
		waitFor("favoured", () -> favour.getText().toString().equals("已收藏"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		JSONObject mine = data("uid", me.getString("uid"), "page", "1");
		assertEquals(postId, api("favoured_list", mine).getJSONObject("data").getJSONArray("res").getJSONObject(0).getString("post_id"));

		click(favour);
		waitFor("unfavoured", () -> favour.getText().toString().equals("收藏"));
		// After unfavouring, the first page of the favoured list is empty.
		assertTrue(api("favoured_list", mine).getJSONObject("data").getJSONArray("res").isEmpty());
		click(on(sub, R.id.product_support_ll));
		waitFor("unsupported", () -> text(sub, R.id.is_support_num_tv).equals("0"));
		assertEquals(R.drawable.product_support_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("0", detail(postId, me).getString("isSupported"));
	}

	/**
	 * A visitor who is not logged in still sees the claims. A support tap only asks them to log
	 * in, and nothing is stored.
	 */
	@Test
	public void visitorIsAskedToLogInBeforeActing() throws Exception {
		JSONObject author = user("作者午");
		String postId = post(author, "北辰之声", new JSONObject());
		claim(author, postId, "1", "自编自导");
		SubActivity sub = openFromDiscover(null, "北辰之声", 0);
		assertTrue(rows(sub, R.id.join_gridview).contains("自编自导"));

		click(on(sub, R.id.product_support_ll));
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("请先登录"));
		// supported stays 0, as read through the author's view of the post.
		assertEquals(0, detail(postId, author).getIntValue("supported"));
	}

	/**
	 * On a member's role page, one's own claim shows no approve/question bar, and approving
	 * another member adds an approval row and hides the bar. Questioning needs a reason, which
	 * shows in the list and is stored along with the unConform count.
	 */
	@Test
	public void teamPageApproveAndQuestionAClaim() throws Exception {
		JSONObject author = user("作者未"), lead = user("导演申"), me = user("编剧酉"), cameraman = user("摄影戌");
		String postId = post(author, "回家", new JSONObject());
		String leadJoin = claim(lead, postId, "1", "执导全片");
		claim(me, postId, "2", "写了剧本");
		String cameraJoin = claim(cameraman, postId, "3", "掌镜");
		SubActivity sub = openFromDiscover(me, "回家", 0);

		openRole(sub, "编剧酉");
		assertEquals("no approving oneself", View.GONE, on(sub, R.id.state_ll).getVisibility());
		click(on(sub, R.id.title_back_img));

		openRole(sub, "导演申");
		assertEquals("导演", text(sub, R.id.people_zhiwei));
		click(on(sub, R.id.support_bt));
		// Both conditions must hold: the count reaches 1 and the bar disappears once the viewer
		// has acted.
		waitFor("approved", () -> text(sub, R.id.support_user_count_tv).equals("1")
				&& on(sub, R.id.state_ll).getVisibility() == View.GONE);
		assertTrue(rows(sub, android.R.id.list).contains("编剧酉\n认可\n"));
		JSONObject conform = api("conform_list", data("post_join_id", leadJoin, "uid", me.getString("uid"))).getJSONObject("data");
		assertEquals("1", conform.getString("conform"));
		click(on(sub, R.id.title_back_img));

		openRole(sub, "摄影戌");
		click(on(sub, R.id.question_bt));
		assertTrue(topPage(sub) instanceof QuestionPage);
		click(on(sub, R.id.title_commit));
		// Without a reason the question page stays open and shows a toast.
		assertEquals("质疑原因不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(topPage(sub) instanceof QuestionPage);
		((EditText) on(sub, R.id.content_et)).setText("镜头不是他拍的");
		click(on(sub, R.id.title_commit));
		// With a reason the question page closes at once, and the count updates when the request
		// returns.
		assertTrue(topPage(sub) instanceof ProductTeamDetailPage);
		waitFor("questioned", () -> text(sub, R.id.query_user_count_tv).equals("1"));
		assertTrue(rows(sub, android.R.id.list).contains("编剧酉\n质疑\n"));
		assertTrue("the reason shows", rows(sub, android.R.id.list).contains("镜头不是他拍的\n"));
		conform = api("conform_list", data("post_join_id", cameraJoin, "uid", me.getString("uid"))).getJSONObject("data");
		assertEquals("1", conform.getString("unConform"));
		assertEquals("镜头不是他拍的", conform.getJSONArray("list").getJSONObject(0).getString("reason"));
	}

	/**
	 * Two supporters added through the API both appear on the supporters page, and the API count
	 * agrees.
	 */
	@Test
	public void supportersListShowsWhoSupported() throws Exception {
		JSONObject author = user("作者亥"), fan1 = user("粉丝一"), fan2 = user("粉丝二"), me = user("看客三");
		String postId = post(author, "星河影业出品", new JSONObject());
		api("support", data("post_id", postId, "uid", fan1.getString("uid"), "type", "1"));
		api("support", data("post_id", postId, "uid", fan2.getString("uid"), "type", "1"));
		SubActivity sub = openFromDiscover(me, "星河影业出品", 0);

		click(on(sub, R.id.support_more_bt));
		assertTrue(topPage(sub) instanceof SupportListPage);
		AdapterView<?> list = (AdapterView<?>) on(sub, R.id.discover_active_user_list).findViewById(android.R.id.list);
		// Each name is looked for across all adapter rows, whatever their order.
		waitFor("the supporters", () -> row(list, "粉丝一") != null && row(list, "粉丝二") != null);
		assertEquals(2, api("post_splist", data("post_id", postId)).getJSONArray("data").size());
	}

	/**
	 * A report needs at least one reason. A checked box plus extra text is sent, and the server
	 * confirms it with a system message that quotes both.
	 */
	@Test
	public void reportNeedsAReasonAndIsStored() throws Exception {
		JSONObject author = user("作者四"), me = user("举报五");
		String postId = post(author, "可疑作品", new JSONObject());
		SubActivity sub = openFromDiscover(me, "可疑作品", 0);

		click(on(sub, R.id.report_bt));
		assertTrue(topPage(sub) instanceof ReportPage);
		click(on(sub, R.id.title_commit));
		assertEquals("举报理由不能为空", ShadowToast.getTextOfLatestToast());
		click(on(sub, R.id.seqing_cb));
		((EditText) on(sub, R.id.addition_et)).setText("盗用他人作品");
		// The counter reads 44 after the six-character addition is typed.
		assertEquals("44", text(sub, R.id.text_sum_tv));
		click(on(sub, R.id.title_commit));
		waitFor("back on the post", () -> topPage(sub) instanceof ProductDetailPage);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		JSONArray msgs = api("get_sysmsg", data("uid", me.getString("uid"), "page", "1")).getJSONObject("data").getJSONArray("res");
		// The message puts the checked reason in brackets and the added text after a comma.
		assertTrue(msgs.toJSONString(), msgs.toJSONString().contains("你的举报已收到：[色情],盗用他人作品"));
	}

	/**
	 * The claimant's own claim row offers leaving. After confirming, the claim list is empty and
	 * isjoined is 0, and the claim button opens the claim page with the post passed in.
	 */
	@Test
	public void leaveOwnClaimThenClaimButtonOpensClaimPage() throws Exception {
		JSONObject author = user("作者六"), me = user("认领七");
		String postId = post(author, "青禾广告片", new JSONObject());
		claim(me, postId, "3", "我拍的");
		SubActivity sub = openFromDiscover(me, "青禾广告片", 0);
		View mine = row((AdapterView<?>) on(sub, R.id.join_gridview), "我拍的");
		assertTrue(texts(mine).contains("取消认领"));

		click(mine.findViewById(R.id.cancel_renling_ll));
		confirmDialog();
		waitFor("claim left", () -> ((AdapterView<?>) on(sub, R.id.join_gridview)).getAdapter().getCount() == 0);
		JSONObject stored = detail(postId, me);
		assertTrue(stored.getJSONArray("post_join").isEmpty());
		assertEquals("0", stored.getString("isjoined"));

		click(on(sub, R.id.claim_bt));
		assertTrue(topPage(sub) instanceof CompleteAndRenlingPage);
		android.os.Bundle args = topPage(sub).getArguments();
		// The claim page is told it came from the detail page, and it receives the post's detail
		// as prodetail.
		assertTrue(args.getBoolean("isFrom_ProductDetail"));
		assertEquals(postId, ((TeMeProductDetail) args.getSerializable("prodetail")).getPost_id());
	}

	/**
	 * After the host is switched, the support and leave requests fail. Support becomes tappable
	 * again with its count unchanged, and the leave's waiting dialog closes.
	 */
	@Test
	public void lostNetworkEndsTheWaitOfSupportAndLeave() throws Exception {
		JSONObject author = user("作者十"), me = user("断网十一");
		String postId = post(author, "断网作品", new JSONObject());
		claim(me, postId, "3", "断网时认领");
		SubActivity sub = openFromDiscover(me, "断网作品", 0);
		// The host is changed only after the detail has loaded, so only the actions below reach
		// the unreachable address.
		AppConstants.TeMeHost = "http://127.0.0.1:1/teme";

		click(on(sub, R.id.product_support_ll));
		// The support control is clickable again once the failed request has finished.
		waitFor("support can be tapped again", () -> on(sub, R.id.product_support_ll).isClickable());
		assertEquals("0", text(sub, R.id.is_support_num_tv));
		click(row((AdapterView<?>) on(sub, R.id.join_gridview), "断网时认领").findViewById(R.id.cancel_renling_ll));
		confirmDialog();
		waitFor("the leave's wait ended", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The post is deleted after its page opened, so a comment and a support are both refused with
	 * the server's message. The input keeps its text, both counts stay at zero, and both controls
	 * can be used again.
	 */
	@Test
	public void actionsOnAPostDeletedMeanwhileShowTheServersReason() throws Exception {
		JSONObject author = user("作者八"), me = user("迟到九");
		String postId = post(author, "已删作品", new JSONObject());
		SubActivity sub = openFromDiscover(me, "已删作品", 0);
		api("delete_post", data("uid", author.getString("uid"), "post_id", postId));

		((EditText) on(sub, R.id.add_comment_et)).setText("还在吗");
		click(on(sub, R.id.send_comment_bt));
		waitFor("the refusal", () -> "该作品不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("评论（0）", text(sub, R.id.comment_count_tv));
		assertEquals("还在吗", text(sub, R.id.add_comment_et));
		assertTrue("can send again", on(sub, R.id.send_comment_bt).isClickable());
		// Clears the last toast so the next wait cannot match the comment's refusal.
		ShadowToast.reset();
		click(on(sub, R.id.product_support_ll));
		waitFor("the refusal", () -> "该作品不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(sub, R.id.is_support_num_tv));
		assertTrue(on(sub, R.id.product_support_ll).isClickable());
	}
}
