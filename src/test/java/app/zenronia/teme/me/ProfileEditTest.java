/*
 * Edits a user's profile from the Me tab's edit page and checks each change both on the server
 * through user(uid) and on screen. For the avatar, the album pick is answered with a PNG written
 * in the app's files directory; the image is then cropped, uploaded and fetched back by its key.
 * For the job, the test walks through the company and role pickers, the industry picker and the
 * hot-tag picker, each returning to the edit page when completed. tapIndustry finds industry rows
 * by their name prefix, and names joins the "name" fields of a user's JSON array.
 */
package app.zenronia.teme.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.publish.AsRolePage;
import app.zenronia.teme.activity.mainpage.publish.CompanyPage;
import app.zenronia.teme.activity.subpage.CorpImageViewPage;
import app.zenronia.teme.activity.subpage.myself.PersnSkillTabPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpaceEditDataPage;
import app.zenronia.teme.activity.subpage.myself.WorkNowPage;
import app.zenronia.teme.activity.subpage.myself.setting.CategoryDirPage;

import com.alibaba.fastjson.JSONObject;
import com.zenronia.TeMe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

/** Editing the profile from the Me tab. */
public class ProfileEditTest extends MeTestCase {

	/**
	 * Waiting for the account label to show the phone ensures the profile has loaded before any
	 * edit.
	 */
	private static SubActivity editPage(MainActivity main, String phone) {
		SubActivity edit = open(main, R.id.myself_edit_bt);
		waitFor("the profile", () -> texts(on(edit, R.id.zhanghao_tv)).contains(phone));
		return edit;
	}

	@Test
	public void avatarPickedFromAlbumIsCroppedUploadedAndKept() throws Exception {
		MainActivity main = meTab("13800060001", "阿远");
		String uid = app().getCurrentUser().getUid();
		SubActivity edit = editPage(main, "13800060001");

		click(on(edit, R.id.choose_img_rl));
		// The left button chooses the album, and the request started for a result is read back
		// from the shadow.
		dialogButton(R.id.custom_dialog_left_bt);// 相册
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 40 x 30 PNG is the photo the picker returns.
		File photo = new File(edit.getFilesDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answering the pick with RESULT_OK and the file's uri opens the crop page.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		assertTrue(topPage(edit) instanceof CorpImageViewPage);

		click(on(edit, R.id.title_right_tv));// 完成
		// Once the upload is done, the avatar field on the server holds the stored image's key.
		waitFor("the avatar on the server", () -> !user(uid).getString("avatar").isEmpty());
		waitFor("the upload message", () -> "上传成功".equals(toast()));
		assertTrue(topPage(edit) instanceof PersonSpaceEditDataPage);
		String key = user(uid).getString("avatar");
		// The image host's base URL followed by that key must serve a non-empty body.
		try (InputStream in = new URL(AppConstants.QiNiuImageURL + key).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		// The current user's avatar in memory becomes the same key.
		waitFor("the Me tab keeps the new avatar", () -> key.equals(app().getCurrentUser().getAvatar()));
	}

	@Test
	public void jobIndustriesAndTagsAreSavedAndShownAgain() {
		MainActivity main = meTab("13800060002", "阿青");
		String uid = app().getCurrentUser().getUid();
		SubActivity edit = editPage(main, "13800060002");

		// The job page chains two pickers. A company row returns to it, then a role row does too.
		click(on(edit, R.id.work_now_rl));
		assertTrue(topPage(edit) instanceof WorkNowPage);
		click(on(edit, R.id.company_et));
		assertTrue(topPage(edit) instanceof CompanyPage);
		View companies = on(edit, R.id.company_list);
		waitFor("the companies", () -> rows(companies).size() > 0);
		tapRow(companies, "青禾广告");
		assertTrue(topPage(edit) instanceof WorkNowPage);
		click(on(edit, R.id.position_et));
		assertTrue(topPage(edit) instanceof AsRolePage);
		View roles = on(edit, R.id.role_list);
		waitFor("the roles", () -> rows(roles).size() > 0);
		tapRow(roles, "摄影师");
		assertEquals("青禾广告", texts(on(edit, R.id.company_et)).trim());
		click(on(edit, R.id.complete_tv));
		assertTrue(topPage(edit) instanceof PersonSpaceEditDataPage);
		// The server stores ids, company 2 and role 3, for the names tapped.
		waitFor("the job on the server", () -> "2".equals(user(uid).getString("company_id")));
		assertEquals("3", user(uid).getString("role_id"));
		assertEquals("青禾广告摄影师", texts(on(edit, R.id.work_now_tv)).trim());
		// Saving the job leaves the three industries from sign-up untouched.
		assertEquals("the industries stay", 3, user(uid).getJSONArray("category").size());

		click(on(edit, R.id.position_direction));
		assertTrue(topPage(edit) instanceof CategoryDirPage);
		ViewGroup industries = (ViewGroup) on(edit, R.id.tag_ll);
		waitFor("the industries", () -> industries.getChildCount() > 3);
		tapIndustry(industries, "广告");// leaves 影视, 音乐
		click(on(edit, R.id.complete_tv));
		assertEquals("最少选择三个感兴趣的行业", toast());
		assertTrue(topPage(edit) instanceof CategoryDirPage);
		// The fourth row's name is its text up to the first slash or newline, matching how
		// tapIndustry compares by prefix.
		String fourth = texts(industries.getChildAt(3)).split("[/\n]")[0];
		tapIndustry(industries, fourth);
		click(on(edit, R.id.complete_tv));
		waitFor("the industries on the server", () -> names(user(uid), "category").contains(fourth));
		// The new industry follows the two kept ones in row order.
		assertEquals("影视,音乐," + fourth, names(user(uid), "category"));
		assertEquals("影视,音乐," + fourth, texts(on(edit, R.id.hangye_tv)).trim());

		click(on(edit, R.id.skill_tab_rl));
		assertTrue(topPage(edit) instanceof PersnSkillTabPage);
		ViewGroup tags = (ViewGroup) on(edit, R.id.flowlayout);
		// More than two tags are needed so children 0 and 1 both exist.
		waitFor("the hot tags", () -> tags.getChildCount() > 2);
		String first = texts(tags.getChildAt(0)).trim(), second = texts(tags.getChildAt(1)).trim();
		click(tags.getChildAt(0));
		click(tags.getChildAt(1));
		click(on(edit, R.id.title_complete_tv));
		// The two tags are saved in the order shown, joined with a comma.
		waitFor("the tags on the server", () -> names(user(uid), "tag").equals(first + "," + second));
		waitFor("back on the profile", () -> topPage(edit) instanceof PersonSpaceEditDataPage);
		assertEquals(first + "," + second, texts(on(edit, R.id.tag_tv)).trim());

		// The Me tab shows the company and role joined with no separator.
		waitFor("the Me tab shows the job", () -> texts(main.findViewById(R.id.myself_position_tv)).contains("青禾广告摄影师"));
	}

	private static void tapIndustry(ViewGroup industries, String name) {
		for (int i = 0; i < industries.getChildCount(); i++) {
			// Uses startsWith because a row's text carries more after the name.
			if (texts(industries.getChildAt(i)).startsWith(name)) {
				click(industries.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no industry " + name);
	}

	private static String names(JSONObject user, String list) {
		StringBuilder sb = new StringBuilder();
		// Joins each element's "name" with commas, so an empty array gives an empty string.
		for (int i = 0; i < user.getJSONArray(list).size(); i++) {
			sb.append(i > 0 ? "," : "").append(user.getJSONArray(list).getJSONObject(i).getString("name"));
		}
		return sb.toString();
	}
}
