/*
 * Drives publishing a post through PublishProductPage: photos from the picker or the camera, or a
 * video from the search or from an address, then title, content, category, brand and tags. Each
 * result is checked against what the server stored, found through post. Pages stack inside one
 * SubActivity, so the helpers read views from the top page. The picker's and PublishActivity's
 * results are answered by hand with answer, which delivers RESULT_OK to the oldest activity
 * started for a result. Upload failures are staged by pointing AppConstants.QiNiuUploadHost at a
 * port with no server or at a local HttpServer.
 */
package app.zenronia.teme.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.carmer.PublishActivity;
import app.zenronia.teme.activity.mainpage.publish.BandPage;
import app.zenronia.teme.activity.mainpage.publish.ProductCategoryPage;
import app.zenronia.teme.activity.mainpage.publish.PublishProductPage;
import app.zenronia.teme.activity.mainpage.publish.ShowPublishBigPicturePage;
import app.zenronia.teme.activity.subpage.AddNewTabsPage;
import app.zenronia.teme.activity.subpage.AddVideoPage;
import app.zenronia.teme.activity.subpage.CorpImageViewPage;
import app.zenronia.teme.activity.subpage.DiscoverVideoPage;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.activity.subpage.myself.PersnSkillTabPage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.photoselector.ui.PhotoSelectorActivity;
import com.sun.net.httpserver.HttpServer;
import com.view.common.CameraPreview;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Publishing a product from the Publish tab. */
public class PublishTest extends AppTestCase {

	/** A picture on the device, as the photo picker returns it ("file://" path). */
	public static String picture(String name) throws Exception {
		// Writes a real JPEG, black and 320 by 240, into the app's cache dir; a repeated name
		// overwrites the earlier file.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return "file://" + f.getAbsolutePath();
	}

	/** A view of the page on top (the pages below keep views with the same ids). */
	public static View v(SubActivity a, int id) {
		return topPage(a).getView().findViewById(id);
	}

	public static void put(SubActivity a, int id, String text) {
		((TextView) v(a, id)).setText(text);
	}

	public static ListView list(SubActivity a, int id) {
		View l = v(a, id);
		// Unwraps a pull-to-refresh list to its ListView; any other view must itself be a
		// ListView, or the cast fails.
		return l instanceof PullToRefreshListView ? ((PullToRefreshListView) l).getRefreshableView() : (ListView) l;
	}

	public static void clickItem(SubActivity a, int listId, int position) {
		// Clicks the row at that position through Robolectric's shadow, then runs the main looper
		// so the page changes the click causes are done.
		shadowOf(list(a, listId)).performItemClick(position);
		idle();
	}

