/*
 * Drives the Message tab's chat features through the app's screens, then checks the result against
 * the server's own answers from api calls. Users are made with signUp and messages are seeded with
 * say. Each scene starts with logIn and then messageTab or openPage, and waitFor polls until the
 * asynchronous replies show on screen. The chat list is read through the adapter that the list's
 * HeaderViewListAdapter wraps. A Watcher registered on the default EventBus collects what
 * MessagePage's event handlers throw inside the bus.
 */
package app.zenronia.teme.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.activity.mainpage.message.ChatPage;
import app.zenronia.teme.activity.mainpage.message.ChatSetting;
import app.zenronia.teme.activity.subpage.ReportPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.adapter.MessageWeiXinAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.event.EventMessage;
import com.zenronia.TeMe.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Message tab's chat list, a chat between two users, the chat settings. */
public class ChatTest extends MessageTestCase {

	/**
	 * The ListView holds a HeaderViewListAdapter around the MessageWeiXinAdapter, so counts and
	 * items read here cover the chat rows only, with no header rows.
	 */
	private static MessageWeiXinAdapter chats(MainActivity main) {
		ListView rows = list(main.getWindow().getDecorView(), R.id.message_list);
		return (MessageWeiXinAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Looks the id up in the top page's view rather than the whole activity, so a view with the
	 * same id on a page lower in the stack is not found.
	 */
	private static View onTop(SubActivity sub, int id) {
		return topPage(sub).getView().findViewById(id);
	}

	@Test
	public void twoUsersChatAndTheReaderFindsItNewestFirstInTheMessageTab() throws Exception {
		// Three users: a writes to b on screen below, and c has already written to b, so b's list
		// ends up holding two chats to order.
		JSONObject a = signUp("13800050001", "阿明"), b = signUp("13800050002", "小白"), c = signUp("13800050003", "老陈");
		say(c, b, "早上好");
		// Puts more than a second between c's message and the one a sends below, so the two are
		// not sent within the same second when b's list is ordered.
		Thread.sleep(1100);
		logIn(a);
		Bundle space = new Bundle();
		space.putString("toUid", b.getString("uid"));
		SubActivity sa = openPage(PersonSpacePage.class, space);
		waitFor("person space", () -> shown(sa).contains("小白"));
		click(sa.findViewById(R.id.chat_bt));
		assertTrue(topPage(sa) instanceof ChatPage);
		// An empty send is refused with a toast; the single message found on the server below
		// shows that nothing was stored.
		click(sa.findViewById(R.id.chat_send_bt));
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		type(sa, R.id.chat_content_et, "你好，小白");
		click(sa.findViewById(R.id.chat_send_bt));
		EditText input = (EditText) sa.findViewById(R.id.chat_content_et);
		// The input being cleared and the text showing together mark the send as done; only then
		// is the server asked for the conversation.
		waitFor("sent", () -> input.length() == 0 && shown(sa).contains("你好，小白"));
		JSONArray talk = api("msg_detail", data("uid", b.getString("uid"), "oid", a.getString("uid"))).getJSONArray("data");
		assertEquals(1, talk.size());
		assertEquals(a.getString("uid"), talk.getJSONObject(0).getString("from"));

		logIn(b);
		MainActivity main = messageTab();
		// Two chats for b: a's, the newer, first and c's second.
		waitFor("chat list", () -> chats(main).getCount() == 2);
		assertEquals("阿明", chats(main).getItem(0).getName());
		assertEquals("老陈", chats(main).getItem(1).getName());
		assertTrue(shown(main).contains("你好，小白"));
		// Position 2 opens the chat with the first row's user, as the history check that follows
		// expects; positions ahead of it are not chat rows.
		list(main.getWindow().getDecorView(), R.id.message_list).performItemClick(null, 2, 0);
		SubActivity chat = next(main);
		waitFor("history", () -> shown(chat).contains("你好，小白"));
		assertTrue(shown(chat).contains("阿明"));
		type(chat, R.id.chat_content_et, "收到");
		click(chat.findViewById(R.id.chat_send_bt));
		EditText reply = (EditText) chat.findViewById(R.id.chat_content_et);
		waitFor("reply", () -> reply.length() == 0 && shown(chat).contains("收到"));
		// Asked from a's side this time, the reply is entry 1, after a's message, so the
		// conversation comes back oldest first.
		talk = api("msg_detail", data("uid", a.getString("uid"), "oid", b.getString("uid"))).getJSONArray("data");
		assertEquals(2, talk.size());
		assertEquals("收到", talk.getJSONObject(1).getString("content"));
	}

	/** Collects the failures of MessagePage's event handlers and counts the chat list replies. */
	public static class Watcher {
		/**
		 * Throwables from MessagePage's handlers, in the order the bus reported them.
		 */
		final List<Throwable> failures = new ArrayList<>();
		/**
		 * Chat list replies seen while registered; the test waits for this to go above zero.
		 */
		int chatLists;

		/**
		 * Found by the bus through its method name and run on the main thread; counts every chat
		 * list reply of type UserEngine, whatever its content.
		 */
		public void onEventMainThread(EventMessage e) {
			if (e.getRequestCode() == MessagePage.getChatList_requestCode && "UserEngine".equals(e.getType())) {
				chatLists++;
			}
		}

		/**
		 * The bus posts a SubscriberExceptionEvent when a subscriber throws; only those whose
		 * subscriber is a MessagePage are kept.
		 */
		public void onEvent(SubscriberExceptionEvent e) {
			if (e.causingSubscriber instanceof MessagePage) {
				failures.add(e.throwable);
			}
		}
	}

	@Test
	public void aNewUserSeesAnEmptyChatListUnderTheEntries() throws Exception {
		logIn(signUp("13800050011", "新人"));
		Watcher watcher = new Watcher();
		// Registered before the tab opens, so the first chat list reply is not missed.
		EventBus.getDefault().register(watcher);
		try {
			MainActivity main = messageTab();
			waitFor("chat list reply", () -> watcher.chatLists > 0);
			// Lets the main looper run the handlers that follow the reply before the failures and
			// the list are checked.
			idle();
			// Compared with an empty list rather than checked with isEmpty, so a failing run
			// prints the throwables.
			assertEquals(new ArrayList<Throwable>(), watcher.failures);
			assertEquals(0, chats(main).getCount());
			// The four entry rows still show, in this order, above the empty chat list.
			assertTrue(shown(main).contains("收到的赞\n收到的评论\n系统消息\nTCY消息\n"));
		} finally {
			// Unregistered in finally so the watcher does not stay on the default bus for later
			// tests.
			EventBus.getDefault().unregister(watcher);
		}
	}

	@Test
	public void chatSettingsOpenTheSpaceReportBlacklistAndClear() throws Exception {
		JSONObject a = signUp("13800050021", "阿兰"), b = signUp("13800050022", "小贝");
		// b writes first, so a's chat list has exactly one chat to open.
		say(b, a, "在吗");
		logIn(a);
		MainActivity main = messageTab();
		waitFor("chat list", () -> chats(main).getCount() == 1);
		list(main.getWindow().getDecorView(), R.id.message_list).performItemClick(null, 2, 0);
		SubActivity chat = next(main);
		waitFor("history", () -> shown(chat).contains("在吗"));
		click(chat.findViewById(R.id.chat_setting_bt));
		Fragment setting = topPage(chat);
		assertTrue(setting instanceof ChatSetting);
		assertTrue(shown(chat).contains("小贝"));

		click(onTop(chat, R.id.rl_person_space));
		assertTrue(topPage(chat) instanceof PersonSpacePage);
		// The space page gets b's uid as its toUid argument.
		assertEquals(b.getString("uid"), topPage(chat).getArguments().getString("toUid"));
		click(onTop(chat, R.id.title_back_img));
		// Back returns to the same ChatSetting instance, not a new one.
		assertEquals(setting, topPage(chat));

		click(onTop(chat, R.id.chat_report_rl));
		assertTrue(topPage(chat) instanceof ReportPage);
		assertEquals(b.getString("uid"), topPage(chat).getArguments().getString("oid"));
		// Ticks a reason and commits; the page drops back to the settings once the server answers,
		// and the report then shows in a's own system messages.
		click(onTop(chat, R.id.saorao_cb));
		click(onTop(chat, R.id.title_commit));
		waitFor("report sent", () -> topPage(chat) == setting);
		assertTrue(api("get_sysmsg", data("uid", a.getString("uid"), "page", "1")).toJSONString().contains("骚扰"));

		click(onTop(chat, R.id.add_blackName_list_rl));
		// The confirmation pop-up is read from ChatSetting's private field.
		PopupWindow pop = ReflectionHelpers.getField(setting, "blacklist_pop");
		assertTrue(pop.isShowing());
		click(pop.getContentView().findViewById(R.id.approve_real_name_tv));
		waitFor("blacklisted", () -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(api("get_blacklist", data("uid", a.getString("uid"))).toJSONString().contains("小贝"));
		// The blacklist is kept on the server: b's message to a is refused, with the reason in
		// data.des.
		JSONObject refused = api("send_msg", data("from", b.getString("uid"), "to", a.getString("uid"), "content", "?"));
		assertEquals("对方已将你加入黑名单", refused.getJSONObject("data").getString("des"));

		click(onTop(chat, R.id.clear_chat_rl));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The left button confirms; the chat screen then finishes and a's chat list empties.
		click(confirm.findViewById(R.id.custom_dialog_left_bt));
		waitFor("cleared", () -> chat.isFinishing() && chats(main).getCount() == 0);
		assertEquals(0, api("chat_list", data("uid", a.getString("uid"))).getJSONArray("data").size());
		// Clearing removes the chat from a's list only; b's list still has it.
		assertEquals(1, api("chat_list", data("uid", b.getString("uid"))).getJSONArray("data").size());
	}
}
