package app.zenronia.teme.discover;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import app.zenronia.teme.AppTestCase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the Discover tests: posts made as the publish page sends them, lists, followed pages. */
abstract class DiscoverCase extends AppTestCase {

	/** A post by user, as PublishProductPage sends upload_post; returns the stored post. */
	static JSONObject post(JSONObject user, String name, String categoryId, String tag, String... images) throws Exception {
		JSONObject d = new JSONObject();
		d.put("name", name);
		d.put("content", name + "的介绍");
		d.put("create_uid", user.getString("uid"));
		d.put("category_id", categoryId);
		d.put("band_id", "");
		d.put("tag", new String[] {tag});
		d.put("image", images);
		return api("upload_post", d).getJSONObject("data");
	}

	/** The "name" of each item of a list the server answers. */
	static List<String> names(JSONArray list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			out.add(list.getJSONObject(i).getString("name"));
		}
		return out;
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The texts of every row of a list (headers left out), each row bound by the list's adapter. */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			out.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	/** The row that shows text, scrolled onto the screen. */
	static View row(ListView lv, String text) {
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < lv.getChildCount(); i++) {
				if (texts(lv.getChildAt(i)).contains(text)) {
					return lv.getChildAt(i);
				}
			}
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
				if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
					lv.setSelection(i);
					idle();
					break;
				}
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(lv));
	}

	/** A tap on the list item that shows text (delivered to the list's OnItemClickListener). */
	static void pick(ListView lv, String text) {
		View v = row(lv, text);
		int position = lv.getPositionForView(v);
		lv.performItemClick(v, position, lv.getItemIdAtPosition(position));
		idle();
	}

	/** Whether the loading dialog (a page shows it while it waits for the server) is up. */
	static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Whether a page has shown the loading dialog and the server's reply has taken it away. */
	static boolean answered() {
		return ShadowDialog.getLatestDialog() != null && !loading();
	}

}
