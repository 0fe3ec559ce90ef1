/*
 * Walks registration on StartActivity through two steps: the phone page (RegisterFragment), then
 * the details page (RegisterNextFragment) with code, password, name and at least three industries.
 * It also provides static helpers that LoginTest imports. These helpers reach the start screen,
 * find and fill views on the top page, cut the SMS countdown short, wait for the resend reply
 * through EventBus, and wait for a toast. Checks the page makes itself are asserted right after a
 * click, while those needing the server are waited for.
 */
package app.zenronia.teme.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.register_login.RegisterFragment;
import app.zenronia.teme.activity.register_login.RegisterNextFragment;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.activity.subpage.myself.setting.CategoryDirPage;

import com.alibaba.fastjson.JSONObject;
import com.event.EventMessage;
import com.util.PreferencesUtils;
import com.zenronia.TeMe.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {

	/** A first start of the app, swiped past the guide to the start screen. */
	static StartActivity startScreen() {
		// The package's launch intent, so StartActivity starts as it would from the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		StartActivity a = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		((ViewPager) a.findViewById(R.id.guide_pager)).setCurrentItem(3, false);
		// Runs the queued main-thread work so the pager switch takes effect before the first
		// click.
		idle();
		return a;
	}

	/** A view of the page on top (pages below it keep their views, some with the same ids). */
	static View on(SubActivity a, int id) {
		// Searching from the top fragment's view avoids same-id views on pages below. For example,
		// login_mobile_et exists on both the login page and the register page.
		return topPage(a).getView().findViewById(id);
	}

	/**
	 * Fails with a ClassCastException if the view is not an EditText, or a NullPointerException if
	 * the top page lacks it.
	 */
	static void enter(SubActivity a, int id, String text) {
		((EditText) on(a, id)).setText(text);
	}

	/** Lets the page's 120-second countdown end after about a second, as if the time had passed. */
	static void endCountdown(Object page) throws Exception {
		// getDeclaredField does not search superclasses, so "time" must be declared on the page's
		// own class, and it must be an int for setInt.
		Field time = page.getClass().getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(page, 1);
	}

	/** Hears the app's EventBus messages, to tell when the server's reply to a code request has arrived. */
	public static class Ear {
		/**
		 * Filled on the main thread by EventBus and read by resend's wait condition.
		 */
		final List<EventMessage> heard = new ArrayList<EventMessage>();

		/**
		 * This EventBus version finds handlers by the onEvent name prefix, and the MainThread
		 * suffix delivers them on the main thread.
		 */
		public void onEventMainThread(EventMessage e) {
			heard.add(e);
		}
	}

	/** Clicks the resend button and waits until the app has had the server's reply to it. */
	static boolean resend(Button resend) {
		Ear ear = new Ear();
		// Registered before the click so a fast reply is not missed. Unregistered once the reply
		// has come.
		EventBus.getDefault().register(ear);
		click(resend);
		assertFalse(resend.isEnabled());
		waitFor("code reply", () -> ear.heard.stream().anyMatch(e -> e.getType().equals("UserEngine")));
		EventBus.getDefault().unregister(ear);
		// Takes the success flag from the first "UserEngine" message and ignores other types.
		// getBoolean gives false when the key is missing.
		return ear.heard.stream().filter(e -> e.getType().equals("UserEngine")).findFirst().get().getBundle()
				.getBoolean("success");
	}

	static void toast(String text) {
		// Matches only the latest toast's exact text. A toast with that text left over from an
		// earlier step satisfies the wait at once.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void stepOneRefusesBadNumbers() throws Exception {
		signUp("13800010001", "甲");
		StartActivity a = startScreen();
		click(a.findViewById(R.id.register_bt));
		// The code read before any request. It must be unchanged after the refused numbers,
		// showing none of them got a code sent.
		String before = server.lastSmsCode();
		click(on(a, R.id.register_next_bt));
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// One is ten digits. The other has eleven digits but starts with 12.
		for (String bad : new String[] {"1380001000", "12800010002"}) {
			enter(a, R.id.login_mobile_et, bad);
			click(on(a, R.id.register_next_bt));
			assertEquals(bad, "手机号格式不正确", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, server.lastSmsCode());
		// a registered number: the server refuses, the page stays
		enter(a, R.id.login_mobile_et, "13800010001");
		click(on(a, R.id.register_next_bt));
		toast("该手机号已注册");
		assertTrue(topPage(a) instanceof RegisterFragment);
	}

	@Test
	public void registerInTwoSteps() throws Exception {
		StartActivity a = startScreen();
		click(a.findViewById(R.id.register_bt));
		enter(a, R.id.login_mobile_et, "13800010100");
		click(on(a, R.id.register_next_bt));
		// A fresh number passes step one, and step two opens once the server has answered.
		waitFor("step 2", () -> topPage(a) instanceof RegisterNextFragment);
		RegisterNextFragment next = (RegisterNextFragment) topPage(a);
		Button resend = (Button) a.findViewById(R.id.regist_verification_bt);
		// Still disabled because the countdown started by step one is running.
		assertFalse(resend.isEnabled());

		// industries: fewer than three are refused
		click(on(a, R.id.hangye_rl));
		// More than three industry rows are needed so that child 3 exists.
		waitFor("industries", () -> topPage(a) instanceof CategoryDirPage
				&& ((LinearLayout) a.findViewById(R.id.tag_ll)).getChildCount() > 3);
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.tag_ll);
		// Rows 0 and 2 make only two industries, so they are refused. Adding row 3 makes three,
		// and completing returns to step two.
		click(rows.getChildAt(0));
		click(rows.getChildAt(2));
		click(on(a, R.id.complete_tv));
		assertEquals("最少选择三个感兴趣的行业", ShadowToast.getTextOfLatestToast());
		assertTrue(topPage(a) instanceof CategoryDirPage);
		click(rows.getChildAt(3));
		click(on(a, R.id.complete_tv));
		assertSame(next, topPage(a));
		// The chosen industries are joined with commas in row order.
		assertEquals("影视,音乐,摄影", ((TextView) a.findViewById(R.id.login_position_et)).getText().toString());

		// after the countdown the button sends a new code and the page stays
		endCountdown(next);
		waitFor("countdown end", resend::isEnabled);
		assertTrue(resend(resend));
		idle();
		// A successful resend starts no activity, so the user stays on step two.
		assertNull(shadowOf(a).getNextStartedActivity());

		String code = server.lastSmsCode();
		// A code sure to differ from the real one: "1001" if the server's code is "1000", and
		// "1000" otherwise.
		enter(a, R.id.regist_code_et, code.equals("1000") ? "1001" : "1000");
		enter(a, R.id.login_psd_et, "pass01");
		enter(a, R.id.login_name_et, "新人乙");
		click(on(a, R.id.login_bt));
		toast("验证码错误");
		assertSame(next, topPage(a));

		enter(a, R.id.regist_code_et, code);
		click(on(a, R.id.login_bt));
		// The right code completes registration, finishes the start activity and opens
		// MainActivity.
		waitFor("main screen", () -> a.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("新人乙", app().getCurrentUser().getName());
		// The phone is kept under "phone", the number LoginTest later finds prefilled.
		assertEquals("13800010100", PreferencesUtils.getString(a, "phone"));
		JSONObject login = new JSONObject();
		login.put("phone", "13800010100");
		login.put("password", "pass01");
		// A login through the API confirms that the account has the typed password and the three
		// industries.
		JSONObject user = api("login", login).getJSONObject("data");
		assertEquals(app().getCurrentUser().getUid(), user.getString("uid"));
		assertEquals(3, user.getJSONArray("category").size());
	}
}
