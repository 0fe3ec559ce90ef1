package app.zenronia.teme.message;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import app.zenronia.teme.AppTestCase;
import app.zenronia.teme.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

/** Helpers of the message tests: the Message tab, its lists, chat messages sent on the server. */
abstract class MessageTestCase extends AppTestCase {

	/** Sends a chat message on the server as ChatPage does. */
	static void say(JSONObject from, JSONObject to, String content) throws Exception {
		api("send_msg", data("from", from.getString("uid"), "to", to.getString("uid"), "content", content));
	}

	/** The main screen showing the Message tab of the current user. */
	static MainActivity messageTab() {
		MainActivity main = startMain();
		click(main.findViewById(R.id.tab_message_tv));
		return main;
	}

	/** The list inside a pull-to-refresh list with the given id. */
	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