	/** The picture of a photo grid's cell (the last cell adds pictures). */
	public static View cell(SubActivity a, int i) {
		// i counts grid cells from 0; with no photos, cell 0 is the add cell.
		return ((ViewGroup) v(a, R.id.activity_gridview_gv)).getChildAt(i).findViewById(R.id.img);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static SubActivity productPage(String... photos) {
		Bundle b = new Bundle();
		// Passed as the page's "photos" argument, in the same form as the picker's answer.
		b.putSerializable("photos", new ArrayList<String>(Arrays.asList(photos)));
		return openPage(PublishProductPage.class, b);
	}

	/** Answers an activity started for a result, as the picker or PublishActivity would. */
	public static void answer(Activity a, Intent data) {
		// Takes and removes the oldest activity started for a result, so each call answers one
		// request in the order they were made; throws if none is pending.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		idle();
	}

	public static Intent photos(String... paths) {
		return new Intent().putExtra("photos", new ArrayList<String>(Arrays.asList(paths)));
	}

	/** Fills title, content, the first category and the first brand on PublishProductPage. */
	public static void fillIn(SubActivity a, String title) {
		put(a, R.id.append_title_et, title);
		put(a, R.id.append_content_et, title + "的介绍");
		click(v(a, R.id.product_category_rl));
		// Waits for the category page and its rows, then picks the first; the first test expects
		// that to be category 1.
		waitFor("categories", () -> topPage(a) instanceof ProductCategoryPage && list(a, R.id.category_lv).getCount() > 0);
		clickItem(a, R.id.category_lv, 0);
		click(v(a, R.id.band_id_rl));
		// At least two brand rows, so position 1 exists to click.
		waitFor("brands", () -> topPage(a) instanceof BandPage && list(a, R.id.band_list).getCount() > 1);
		clickItem(a, R.id.band_list, 1);
		// Both pickers close back to the publish page.
		assertTrue(topPage(a) instanceof PublishProductPage);
	}

	/** The user's post of this name as the server keeps it. */
	public static JSONObject post(String uid, String name) throws Exception {
		JSONObject d = new JSONObject();
		d.put("uid", uid);
		d.put("page", "1");
		// Only page 1 of the user's posts is searched, and the first post with a matching name is
		// returned.
		for (Object o : api("postlist", d).getJSONObject("data").getJSONArray("res")) {
			if (((JSONObject) o).getString("name").equals(name)) {
				return (JSONObject) o;
			}
		}
		// An AssertionError, so a missing post fails the test with its name.
		throw new AssertionError("no post " + name);
	}

	@Test
	public void pickPhotosAndPublishThenOpenFromDiscover() throws Exception {
		JSONObject user = signUp("13800070001", "发布人");
		logIn(user);
		MainActivity main = startMain();
		click(main.findViewById(R.id.tab_publish_tv));
		// The publish tab hides the bottom tab bar.
		assertEquals(View.GONE, main.teme_bottom_layout.getVisibility());
		click(main.findViewById(R.id.photo_selector_bt));
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// The picker is asked for at most 8 photos.
		assertEquals(8, pick.getIntExtra("key_max", 0));
		answer(main, photos(picture("p1"), picture("p2")));
		SubActivity a = next(main);
		assertTrue(topPage(a) instanceof PublishProductPage);
		// Two photos plus the add cell make three grid cells.
		assertEquals(3, ((AdapterView<?>) v(a, R.id.activity_gridview_gv)).getCount());

		fillIn(a, "山间小屋");
		assertEquals("影视/电影/电视剧", ((TextView) v(a, R.id.category_name_tv)).getText().toString());
		// a brand of one's own, added from the search
		click(v(a, R.id.band_id_rl));
		put(a, R.id.search_et, "木作");
		// A brand search with no match shows the row that adds the typed brand.
		waitFor("nothing found", () -> v(a, R.id.add_band_rl).getVisibility() == View.VISIBLE);
		click(v(a, R.id.add_band_rl));
		waitFor("brand added", () -> topPage(a) instanceof PublishProductPage);
		assertEquals("木作", ((TextView) v(a, R.id.band_name_tv)).getText().toString());
		// tags: a hot one and a new one
		click(v(a, R.id.add_tab_rl));
		// Waits for the hot tags; more than one child, so that a tag and the last child both
		// exist.
		waitFor("hot tags", () -> topPage(a) instanceof PersnSkillTabPage && ((ViewGroup) v(a, R.id.flowlayout)).getChildCount() > 1);
		ViewGroup flow = (ViewGroup) v(a, R.id.flowlayout);
		String hot = ((TextView) flow.getChildAt(0)).getText().toString();
		click(flow.getChildAt(0));
		// The last child opens the page for a new tag.
		click(flow.getChildAt(flow.getChildCount() - 1));
		assertTrue(topPage(a) instanceof AddNewTabsPage);
		put(a, R.id.search_et, "榫卯");
		waitFor("no such tag", () -> v(a, R.id.add_tab_rl).getVisibility() == View.VISIBLE);
		click(v(a, R.id.add_tab_rl));
		waitFor("tag added", () -> topPage(a) instanceof PersnSkillTabPage);
		click(v(a, R.id.title_complete_tv));
		// Tags are joined with a comma in the order they were picked.
		assertEquals(hot + ",榫卯", ((TextView) v(a, R.id.tab_tv)).getText().toString());

		click(v(a, R.id.complete_bt));
		// The publish screen finishes once the post is stored.
		waitFor("published", () -> a.isFinishing());
		JSONObject post = post(user.getString("uid"), "山间小屋");
		assertEquals("山间小屋的介绍", post.getString("content"));
		assertEquals("木作", post.getString("band_name"));
		assertEquals("1", post.getString("category_id"));
		assertEquals(2, post.getJSONArray("tag").size());
		JSONArray photo = post.getJSONArray("photo");
		assertEquals(2, photo.size());
		// The stored thumbnail key is fetched from the test server's /files/ path, to show the
		// upload left a non-empty file there.
		HttpURLConnection file = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + server.port() + "/files/" + photo.getJSONObject(0).getString("thumb")).openConnection();
		assertEquals(200, file.getResponseCode());
		assertTrue(file.getContentLength() > 0);

		// the post shows in Discover's hot list and opens with its photos
		MainActivity discover = startMain();
		ListView hotList = ((PullToRefreshListView) discover.findViewById(R.id.main_discover_hot_list)).getRefreshableView();
		waitFor("hot list", () -> texts(hotList).contains("山间小屋"));
		View row = null;
		// Scans only the visible children for the row with the post's name; the wait above ensures
		// one is shown.
		for (int i = 0; i < hotList.getChildCount() && row == null; i++) {
			if (texts(hotList.getChildAt(i)).contains("山间小屋")) {
				row = hotList.getChildAt(i);
			}
		}
		click(row);
		SubActivity detail = next(discover);
		assertTrue(topPage(detail) instanceof ProductDetailPage);
		waitFor("detail", () -> texts(detail.getWindow().getDecorView()).contains("山间小屋的介绍"));
		// Both photos show on the detail page.
		assertEquals(2, ((AdapterView<?>) v(detail, R.id.sub_productr_detail_gridview)).getCount());
	}

