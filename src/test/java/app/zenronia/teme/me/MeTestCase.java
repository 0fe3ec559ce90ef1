package app.zenronia.teme.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;

import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the Me tab and settings tests: start at the Me tab, follow the pages it opens. */
public abstract class MeTestCase extends AppTestCase {

	/** Collects the exceptions thrown by the pages' EventBus handlers (EventBus only logs them). */
	public static class Failures {
		final List<String> seen = new ArrayList<>();

		public void onEvent(SubscriberExceptionEvent e) {
			seen.add(e.causingSubscriber.getClass().getSimpleName() + ": " + e.throwable);
		}
	}

	private Failures failures;

	@Before
	public void watchHandlers() {
		failures = new Failures();
		EventBus.getDefault().register(failures);
	}

	@After
	public void noHandlerFailed() {
		EventBus.getDefault().unregister(failures);
		assertEquals("exceptions in event handlers", "[]", failures.seen.toString());
	}

	/** Signs a new user up and in, starts the main screen and shows the Me tab. */
	protected static MainActivity meTab(String phone, String name) {
		try {
			logIn(signUp(phone, name));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		MainActivity main = startMain();
		click(main.findViewById(R.id.tab_myself_tv));
		waitFor("the Me tab shows " + name, () -> texts(main.findViewById(R.id.main_content)).contains(name));
		return main;
	}

	/** Clicks an entry and returns the SubActivity it started, as Android would start it. */
	protected static SubActivity open(Activity from, int id) {
		click(from.findViewById(id));
		return next(from);
	}

	/** The view with that id on the page shown on top (pages below keep their views). */
	protected static View on(SubActivity activity, int id) {
		View v = topPage(activity).getView().findViewById(id);
		assertNotNull("the top page has no such view", v);
		return v;
	}

	/** Clicks a button (custom_dialog_left_bt / _right_bt) of the confirmation dialog on screen. */
	protected static void dialogButton(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View button = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
			if (button != null) {
				click(button);
				return;
			}
		}
		throw new AssertionError("no dialog with that button is showing");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static JSONObject json(Object... keyValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	/** Registers another user on the server and returns the uid. */
	protected static String someone(String phone, String name) {
		try {
			return signUp(phone, name).getString("uid");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Sends a query as the app does; keyValues make its data. */
	protected static JSONObject ask(String query, Object... keyValues) {
		try {
			return api(query, json(keyValues));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The user as the server has it now. */
	protected static JSONObject user(String uid) {
		return ask("userinfo", "uid", uid).getJSONObject("data");
	}

	/** The rows a pull-to-refresh list shows (laid out as on a 1080 x 1920 screen), as texts. */
	protected static List<View> rows(View list) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		lv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1920);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (lv.getFirstVisiblePosition() + i >= lv.getHeaderViewsCount()) {
				out.add(lv.getChildAt(i));
			}
		}
		return out;
	}

	/** The texts of all rows a pull-to-refresh list shows. */
	protected static String listed(View list) {
		StringBuilder sb = new StringBuilder();
		for (View row : rows(list)) {
			sb.append(texts(row));
		}
		return sb.toString();
	}

	/** Taps the first row of the list showing text, as a finger would. */
	protected static void tapRow(View list, String text) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				if (row.hasOnClickListeners()) {
					click(row);
				} else {
					int position = lv.getPositionForView(row);
					lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
					idle();
				}
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}
}
