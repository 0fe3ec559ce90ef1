/*
 * Drives the settings page reached from the Me tab through each of its items. For each item it
 * checks what the user sees, such as toasts, list rows, labels, dialogs and started activities,
 * and then checks what the test server holds by querying it directly with ask. Every test signs up
 * its own user through meTab with a distinct phone number and reaches the page through settings,
 * which also checks the page type. The helpers fill, blackRow, write and size keep the UI steps
 * and the cache file setup short.
 */
package app.zenronia.teme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.activity.register_login.StartFragment;
import app.zenronia.teme.activity.subpage.WebViewDateFromNative;
import app.zenronia.teme.activity.subpage.myself.SettingPage;
import app.zenronia.teme.me.MeTestCase;

import com.alibaba.fastjson.JSONObject;
import com.util.FileUtils;
import com.util.PreferencesUtils;
import com.zenronia.TeMe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The settings page, opened from the Me tab. */
public class SettingsTest extends MeTestCase {

	/**
	 * Opens the settings page by clicking the Me tab's settings button. It fails at once if the
	 * top page is not SettingPage, so a later failure points at the item under test rather than at
	 * navigation.
	 */
	private static SubActivity settings(MainActivity main) {
		SubActivity settings = open(main, R.id.myself_setting_bt);
		assertTrue(topPage(settings) instanceof SettingPage);
		return settings;
	}

	/**
	 * Types the old, new and repeated password, then taps the title bar's right button to submit.
	 * The change-password item must already be open, because the three field ids are looked up on
	 * the current page.
	 */
	private static void fill(SubActivity page, String old, String fresh, String again) {
		((EditText) on(page, R.id.psd_1_et)).setText(old);
		((EditText) on(page, R.id.psd_2_et)).setText(fresh);
		((EditText) on(page, R.id.psd_3_et)).setText(again);
		click(on(page, R.id.title_right));
	}

