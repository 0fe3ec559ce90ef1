/*
 * Drives the login screen of StartActivity under Robolectric, reusing the helpers that
 * RegisterTest exposes. Each test creates a user with signUp, reaches the login page from the
 * start screen, types a phone and password into the top page's fields and clicks its login button.
 * The tests cover blank input, an unreachable host, a wrong password and a successful login that
 * finishes the activity and starts MainActivity. They also cover a password reset through the
 * forgot-password flow and a later launch that logs in with the stored phone and password. Checks
 * made on the page itself are asserted right after the click, while server replies are awaited
 * with waitFor or toast.
 */
package app.zenronia.teme.login;

import static app.zenronia.teme.login.RegisterTest.endCountdown;
import static app.zenronia.teme.login.RegisterTest.enter;
import static app.zenronia.teme.login.RegisterTest.on;
import static app.zenronia.teme.login.RegisterTest.resend;
import static app.zenronia.teme.login.RegisterTest.startScreen;
import static app.zenronia.teme.login.RegisterTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.register_login.ForgotPsdFragment;
import app.zenronia.teme.activity.register_login.LoginFragment;
import app.zenronia.teme.activity.register_login.RegisterFragment;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.start.StartTest;

import com.alibaba.fastjson.JSONObject;
import com.util.PreferencesUtils;
import com.zenronia.TeMe.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	/**
	 * Reaches the login page from the start screen. The assertion fails early if the button opened
	 * some other fragment.
	 */
	static StartActivity loginPage() {
		StartActivity a = startScreen();
		click(a.findViewById(R.id.login_bt));
		assertTrue(topPage(a) instanceof LoginFragment);
		return a;
	}

	/**
	 * Types into the fields of the top page and clicks its button, without waiting, so callers
	 * must wait for the toast or for the activity to finish.
	 */
	static void loginAs(StartActivity a, String phone, String password) {
		enter(a, R.id.login_mobile_et, phone);
		enter(a, R.id.login_psd_et, password);
		click(on(a, R.id.login_bt));
	}

	@Test
	public void logIn() throws Exception {
		JSONObject user = signUp("13800011001", "丙");
		StartActivity a = loginPage();
		// A one-space password counts as empty. The toast is read at once, unlike the server
		// replies below, because the refusal comes from the page itself.
		loginAs(a, "13800011001", " ");
		assertEquals("帐户名或者密码不能为空", ShadowToast.getTextOfLatestToast());

		// the server out of reach: the page hears of it, closes its dialog and stays
		String host = AppConstants.TeMeHost;
		// Port 0 gets a free port from the system. Closing the socket at the end of the try leaves
		// nothing listening there, so the request fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppConstants.TeMeHost = "http://127.0.0.1:" + closed.getLocalPort() + "/teme";
		}
		loginAs(a, "13800011001", "secret1");
		// The dialog shown while the request runs is the signal here, not a toast.
		waitFor("no reply", () -> !ShadowDialog.getLatestDialog().isShowing());
		AppConstants.TeMeHost = host;
		assertTrue(topPage(a) instanceof LoginFragment);

		// a wrong password: the server's message, the page stays, nobody is logged in
		loginAs(a, "13800011001", "wrong1");
		toast("密码错误");
		assertTrue(topPage(a) instanceof LoginFragment);
		assertFalse(a.isFinishing());
		// An empty uid on the current user is how these tests tell that nobody is logged in.
		assertTrue(TextUtils.isEmpty(app().getCurrentUser().getUid()));

		loginAs(a, "13800011001", "secret1");
		// A successful login finishes the start activity, and the intent it started names
		// MainActivity.
		waitFor("main screen", () -> a.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(user.getString("uid"), app().getCurrentUser().getUid());
		assertEquals("丙", app().getCurrentUser().getName());

		// the login page offered later has the number filled in
		Intent again = new Intent(a, StartActivity.class).putExtra(SubActivity.FRAGMENT_NAME,
				LoginFragment.class.getName());
		// A fresh StartActivity opened straight at LoginFragment through
		// SubActivity.FRAGMENT_NAME, skipping the guide and the start screen.
		StartActivity b = Robolectric.buildActivity(StartActivity.class, again).setup().get();
		assertEquals("13800011001", ((TextView) b.findViewById(R.id.login_mobile_et)).getText().toString());
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() throws Exception {
		signUp("13800012001", "丁");
		StartActivity a = loginPage();
		// Forgot-password reuses RegisterFragment, and only its heading "忘记密码" (forgot password)
		// tells it apart from registration.
		click(on(a, R.id.find_password_bt));
		assertTrue(topPage(a) instanceof RegisterFragment);
		assertTrue(texts(topPage(a).getView()).contains("忘记密码"));
		// An unregistered number is refused by the server, so the page stays.
		enter(a, R.id.login_mobile_et, "13800012999");
		click(on(a, R.id.register_next_bt));
		toast("该手机号尚未注册");
		assertTrue(topPage(a) instanceof RegisterFragment);

		enter(a, R.id.login_mobile_et, "13800012001");
		click(on(a, R.id.register_next_bt));
		// ForgotPsdFragment reuses the register ids: regist_code_et holds the code, and
		// login_psd_et and login_name_et hold the new password and its repetition.
		waitFor("reset page", () -> topPage(a) instanceof ForgotPsdFragment);
		ForgotPsdFragment page = (ForgotPsdFragment) topPage(a);
		enter(a, R.id.regist_code_et, server.lastSmsCode());
		enter(a, R.id.login_psd_et, "newpass1");
		enter(a, R.id.login_name_et, "newpass2");
		click(on(a, R.id.login_bt));
		// The page catches mismatched passwords itself, so the toast needs no wait.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		// after the countdown a new code can be asked for; only the new one counts
		Button resendButton = (Button) a.findViewById(R.id.regist_verification_bt);
		endCountdown(page);
		waitFor("countdown end", resendButton::isEnabled);
		String old = server.lastSmsCode();
		assertTrue(resend(resendButton));
		String code = server.lastSmsCode();
		enter(a, R.id.login_name_et, "newpass1");
		// The server may send the same code again. Only when the two codes differ can the old one
		// be tried and refused.
		if (!old.equals(code)) {
			enter(a, R.id.regist_code_et, old);
			click(on(a, R.id.login_bt));
			toast("验证码错误");
			// The same page instance stays on top after the refusal.
			assertSame(page, topPage(a));
		}
		enter(a, R.id.regist_code_et, code);
		click(on(a, R.id.login_bt));
		waitFor("login page", () -> topPage(a) instanceof LoginFragment);

		// secret1, the password the other tests log in with after signUp, is now refused.
		loginAs(a, "13800012001", "secret1");
		toast("密码错误");
		loginAs(a, "13800012001", "newpass1");
		waitFor("main screen", () -> a.isFinishing());
		assertEquals("丁", app().getCurrentUser().getName());
	}

	@Test
	public void laterStartLogsInWithTheStoredLogin() throws Exception {
		JSONObject user = signUp("13800013001", "戊");
		StartActivity a = loginPage();
		loginAs(a, "13800013001", "secret1");
		waitFor("main screen", () -> a.isFinishing());

		// the app starts anew: nobody in memory; the launcher logs in before the main screen
		logIn(new JSONObject());
		// The launcher runs again and, with a stored login, finishes toward the main screen.
		StartActivity again = StartTest.launch();
		waitFor("main screen", () -> again.isFinishing());
		assertEquals(user.getString("uid"), app().getCurrentUser().getUid());
		// MainActivity is built from the very intent the launcher started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		click(main.findViewById(R.id.tab_myself_tv));
		assertEquals("戊", ((TextView) main.findViewById(R.id.myself_name_tv)).getText().toString());

		// a password changed elsewhere: the server's reason, then the main screen as a guest
		PreferencesUtils.putString(a, "password", "wrong1");
		logIn(new JSONObject());
		StartActivity refused = StartTest.launch();
		waitFor("main screen", () -> refused.isFinishing());
		// The refusal shows only as a toast. The launcher still opens MainActivity, and the uid
		// stays empty.
		toast("密码错误");
		assertTrue(TextUtils.isEmpty(app().getCurrentUser().getUid()));
		assertEquals(MainActivity.class.getName(),
				shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
	}
}
