/*
 * Drives the claim flow end to end under Robolectric. Helpers register users and read back stored
 * data through AppTestCase's api, and the tests walk CompleteAndRenlingPage and its sub-pages
 * (role, company, time, pictures, video, invitations) through the UI. Each test then asks
 * post_detail what the page actually sent. The page helpers v, put, list, cell, answer, photos and
 * toast come from PublishTest and all act on one SubActivity, where topPage tells which page is on
 * top. A claim needs a user left logged in by verified; the last test shows the dialog an
 * unverified user gets instead.
 */
package app.zenronia.teme.claim;

import static app.zenronia.teme.publish.PublishTest.answer;
import static app.zenronia.teme.publish.PublishTest.cell;
import static app.zenronia.teme.publish.PublishTest.clickItem;
import static app.zenronia.teme.publish.PublishTest.fillIn;
import static app.zenronia.teme.publish.PublishTest.list;
import static app.zenronia.teme.publish.PublishTest.photos;
import static app.zenronia.teme.publish.PublishTest.picture;
import static app.zenronia.teme.publish.PublishTest.productPage;
import static app.zenronia.teme.publish.PublishTest.put;
import static app.zenronia.teme.publish.PublishTest.toast;
import static app.zenronia.teme.publish.PublishTest.v;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.carmer.PublishActivity;
import app.zenronia.teme.activity.mainpage.publish.AddPicturePage;
import app.zenronia.teme.activity.mainpage.publish.AsRolePage;
import app.zenronia.teme.activity.mainpage.publish.CompanyPage;
import app.zenronia.teme.activity.mainpage.publish.CompleteAndRenlingPage;
import app.zenronia.teme.activity.mainpage.publish.UpdateShowPublishBigPicturePage;
import app.zenronia.teme.activity.mainpage.message.ChatPage;
import app.zenronia.teme.activity.subpage.InvationPage;
import app.zenronia.teme.activity.subpage.MobileContactsInvationPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.AttentionPage;
import app.zenronia.teme.bean.TeMeProductDetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronia.TeMe.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Claiming a post and inviting partners. */
public class ClaimTest extends AppTestCase {

	/** A user whose real name the server has accepted (id_idenfy_status "1"), as the app holds it. */
	static JSONObject verified(String phone, String name) throws Exception {
		// Registers the user first; the uid it returns keys both the identity upload and the
		// userinfo lookup below.
		String uid = signUp(phone, name).getString("uid");
		JSONObject d = new JSONObject();
		d.put("uid", uid);
		d.put("realname", name);
		d.put("nickname", name);
		d.put("idenfy_no", "110101199001011234");
		// Uploads the identity. The user handed to logIn is then read back from userinfo rather
		// than built here, so the app holds whatever status the server reports after the upload.
		api("upload_realname_idenfy", d);
		JSONObject q = new JSONObject();
		q.put("uid", uid);
		JSONObject user = api("userinfo", q).getJSONObject("data");
		// Leaves this user logged in, so pages opened afterwards act as them.
		logIn(user);
		return user;
	}

	/**
	 * Fetches the post as seen by the given uid; the tests read its post_join array to check what
	 * a claim stored.
	 */
	static JSONObject detail(String postId, String uid) throws Exception {
		JSONObject d = new JSONObject();
		d.put("post_id", postId);
		d.put("uid", uid);
		return api("post_detail", d).getJSONObject("data");
	}

	static String text(SubActivity a, int id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	/** Picks the time in the popup anchored on the activity's view "main". */
	static void pickTime(SubActivity a) {
		// Tapping the time row opens a PopupWindow, taken here as Robolectric's latest popup. Its
		// OK button confirms whatever time the picker starts on, which is why callers check only
		// the format of the result.
		click(v(a, R.id.time_rl));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(R.id.date_time_picker_ok_bt));
	}

