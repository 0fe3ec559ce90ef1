package app.zenronia.teme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stub.StubServer;

/** Base of the app's tests: a fresh stub server per test class, the app's settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		String base = "http://127.0.0.1:" + server.port();
		AppConstants.HOST = base;
		AppConstants.TeMeHost = base + "/teme";
		AppConstants.QiNiuImageURL = base + "/files/";
		AppConstants.TeMeImageURL = base + "/files/";
		AppConstants.VideoURL = base + "/videos";
		AppConstants.QiNiuUploadHost = base;
	}

	/**
	 * Robolectric never destroys the activities of a test, so their pages stay on the app-wide
	 * EventBus and would take the next test's replies too (same request codes): take them off,
	 * once the replies this test asked for are handled (a later one would land in the next test).
	 */
	@After
	public void leaveBus() throws Exception {
		waitForReplies();
		Field f = EventBus.class.getDeclaredField("typesBySubscriber");
		f.setAccessible(true);
		for (Object subscriber : new ArrayList<Object>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	/** Runs the main looper until the condition holds (replies of the server arrive on it), 30 s at most. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until the app has handled every reply it asked the server for. */
	protected static void waitForReplies() {
		waitFor("the replies in flight", () -> {
			try {
				Field held = Class.forName("com.net.HoldingAsyncHttpClient").getDeclaredField("held");
				held.setAccessible(true);
				return ((Set<?>) held.get(null)).isEmpty();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends one query to the stub server as the app does (query + data) and returns its reply,
	 * after the replies in flight, so that none of them is answered from the data it changes.
	 */
	protected static JSONObject api(String query, JSONObject data) throws Exception {
		waitForReplies();
		String q = "query=" + URLEncoder.encode(query, "UTF-8");
		if (data != null) {
			q += "&data=" + URLEncoder.encode(data.toJSONString(), "UTF-8");
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.TeMeHost + "?" + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a user on the stub server as the register pages do (code from its SMS) and returns it. */
	protected static JSONObject signUp(String phone, String name) throws Exception {
		JSONObject d = new JSONObject();
		d.put("act", "register");
		d.put("phone", phone);
		api("sendvcode", d);
		JSONObject r = new JSONObject();
		r.put("phone", phone);
		r.put("code", server.lastSmsCode());
		r.put("password", "secret1");
		r.put("name", name);
		r.put("category_id", new String[] {"1", "2", "3"});
		return api("register", r).getJSONObject("data");
	}

	/**
	 * Makes the user the app's current user, as UserEngine.Login does with the login reply, after
	 * the replies in flight (the Me tab's userinfo reply sets the current user too).
	 */
	protected static UserBean logIn(JSONObject user) {
		waitForReplies();
		UserBean bean = JSON.parseObject(user.toJSONString(), UserBean.class);
		TeMeApp.getInstance().setCurrentUser(bean);
		return bean;
	}

	/** Opens a page in a SubActivity as BaseActivity.gotoSubActivity does. */
	protected static SubActivity openPage(Class<?> page, Bundle bundle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class);
		intent.putExtra(SubActivity.FRAGMENT_NAME, page.getName());
		intent.putExtra(SubActivity.BUNDLE, bundle == null ? new Bundle() : bundle);
		SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** The data of a query from key/value pairs, in their order. */
	protected static JSONObject data(Object... kv) {
		JSONObject d = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			d.put((String) kv[i], kv[i + 1]);
		}
		return d;
	}

	/** The sub activity that the activity started last (gotoSubActivity), started as Android would. */
	protected static SubActivity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no page opened");
		}
		SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Gives the device these contacts ({name, number} rows), read by the app through its ContentResolver. */
	protected static void giveContacts(String[][] rows) {
		Contacts.rows = rows;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** The device's contacts: rows of {name, number} a test gives. */
	public static class Contacts extends ContentProvider {
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? r[1] : r[0];
				c.addRow(values);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts the main screen with its five tabs. */
	protected static MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** The page shown on top of a sub activity's container (the last one added). */
	protected static Fragment topPage(SubActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(activity.fragment_content_id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	/** All texts shown in a view tree, one per line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	protected static TeMeApp app() {
		return TeMeApp.getInstance();
	}
}