	@Test
	public void missingFieldsAreRefusedAndAFailedUploadUnlocksThePage() throws Exception {
		logIn(signUp("13800070101", "缺项"));
		// opened without photos (as from the tab's video button): the grid offers the add tile only
		SubActivity a = openPage(PublishProductPage.class, null);
		// With no photo, the first check fails before any field is read.
		click(v(a, R.id.complete_bt));
		assertEquals("至少选择一幅图片", toast());
		click(cell(a, 0));
		Intent add = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(PublishActivity.class.getName(), add.getComponent().getClassName());
		// PublishActivity is started to hand its pictures back rather than to publish.
		assertTrue(add.getBooleanExtra("need_result", false));
		// Built by hand from the captured intent, since the shadow only records the start.
		PublishActivity more = Robolectric.buildActivity(PublishActivity.class, add).setup().get();
		click(more.findViewById(R.id.add_picture_bt));
		assertEquals(8, shadowOf(more).peekNextStartedActivityForResult().intent.getIntExtra("key_max", 0));
		answer(more, photos(picture("m1"), picture("m2")));
		// The label shows the picked count against the maximum of 8.
		assertEquals("已选2张，最多8张", ((TextView) more.findViewById(R.id.picture_count_tv)).getText().toString());
		click(more.findViewById(R.id.complete_bt));
		assertTrue(more.isFinishing());
		// PublishActivity's result intent is handed to the publish page as its answer.
		answer(a, shadowOf(more).getResultIntent());
		assertEquals(3, ((AdapterView<?>) v(a, R.id.activity_gridview_gv)).getCount());
		// The checks run in this order: pictures, title, content, brand, then category; each click
		// stops at the first missing one.
		click(v(a, R.id.complete_bt));
		assertEquals("标题不能为空", toast());
		put(a, R.id.append_title_et, "缺项作品");
		click(v(a, R.id.complete_bt));
		assertEquals("内容不能为空", toast());
		put(a, R.id.append_content_et, "内容");
		click(v(a, R.id.complete_bt));
		assertEquals("品牌不能为空", toast());
		click(v(a, R.id.band_id_rl));
		waitFor("brands", () -> topPage(a) instanceof BandPage && list(a, R.id.band_list).getCount() > 1);
		clickItem(a, R.id.band_list, 1);
		click(v(a, R.id.complete_bt));
		assertEquals("类别不能为空", toast());

		// a photo viewed big and dropped there leaves the grid
		click(cell(a, 1));
		assertTrue(topPage(a) instanceof ShowPublishBigPicturePage);
		assertEquals("2/2", ((TextView) v(a, R.id.picture_index_tv)).getText().toString());
		click(v(a, R.id.delete_picture_bt));
		assertEquals("1/1", ((TextView) v(a, R.id.picture_index_tv)).getText().toString());
		click(v(a, R.id.title_back_img));
		assertEquals(2, ((AdapterView<?>) v(a, R.id.activity_gridview_gv)).getCount());

		// the upload host does not answer: the page is usable again
		fillIn(a, "缺项作品");
		// Port 1 on the loopback address serves as an upload host with nothing answering.
		app.zenronia.teme.AppConstants.QiNiuUploadHost = "http://127.0.0.1:1";
		View publish = v(a, R.id.complete_bt);
		click(publish);
		// The button is locked while the upload runs; after the failure it must be clickable
		// again, with the dialog closed and the page still open.
		assertFalse(publish.isClickable());
		waitFor("upload failed", () -> publish.isClickable());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void anUploadAnsweredWithoutItsKeyPublishesNothing() throws Exception {
		JSONObject user = signUp("13800070401", "无键");
		logIn(user);
		SubActivity a = productPage(picture("k1"));
		fillIn(a, "无键作品");
		// an upload host that stores the file but leaves the key out of its answer
		HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host.createContext("/", ex -> {
			// The request body is read in full before the answer is sent.
			ex.getRequestBody().readAllBytes();
			// A 200 JSON answer with a hash field but no key field.
			byte[] body = "{\"hash\":\"Fh8x\"}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("X-Reqid", "k1");
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		host.start();
		try {
			app.zenronia.teme.AppConstants.QiNiuUploadHost = "http://127.0.0.1:" + host.getAddress().getPort();
			View publish = v(a, R.id.complete_bt);
			click(publish);
			waitFor("upload failed", () -> publish.isClickable());
			waitForReplies();
			assertFalse(a.isFinishing());
			// The page unlocks without finishing, and the server holds no post for the user.
			assertTrue(api("postlist", data("uid", user.getString("uid"), "page", "1")).getJSONObject("data").getJSONArray("res").isEmpty());
		} finally {
			// Stopped in finally with no delay, so a failed assertion does not leave the host
			// listening.
			host.stop(0);
		}
	}

	@Test
	public void cameraPreviewFlashSwitchAndShot() throws Exception {
		logIn(signUp("13800070201", "拍照"));
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Two cameras for the shadow: id 0 faces back, id 1 faces front.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		MainActivity main = startMain();
		// Passing through the circle tab first makes it the tab the cancel at the end must return
		// to, index 1.
		click(main.findViewById(R.id.tab_circle_tv));
		click(main.findViewById(R.id.tab_publish_tv));
		CameraPreview preview = (CameraPreview) ((ViewGroup) main.findViewById(R.id.camera_preview)).getChildAt(0);
		// the surface the phone would create for the preview
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls each surface callback by hand, as the device would on creating the preview's
		// surface, which starts the preview on camera 0.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(preview, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// a back camera with a flash
		Camera.Parameters parameters = camera.getParameters();
		// The back camera reports off, auto and on as its flash modes.
		shadowOf(parameters).setSupportedFlashModes("off", "auto", "on");
		camera.setParameters(parameters);
		Button flash = (Button) main.findViewById(R.id.control_flash_bt);
		String[] labels = { "闪关灯-自动", "闪关灯-打开", "闪关灯-关闭" }, modes = { "auto", "on", "off" };
		// Each press steps the flash through auto, on and off, and the button label follows.
		for (int i = 0; i < 3; i++) {
			click(flash);
			assertEquals(labels[i], flash.getText().toString());
			assertEquals(modes[i], camera.getParameters().getFlashMode());
		}
		// Switching opens camera 1 and releases the one in use.
		click(main.findViewById(R.id.button_cut));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isReleased());

		// a shot, used: it goes on to PublishProductPage as picked photos do, and the dialog closes
		click(main.findViewById(R.id.button_capture));
		// The shot brings up a confirmation dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(R.id.dialog_confirm));
		assertFalse(dialog.isShowing());
		SubActivity a = next(main);
		assertTrue(topPage(a) instanceof PublishProductPage);
		// One shot plus the add cell.
		assertEquals(2, ((AdapterView<?>) v(a, R.id.activity_gridview_gv)).getCount());
		// the next press shoots again; "重拍" closes the dialog and the preview runs again
		click(main.findViewById(R.id.button_capture));
		// The same dialog instance shows again.
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(R.id.dialog_cancel));
		assertFalse(dialog.isShowing());
		// The field is read again rather than reusing camera, which the switch above released.
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(preview, "camera")).isPreviewing());
		// and so does the press after it
		click(main.findViewById(R.id.button_capture));
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(R.id.dialog_cancel));

		// cancel returns to the tab shown before
		click(main.findViewById(R.id.cancle_button));
		assertEquals(View.VISIBLE, main.teme_bottom_layout.getVisibility());
		// The publish page is no longer marked as shown, and index 1, the circle tab, is current
		// again.
		assertFalse(main.tab2PageIsShow);
		assertEquals(1, main.currentPageIndex);
	}

	/** The Publish tab's video button: a searched video, picked, opens the publish page. */
	static SubActivity searchedVideo(MainActivity main) {
		click(main.findViewById(R.id.discover_video_bt));
		SubActivity a = next(main);
		assertTrue(topPage(a) instanceof DiscoverVideoPage);
		click(v(a, R.id.search_video_rl));
		// A blank keyword, one space, is refused with a toast before any search.
		put(a, R.id.search_et, " ");
		click(v(a, R.id.btn_search));
		assertEquals("关键字不能为空", toast());
		put(a, R.id.search_et, "预告");
		click(v(a, R.id.btn_search));
		// More than one row, so position 1, the video clicked below, exists.
		waitFor("videos", () -> list(a, R.id.lv).getCount() > 1);
		assertTrue(texts(v(a, R.id.lv)).contains("微电影《回家》预告片"));
		clickItem(a, R.id.lv, 1);
		assertTrue(topPage(a) instanceof PublishProductPage);
		// The picked video shows as a thumbnail on the publish page.
		assertEquals(View.VISIBLE, v(a, R.id.video_thumbnail_img).getVisibility());
		return a;
	}

	@Test
	public void videoFromTheSearchAndFromAnAddress() throws Exception {
		JSONObject user = signUp("13800070301", "视频");
		logIn(user);
		// the tab's video button: a searched video goes on to a new post, media enough alone
		MainActivity main = startMain();
		click(main.findViewById(R.id.tab_publish_tv));
		SubActivity a = searchedVideo(main);
		fillIn(a, "回家");
		// The video alone is enough media; no photo is added.
		click(v(a, R.id.complete_bt));
		waitFor("published", () -> a.isFinishing());
		JSONArray photo = post(user.getString("uid"), "回家").getJSONArray("photo");
		assertEquals(1, photo.size());
		// Stored as one entry flagged is_video "1", with the video and thumbnail addresses the
		// test server gives for the searched video.
		assertEquals("1", photo.getJSONObject(0).getString("is_video"));
		assertTrue(photo.getJSONObject(0).getString("video_url").endsWith("/videos/2"));
		assertTrue(photo.getJSONObject(0).getString("thumb").endsWith("/files/red.png"));

		// again, the video deleted by a long press: only the picture goes up
		SubActivity c = searchedVideo(main);
		// A long press brings out the video's delete button.
		v(c, R.id.video_thumbnail_img).performLongClick();
		click(v(c, R.id.video_delete_bt));
		assertEquals(View.GONE, v(c, R.id.video_thumbnail_img).getVisibility());
		// With the video gone, grid cell 0 adds a picture, answered with one photo.
		click(cell(c, 0));
		answer(c, photos(picture("v1")));
		fillIn(c, "回家的路");
		click(v(c, R.id.complete_bt));
		waitFor("published", () -> c.isFinishing());
		photo = post(user.getString("uid"), "回家的路").getJSONArray("photo");
		assertEquals(1, photo.size());
		// Only the picture is stored, flagged as not a video.
		assertEquals("0", photo.getJSONObject(0).getString("is_video"));

		// from the publish page: a video address with a cover picked from the album and cropped
		SubActivity b = productPage(picture("v2"));
		click(v(b, R.id.add_video_rl));
		click(v(b, R.id.video_address_rl));
		assertTrue(topPage(b) instanceof AddVideoPage);
		click(v(b, R.id.add_video_save));
		assertEquals("封面图片不能为空", toast());
		click(v(b, R.id.add_video_picture_iv));
		// The dialog's left button starts the pick that is answered next with a picture's URI.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_left_bt));
		answer(b, new Intent().setData(Uri.parse(picture("cover"))));
		assertTrue(topPage(b) instanceof CorpImageViewPage);
		// Confirms the crop; the wait returns to AddVideoPage once cropping is done.
		click(v(b, R.id.title_right_tv));
		waitFor("cropped", () -> topPage(b) instanceof AddVideoPage);
		click(v(b, R.id.add_video_save));
		// The cover is checked before the address, so the empty address is refused only now.
		assertEquals("视频地址不能为空", toast());
		put(b, R.id.URL_address_et, "http://127.0.0.1/my.mp4");
		click(v(b, R.id.add_video_save));
		assertTrue(topPage(b) instanceof PublishProductPage);
		assertEquals(View.VISIBLE, v(b, R.id.video_thumbnail_img).getVisibility());
		fillIn(b, "自己的视频");
		click(v(b, R.id.complete_bt));
		waitFor("published", () -> b.isFinishing());
		photo = post(user.getString("uid"), "自己的视频").getJSONArray("photo");
		// The picture and the video: the video is the second entry, and its thumb key starts with
		// "video".
		assertEquals(2, photo.size());
		assertEquals("http://127.0.0.1/my.mp4", photo.getJSONObject(1).getString("video_url"));
		assertTrue(photo.getJSONObject(1).getString("thumb").startsWith("video"));
	}
}