	/**
	 * Publishes a new post and claims it in one go. Each empty required field (role, content,
	 * company, time) is refused with its own toast in that order, and a role and a company missing
	 * from the lists are created from the search text. The server's post_join entry must then hold
	 * all of them.
	 */
	@Test
	public void publishAndClaimWithNewRoleCompanyAndPictures() throws Exception {
		JSONObject user = verified("13800075001", "认领人");
		SubActivity a = productPage(picture("c1"));
		fillIn(a, "夜航");
		click(v(a, R.id.complete_and_renling_bt));
		waitFor("claim page", () -> topPage(a) instanceof CompleteAndRenlingPage);

		// With nothing filled in, the role is the first check to fail; the later presses below
		// walk the remaining checks in the order the page makes them.
		click(v(a, R.id.complete_bt));
		assertEquals("角色不能为空", toast());
		// a role of one's own; a name left empty (only the ":" of the label) is refused
		click(v(a, R.id.as_role_rl));
		assertTrue(topPage(a) instanceof AsRolePage);
		// Waits until the role list has loaded before searching it.
		waitFor("roles of the category", () -> list(a, R.id.role_list).getCount() > 1);
		put(a, R.id.search_et, ":");
		waitFor("no such role", () -> v(a, R.id.add_role_rl).getVisibility() == View.VISIBLE);
		click(v(a, R.id.add_role_rl));
		assertEquals("名字不能为空", toast());
		put(a, R.id.search_et, "灯光师");
		waitFor("no such role", () -> v(a, R.id.add_role_rl).getVisibility() == View.VISIBLE);
		click(v(a, R.id.add_role_rl));
		waitFor("role added", () -> topPage(a) instanceof CompleteAndRenlingPage);
		assertEquals("灯光师", text(a, R.id.role_name_tv));

		click(v(a, R.id.complete_bt));
		assertEquals("说点什么吧", toast());
		put(a, R.id.content_et, "我打的灯");
		click(v(a, R.id.complete_bt));
		assertEquals("公司团队不能为空", toast());
		click(v(a, R.id.company_rl));
		assertTrue(topPage(a) instanceof CompanyPage);
		waitFor("companies", () -> list(a, R.id.company_list).getCount() > 1);
		put(a, R.id.search_et, ":");
		waitFor("no such company", () -> v(a, R.id.add_comapny_rl).getVisibility() == View.VISIBLE);
		click(v(a, R.id.add_comapny_rl));
		assertEquals("名字不能为空", toast());
		// After the refused name, the latest dialog must not be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		put(a, R.id.search_et, "夜航灯光组");
		waitFor("no such company", () -> v(a, R.id.add_comapny_rl).getVisibility() == View.VISIBLE);
		click(v(a, R.id.add_comapny_rl));
		waitFor("company added", () -> topPage(a) instanceof CompleteAndRenlingPage);
		assertEquals("夜航灯光组", text(a, R.id.company_name_tv));
		click(v(a, R.id.complete_bt));
		assertEquals("时间不能为空", toast());
		pickTime(a);
		// Only the yyyy-MM-dd HH:mm shape is checked, since the picked time is whatever the picker
		// held.
		assertTrue(text(a, R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// pictures: added through PublishActivity, viewed big, kept
		click(v(a, R.id.add_picture_rl));
		assertTrue(topPage(a) instanceof AddPicturePage);
		// Cell 0 starts PublishActivity for a result, and answer replies to it with two photos.
		click(cell(a, 0));
		Intent add = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(PublishActivity.class.getName(), add.getComponent().getClassName());
		answer(a, photos(picture("c2"), picture("c3")));
		click(cell(a, 1));
		assertTrue(topPage(a) instanceof UpdateShowPublishBigPicturePage);
		click(v(a, R.id.title_back_img));
		// Three grid cells, the first one plus the two photos, while image_sum below counts only
		// the photos, hence 2张.
		assertEquals(3, ((AdapterView<?>) v(a, R.id.activity_gridview_gv)).getCount());
		click(v(a, R.id.title_right_tv));
		assertEquals("2张", text(a, R.id.image_sum));

		// Completes the claim and moves to the invitation page. The post id is read from that
		// page's arguments because this flow created the post.
		click(v(a, R.id.complete_and_invation_bt));
		waitFor("invitation page", () -> topPage(a) instanceof InvationPage);
		assertEquals("项目：夜航", text(a, R.id.invation_post_name_tv));
		String postId = ((TeMeProductDetail) topPage(a).getArguments().getSerializable("prodetail")).getPost_id();
		// The first post_join entry is this user's, because the post is new and only they claimed
		// it.
		JSONObject join = detail(postId, user.getString("uid")).getJSONArray("post_join").getJSONObject(0);
		assertEquals(user.getString("uid"), join.getString("uid"));
		assertEquals("灯光师", join.getString("role_name"));
		assertEquals("夜航灯光组", join.getString("company_name"));
		assertEquals("我打的灯", join.getString("content"));
		assertEquals(2, join.getJSONArray("photo").size());
		// complete_tv on the invitation page finishes the whole activity.
		click(v(a, R.id.complete_tv));
		assertTrue(a.isFinishing());
	}

	/**
	 * Claims an existing post from its detail page with a listed role and company and a searched
	 * video. It then invites a followed user by chat and a phone contact by SMS. Finally it
	 * reopens the claim from the post, first to edit its text and then to delete one picture,
	 * checking the stored media after each save.
	 */
	@Test
	public void claimFromTheDetailPageInviteAndReEdit() throws Exception {
		JSONObject author = signUp("13800075101", "作者");
		JSONObject friend = signUp("13800075102", "好友");
		JSONObject me = verified("13800075103", "参与者");
		JSONObject p = new JSONObject();
		p.put("name", "晨雾");
		p.put("content", "晨雾的介绍");
		p.put("create_uid", author.getString("uid"));
		p.put("category_id", "1");
		p.put("image", new String[] { "blue.png" });
		// Another user creates the post through the API, so the claim below is its first and only
		// post_join entry.
		String postId = api("upload_post", p).getJSONObject("data").getString("post_id");
		JSONObject f = new JSONObject();
		f.put("from_uid", me.getString("uid"));
		f.put("followed_uid", friend.getString("uid"));
		f.put("action", "1");
		// me follows friend, so friend's row appears on the attention page later.
		api("addFollow", f);
		// Seeds the device contacts with one entry whose number has a country prefix and
		// separators; the SMS intent below must carry it as bare digits.
		giveContacts(new String[][] {{"王五", "+86 138-0007-5999"}});

		Bundle b = new Bundle();
		b.putString("post_id", postId);
		SubActivity a = openPage(ProductDetailPage.class, b);
		// Waits until the post's content text appears anywhere in the window, which shows the
		// detail has loaded.
		waitFor("detail", () -> texts(a.getWindow().getDecorView()).contains("晨雾的介绍"));
		click(v(a, R.id.claim_bt));
		assertTrue(topPage(a) instanceof CompleteAndRenlingPage);
		click(v(a, R.id.as_role_rl));
		waitFor("roles", () -> list(a, R.id.role_list).getCount() > 1);
		// Picks the second loaded row; the expected name is whatever the server lists there.
		clickItem(a, R.id.role_list, 1);
		assertEquals("导演", text(a, R.id.role_name_tv));
		click(v(a, R.id.company_rl));
		waitFor("companies", () -> list(a, R.id.company_list).getCount() > 1);
		clickItem(a, R.id.company_list, 1);
		assertEquals("星河影业", text(a, R.id.company_name_tv));
		put(a, R.id.content_et, "我是导演");
		pickTime(a);
		// add_video_rl then search_video_rl opens the video search; picking a result returns
		// straight to the claim page with a thumbnail shown.
		click(v(a, R.id.add_video_rl));
		click(v(a, R.id.search_video_rl));
		put(a, R.id.search_et, "夜景");
		click(v(a, R.id.btn_search));
		waitFor("videos", () -> list(a, R.id.lv).getCount() > 1);
		clickItem(a, R.id.lv, 1);
		assertTrue(topPage(a) instanceof CompleteAndRenlingPage);
		assertEquals(View.VISIBLE, v(a, R.id.video_thumbnail_img).getVisibility());
		click(v(a, R.id.add_picture_rl));
		click(cell(a, 0));
		answer(a, photos(picture("e1"), picture("e2")));
		click(v(a, R.id.title_right_tv));
		click(v(a, R.id.complete_and_invation_bt));
		waitFor("invitation page", () -> topPage(a) instanceof InvationPage);
		JSONArray joins = detail(postId, me.getString("uid")).getJSONArray("post_join");
		assertEquals(1, joins.size());
		assertEquals("导演", joins.getJSONObject(0).getString("role_name"));
		JSONArray media = joins.getJSONObject(0).getJSONArray("photo");
		// Three media entries: the two photos, then the video last, flagged by is_video.
		assertEquals(3, media.size());
		JSONObject video = media.getJSONObject(2);
		assertEquals("1", video.getString("is_video"));
		assertTrue(video.getString("video_url").endsWith("/videos/1"));

		// the people one follows: a row opens the chat with the invitation
		click(v(a, R.id.invation_attention_rl));
		// Tapping a followed user's row below opens a chat prefilled with an invitation naming the
		// post.
		assertTrue(topPage(a) instanceof AttentionPage);
		waitFor("follows", () -> texts(v(a, R.id.lv_myself_attention)).contains("好友"));
		click(list(a, R.id.lv_myself_attention).getChildAt(1));
		assertTrue(topPage(a) instanceof ChatPage);
		assertEquals("我认领了项目《晨雾》，邀请你一起来认领", text(a, R.id.chat_content_et));
		// Two backs pop the chat and attention pages back to the invitation page; idle lets the
		// pops settle before the next tap.
		a.onBackPressed();
		a.onBackPressed();
		idle();
		// phone contacts: invited by SMS
		click(v(a, R.id.invation_contacts_rl));
		assertTrue(topPage(a) instanceof MobileContactsInvationPage);
		waitFor("contacts", () -> texts(v(a, R.id.mobile_contacts_list)).contains("王五"));
		View wangwu = list(a, R.id.mobile_contacts_list).getChildAt(0);
		// The row's texts are only the name and the invite label; the number is not shown.
		assertEquals("王五\n邀请\n", texts(wangwu));
		// its A-Z bar, not tied to this list, is touched without harm
		v(a, R.id.sidebar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(topPage(a) instanceof MobileContactsInvationPage);
		click(wangwu.findViewById(R.id.invation_tv));
		Intent sms = shadowOf(a).getNextStartedActivity();
		// The SMS goes to the contact's number stripped to digits, and its body names the post.
		assertEquals("smsto:13800075999", sms.getDataString());
		assertEquals("我在特内个认领了项目《晨雾》，来开通特内个一起认领吧", sms.getStringExtra("sms_body"));
		a.onBackPressed();
		idle();
		click(v(a, R.id.complete_tv));
		assertTrue(a.isFinishing());

		// the claim shows on the post; its owner edits the text: pictures and video stay
		SubActivity d = openPage(ProductDetailPage.class, b);
		// A fresh activity on the same post must list the claim, and the claim's row offers
		// edit_ll to its owner.
		waitFor("claimant", () -> texts(v(d, R.id.join_gridview)).contains("我是导演"));
		click(((AdapterView<?>) v(d, R.id.join_gridview)).getChildAt(0).findViewById(R.id.edit_ll));
		assertTrue(topPage(d) instanceof CompleteAndRenlingPage);
		assertEquals("我是导演", text(d, R.id.content_et));
		// Two pictures plus a visible thumbnail show that the edit page was filled with the stored
		// media.
		assertEquals("2张", text(d, R.id.image_sum));
		assertEquals(View.VISIBLE, v(d, R.id.video_thumbnail_img).getVisibility());
		put(d, R.id.content_et, "我是导演和编剧");
		click(v(d, R.id.complete_bt));
		waitFor("back on the post", () -> topPage(d) instanceof ProductDetailPage);
		joins = detail(postId, me.getString("uid")).getJSONArray("post_join");
		assertEquals(1, joins.size());
		assertEquals("我是导演和编剧", joins.getJSONObject(0).getString("content"));
		// Saving only new text must leave the media array equal to before, in the same order.
		assertEquals(media, joins.getJSONObject(0).getJSONArray("photo"));

		// again, removing the first picture in the picture page: just that one goes
		click(((AdapterView<?>) v(d, R.id.join_gridview)).getChildAt(0).findViewById(R.id.edit_ll));
		click(v(d, R.id.add_picture_rl));
		// The long press precedes the tap on the first child's delete_bt; idle lets the grid
		// settle in between.
		cell(d, 0).performLongClick();
		idle();
		click(((ViewGroup) v(d, R.id.activity_gridview_gv)).getChildAt(0).findViewById(R.id.delete_bt));
		click(v(d, R.id.title_right_tv));
		assertEquals("1张", text(d, R.id.image_sum));
		click(v(d, R.id.complete_bt));
		waitFor("back on the post", () -> topPage(d) instanceof ProductDetailPage);
		JSONArray left = detail(postId, me.getString("uid")).getJSONArray("post_join").getJSONObject(0).getJSONArray("photo");
		// Two remain: the former second photo, now first, then the video.
		assertEquals(2, left.size());
		assertEquals(media.get(1), left.get(0));
		assertEquals(video, left.get(1));
	}

	/**
	 * Without a real-name check, the claim button shows a dialog. Its left button publishes the
	 * post unclaimed and finishes the activity, and the claim page never opens.
	 */
	@Test
	public void withoutRealNameThePostIsPublishedUnclaimed() throws Exception {
		JSONObject user = signUp("13800075201", "未实名");
		logIn(user);
		SubActivity a = productPage(picture("u1"));
		fillIn(a, "未认领");
		click(v(a, R.id.complete_and_renling_bt));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("实名之后才能认领"));
		click(dialog.findViewById(R.id.custom_dialog_left_bt));
		waitFor("published", () -> a.isFinishing());
		assertFalse(topPage(a) instanceof CompleteAndRenlingPage);
		// PublishTest.post finds the stored post by author and name.
		assertEquals("未认领", app.zenronia.teme.publish.PublishTest.post(user.getString("uid"), "未认领").getString("name"));
	}
}