	/**
	 * Checks the change-password refusals in order: an empty new password, a repetition that
	 * differs (newpass against newpas), then the server refusing a wrong old password. None of
	 * these may change the stored password. A success sends the user to StartActivity with
	 * StartFragment, after which the old password gives login result 101 and the new one gives
	 * 200.
	 */
	@Test
	public void changePasswordRefusesBadInputThenLogsInAnew() {
		MainActivity main = meTab("13800060601", "小孙");
		SubActivity page = settings(main);
		click(on(page, R.id.update_pwd_rl));
		// The toast is read straight after the tap, with no wait, so this refusal shows before any
		// server reply.
		fill(page, "secret1", "", "");
		assertEquals("密码不能为空", toast());
		fill(page, "secret1", "newpass", "newpas");
		assertEquals("两次密码输入不正确", toast());
		// A wrong old password passes the checks on the device and is refused by the server. That
		// toast appears only once the reply arrives, which is why this step polls with waitFor.
		fill(page, "wrong", "newpass", "newpass");
		waitFor("the server's refusal", () -> "密码错误".equals(toast()));
		// The refusal must leave the password unchanged: logging in with the old one still returns
		// 200.
		assertEquals(200, ask("login", "phone", "13800060601", "password", "secret1").getIntValue("result"));
		// a reply that is not JSON (a picture here) ends the wait without a crash
		String host = AppConstants.TeMeHost;
		// Points the static server host at an image file, so the change request gets back a body
		// that is not JSON. The old host was saved just above so it can be put back.
		AppConstants.TeMeHost = AppConstants.QiNiuImageURL + "red.png";
		fill(page, "secret1", "newpass", "newpass");
		// The wait ends once the latest dialog, the request's progress dialog, is no longer
		// showing after the reply that cannot be parsed.
		waitFor("the wait ended", () -> !ShadowDialog.getLatestDialog().isShowing());
		// TeMeHost is a static field, so it must be restored before the next request; otherwise
		// every later call in the process would go to the image.
		AppConstants.TeMeHost = host;
		// The unparseable reply must not have changed the password either.
		assertEquals(200, ask("login", "phone", "13800060601", "password", "secret1").getIntValue("result"));

		fill(page, "secret1", "newpass", "newpass");
		// peekNextStartedActivity polls without consuming the intent, which getNextStartedActivity
		// then takes for the checks below.
		waitFor("the start screen", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent start = shadowOf(page).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(StartFragment.class.getName(), start.getStringExtra(SubActivity.FRAGMENT_NAME));
		assertEquals("修改密码成功", toast());
		assertEquals(101, ask("login", "phone", "13800060601", "password", "secret1").getIntValue("result"));
		assertEquals(200, ask("login", "phone", "13800060601", "password", "newpass").getIntValue("result"));
	}

	/**
	 * Puts two users on the viewer's blacklist directly on the server with type 1. It then removes
	 * them one at a time by long-pressing a row and pressing the dialog's left button. After each
	 * removal it checks both the server's get_blacklist data and the row count of the on-screen
	 * list.
	 */
	@Test
	public void blacklistedPersonIsRemovedByLongPress() {
		MainActivity main = meTab("13800060701", "小钱");
		String me = app().getCurrentUser().getUid();
		String other = someone("13800060702", "路人甲");
		String second = someone("13800060703", "路人乙");
		ask("blacklist", "uid", me, "black_uid", other, "type", "1");
		ask("blacklist", "uid", me, "black_uid", second, "type", "1");
		SubActivity page = settings(main);
		click(on(page, R.id.black_list_rl));
		waitFor("the blacklist", () -> rows(on(page, R.id.black_list)).size() == 2);
		assertTrue(listed(on(page, R.id.black_list)).contains("路人甲"));
		// a dialog closed with the back key, then another row's: that row goes
		blackRow(page, "路人甲").performLongClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		// Lets the dismissal settle before the next long press, so getLatestDialog then returns
		// the new dialog and not the one closed by back.
		idle();
		blackRow(page, "路人乙").performLongClick();
		dialogButton(R.id.custom_dialog_left_bt);// 删除
		// Only the pressed row is removed: one entry remains, and its uid is the first person's,
		// whose dialog was dismissed with back.
		waitFor("the server forgets it", () -> ask("get_blacklist", "uid", me).getJSONArray("data").size() == 1);
		assertEquals(other, ask("get_blacklist", "uid", me).getJSONArray("data").getJSONObject(0).getString("uid"));
		waitFor("the list reloads", () -> rows(on(page, R.id.black_list)).size() == 1);
		blackRow(page, "路人甲").performLongClick();
		dialogButton(R.id.custom_dialog_left_bt);// 删除
		waitFor("the server forgets it", () -> ask("get_blacklist", "uid", me).getJSONArray("data").isEmpty());
		waitFor("the list reloads", () -> rows(on(page, R.id.black_list)).isEmpty());
	}

	/**
	 * Finds the row whose visible texts contain the name, by scanning the list's current rows. It
	 * throws AssertionError instead of returning null, so a missing person fails the test with
	 * that name in the message.
	 */
	private static View blackRow(SubActivity page, String name) {
		for (View row : rows(on(page, R.id.black_list))) {
			if (texts(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Empty feedback is refused with a toast read without waiting. The counter shows the number of
	 * characters typed out of 200. Submitting returns to SettingPage, and the server stores one
	 * suggestion carrying the user's uid and the exact text.
	 */
	@Test
	public void feedbackRefusesEmptyTextCountsAndIsStored() {
		MainActivity main = meTab("13800060801", "小李");
		String me = app().getCurrentUser().getUid();
		SubActivity page = settings(main);
		click(on(page, R.id.suggest_submit_rl));
		click(on(page, R.id.submit));
		assertEquals("意见不能为空", toast());
		((EditText) on(page, R.id.feedback_content)).setText("希望加夜间模式");
		// The counter follows setText itself, with no key events: the seven-character text gives
		// 7/200.
		assertEquals("7/200", texts(on(page, R.id.hint_num_tv)).trim());
		click(on(page, R.id.submit));
		// Submitting pops back to the settings page at once, before the stored suggestion is
		// checked.
		assertTrue(topPage(page) instanceof SettingPage);
		waitFor("the stored feedback", () -> !server.suggestions().isEmpty());
		JSONObject stored = server.suggestions().get(0);
		assertEquals(me, stored.getString("uid"));
		assertEquals("希望加夜间模式", stored.getString("suggestion"));
	}

	@Test
	public void aboutShowsTheVersionAndTheUserAgreement() throws Exception {
		MainActivity main = meTab("13800060901", "小赵");
		SubActivity page = settings(main);
		click(on(page, R.id.about_teme_rl));
		String version = page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName;
		assertEquals(version, texts(on(page, R.id.app_version_tv)).trim());
		click(on(page, R.id.user_protocol_tv));
		assertTrue(topPage(page) instanceof WebViewDateFromNative);
		assertEquals("用户协议", texts(on(page, R.id.title_tv)).trim());
		// Reads the agreement from R.raw.protocol as UTF-8 and compares it whole with the content
		// view. The length check stops two empty texts from matching trivially.
		try (InputStream in = page.getResources().openRawResource(R.raw.protocol)) {
			String agreement = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(agreement.length() > 20);
			assertEquals(agreement, ((android.widget.TextView) on(page, R.id.content_tv)).getText().toString());
		}
	}

	/**
	 * Writes 2048 bytes under the TeMe cache folder and 1024 bytes under uil-images. The page must
	 * total both: 3072 bytes is 3 × 1024, shown as 3.00KB. Clearing leaves 0 bytes under the cache
	 * root, and a second clear reports that there is no cache.
	 */
	@Test
	public void clearingTheCacheEmptiesItAndThenSaysThereIsNone() throws Exception {
		MainActivity main = meTab("13800061001", "小冯");
		// Root whose recursive total, summed by size, must be zero after clearing.
		File cache = FileUtils.getDiskCacheDir(main);
		write(new File(FileUtils.getDiskCacheDir(main, "TeMe"), "crop.jpg"), 2048);
		write(new File(cache, "uil-images/photo"), 1024);
		SubActivity page = settings(main);
		assertEquals("3.00KB", texts(on(page, R.id.cache_size_tv)).trim());
		click(on(page, R.id.clear_cache_rl));
		assertEquals("清理成功", toast());
		assertEquals(0, size(cache));
		click(on(page, R.id.clear_cache_rl));
		assertEquals("没有缓存", toast());

		// A freshly opened settings page recomputes the size and shows 0K, a different format from
		// the 3.00KB shown when something is cached.
		SubActivity again = settings(main);
		assertEquals("0K", texts(on(again, R.id.cache_size_tv)).trim());
		click(on(again, R.id.clear_cache_rl));
		assertEquals("没有缓存", toast());
	}

	/**
	 * One message from another user gives the viewer one chat. Confirming the clear-chat dialog
	 * must empty the viewer's chat list only.
	 */
	@Test
	public void clearingChatHistoryEmptiesTheChatList() {
		MainActivity main = meTab("13800061101", "小蒋");
		String me = app().getCurrentUser().getUid();
		String other = someone("13800061102", "老友");
		ask("send_msg", "from", other, "to", me, "content", "在吗");
		assertEquals(1, ask("chat_list", "uid", me).getJSONArray("data").size());
		SubActivity page = settings(main);
		click(on(page, R.id.clear_chat_rl));
		dialogButton(R.id.custom_dialog_left_bt);// 确定
		waitFor("the answer", () -> "操作成功".equals(toast()));
		assertTrue(ask("chat_list", "uid", me).getJSONArray("data").isEmpty());
		// Clearing is per user: the sender's own chat list keeps its single entry.
		assertEquals(1, ask("chat_list", "uid", other).getJSONArray("data").size());
	}

	@Test
	public void logOutBlanksTheStoredLoginAndForgetsTheUser() {
		MainActivity main = meTab("13800061201", "小韩");
		PreferencesUtils.putString(main, "phone", "13800061201");// as the login reply stores them
		PreferencesUtils.putString(main, "password", "secret1");
		SubActivity page = settings(main);
		// the clear-chat confirmation, closed by back, is not the one the logout item shows
		click(on(page, R.id.clear_chat_rl));
		ShadowDialog.getLatestDialog().onBackPressed();
		// Checking the warning text makes sure getLatestDialog now returns the logout dialog and
		// not the clear-chat one dismissed just before.
		click(on(page, R.id.logout_rl));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退出登录将会清除用户数据!"));
		dialogButton(R.id.custom_dialog_left_bt);// 退出
		// Both stored login values read as empty strings after logout.
		assertEquals("", PreferencesUtils.getString(main, "phone"));
		assertEquals("", PreferencesUtils.getString(main, "password"));
		Intent start = shadowOf(page).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(StartFragment.class.getName(), start.getStringExtra(SubActivity.FRAGMENT_NAME));
		// Both the settings SubActivity and MainActivity must be finishing, leaving only the start
		// screen.
		assertTrue(page.isFinishing() && main.isFinishing());
		// A null or empty uid both count as the user being forgotten.
		assertTrue(app().getCurrentUser().getUid() == null || app().getCurrentUser().getUid().isEmpty());
	}

	/**
	 * Creates the parent folders first, then writes that many zero bytes, so the file length
	 * equals the bytes argument exactly.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	/**
	 * Sums file lengths recursively through subfolders. listFiles returns null for a path that is
	 * not a readable directory, so dir must exist as a folder.
	 */
	private static long size(File dir) {
		long size = 0;
		for (File f : dir.listFiles()) {
			size += f.isDirectory() ? size(f) : f.length();
		}
		return size;
	}
}
