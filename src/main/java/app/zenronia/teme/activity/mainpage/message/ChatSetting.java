/*
 * Shows the settings screen for a one-to-one chat: the other user's avatar, name and
 * company-plus-role, with rows that open their personal space, open a report page, clear the chat
 * history or add them to the blacklist. The peer comes from a serialized UserBean under the
 * argument key "bean", which processLogic reads after the views are bound, and each row's handler
 * then reads bean.getUid(). Clearing and blacklisting are asynchronous: each shows a loading
 * dialog and sends an engine request tagged with a request code, and the reply arrives as an
 * EventMessage in onEventMainThread, which matches both the code and the engine's TAG before
 * acting.
 */
package app.zenronia.teme.activity.mainpage.message;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.activity.subpage.ReportPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpacePage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.PromptManager;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

/**
 *  单聊设置界面
 */
public class ChatSetting extends BaseSubFragment {
	private View title_back_img;	//返回
	private RelativeLayout chat_report_rl;	//举报
	private RelativeLayout add_blackName_list_rl;//加入黑名单
	private CircleImageView head_portrait_img;//头像
	private RelativeLayout rl_person_space;//个人空间
	private RelativeLayout clear_chat_rl;//清空聊天记录
	private TextView people_name;	//聊天对象姓名
	private TextView people_zhiwei;	//聊天对象职位+公司	
	/**
	 * Peer user read from the arguments in processLogic; it stays null when no "bean" argument is
	 * given, and every click path and both confirm actions call bean.getUid(), so this screen must
	 * be opened with one.
	 */
	private UserBean bean;
	/**
	 * The popup and its inner layout are built once by initPop on the first blacklist click and
	 * reused; ll_popup is the part that slides in each time the popup is shown.
	 */
	private LinearLayout ll_popup;
	private PopupWindow blacklist_pop;
	private View rootView;
	private String toUid;//被聊天对象uid
	/**
	 * Built on first use by dialog() and reused; the cancel button sets it back to null, so the
	 * next request builds a fresh dialog.
	 */
	private AlertDialog clearChatDialog;
	/**
	 * Request codes that pair each engine request with its reply; onEventMainThread picks a branch
	 * only when both the code and the sending engine's TAG match.
	 */
	private int get_user_space_requestCode = 20047;
	private int clear_msg_requestCode = 20048;
	private  int ADD_BLACK_LIST = 20049;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// Kept because the blacklist popup is anchored to this root view at the bottom of the
		// screen.
		rootView = inflater.inflate(R.layout.page_sub_message_chatsetting, container, false);
		return rootView;
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		chat_report_rl = (RelativeLayout) view.findViewById(R.id.chat_report_rl);
		add_blackName_list_rl = (RelativeLayout) view.findViewById(R.id.add_blackName_list_rl);
		head_portrait_img = (CircleImageView) view.findViewById(R.id.head_portrait_img);
		rl_person_space = (RelativeLayout) view.findViewById(R.id.rl_person_space);
		people_name = (TextView) view.findViewById(R.id.people_name);
		people_zhiwei = (TextView) view.findViewById(R.id.people_zhiwei);
		clear_chat_rl = (RelativeLayout)view.findViewById(R.id.clear_chat_rl);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		// 个人空间
		case R.id.rl_person_space:
			Bundle bundle = new Bundle();
			bundle.putString("toUid", bean.getUid());
			// The peer's uid is passed twice: as an argument to changeSubFragment and under
			// "toUid" in the bundle.
			mActivity.changeSubFragment(this, getId(), PersonSpacePage.class.getName(), bean.getUid(), bundle);
			break;
		//清空聊天记录
		case R.id.clear_chat_rl:
			dialog();
			break;
			//点击加入黑名单
		case R.id.add_blackName_list_rl:
			// Later clicks skip initPop and only restart the slide-in animation and show the same
			// popup again.
			if (blacklist_pop ==null ) {
				initPop();
			}
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.pop_translate_in_form_bottom));
			blacklist_pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			break;
		//举报
		case R.id.chat_report_rl:
			Bundle report_bundle = new Bundle();
			report_bundle.putString("oid", bean.getUid());
			// The report page goes into the activity's main content container rather than this
			// fragment's container, with the peer's uid under "oid".
			mActivity.changeSubFragment(this,mActivity.fragment_content_id	, ReportPage.class.getName(),report_bundle);
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		chat_report_rl.setOnClickListener(this);
		add_blackName_list_rl.setOnClickListener(this);
		rl_person_space.setOnClickListener(this);
		clear_chat_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Guarded so that running processLogic again for the same fragment does not register it
		// with EventBus a second time, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			bean = (UserBean) bundle.getSerializable("bean");
			//头像 
			if (bean != null) {
				// The avatar URL is the image host prefix, the user's thumbnail key and the
				// thumbnail suffix from AppConstants, concatenated in that order.
				ImageLoader.getInstance().displayImage(
						AppConstants.QiNiuImageURL + bean.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
						head_portrait_img,
						ImageLoaderManager.getHeadPortraitDisplayImageOptions());
				people_name.setText(bean.getName());
				//职位加上公司
				if (TextUtils.isEmpty(bean.getCompany_name())&&TextUtils.isEmpty(bean.getRole_name())) {
					people_zhiwei.setText("暂无");
				}else {
					people_zhiwei.setText(bean.getCompany_name()+bean.getRole_name());
				}
			}
		}
	}

	private void dialog() {
		if (clearChatDialog == null) {
			clearChatDialog = PromptManager.showCustomDialog(mActivity, "提示", "确定清除聊天数据?", "确定", "取消",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clearChatDialog.dismiss();
							// The loading dialog stays up until the clear reply reaches
							// onEventMainThread.
							mActivity.showLoadingDialog("");
							UserBean user =TeMeApp.getInstance().getCurrentUser();
							// The clear request uses clear_msg_requestCode so its reply is handled in
							// onEventMainThread.
							OtherEngine1.getInstance().clear_msg(mActivity, clear_msg_requestCode, user.getUid(), bean.getUid());
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismisses only if still showing; nulling the field afterwards makes
							// dialog() build a new instance next time.
							if (clearChatDialog != null && clearChatDialog.isShowing()) {
								clearChatDialog.dismiss();
							}
							clearChatDialog = null;
						}
					});
		}
		clearChatDialog.show();
	}

	/**
	 * 黑名单popwindow
	 */
	private void initPop() {
		blacklist_pop = new PopupWindow(mActivity);
		View view = mActivity.getLayoutInflater().inflate(R.layout.item_message_black_name_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		blacklist_pop.setWidth(LayoutParams.MATCH_PARENT);
		blacklist_pop.setHeight(LayoutParams.WRAP_CONTENT);
		// With a background set, focus taken and outside touches enabled, a tap outside the popup
		// dismisses it.
		blacklist_pop.setBackgroundDrawable(mActivity.getResources().getDrawable(
				R.drawable.bg_transparent));
		blacklist_pop.setFocusable(true);
		blacklist_pop.setOutsideTouchable(true);
		blacklist_pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		TextView approve_real_name_tv = (TextView) view.findViewById(R.id.approve_real_name_tv);
		TextView pop_cancle_tv = (TextView) view.findViewById(R.id.pop_cancle_tv);
		// Tapping the full-size parent, like the cancel text, closes the popup; clearAnimation
		// resets ll_popup so the next show starts its animation from the beginning.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				blacklist_pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		approve_real_name_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击加入黑名单
				blacklist_pop.dismiss();
				ll_popup.clearAnimation();
				mActivity.showLoadingDialog("");
				// Sends the blacklist request for current user and peer with the last argument
				// true; the loading dialog is closed by the ADD_BLACK_LIST reply.
				UserEngine.getInstance().blacklist(mActivity, ADD_BLACK_LIST, TeMeApp.getInstance().getCurrentUser().getUid(), bean.getUid(), true);
			}
		});
		pop_cancle_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				blacklist_pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == clear_msg_requestCode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			Bundle bundle = event.getBundle();
			mActivity.dismissLoadingDialog();
			boolean success = bundle.getBoolean("success");
			if (success) {
				// On success the hosting activity is finished, closing this screen, and a fresh
				// chat list is requested under MessagePage's request code for whichever subscriber
				// handles that code; on failure only the loading dialog is closed.
				mActivity.finish();
				UserEngine.getInstance().chat_list(mActivity, MessagePage.getChatList_requestCode, TeMeApp.getInstance().
				getCurrentUser().getUid());
			}
		}
		else if (requestCode == ADD_BLACK_LIST && event.getType().equals(UserEngine.getInstance().TAG)) {
			Bundle bundle = event.getBundle();
			boolean success = bundle.getBoolean("success");
			mActivity.dismissLoadingDialog();
			// The toast appears only on success; a failed blacklist reply just closes the loading
			// dialog.
			if (success) {
				showToast("已加入黑名单");
			}
		}
	}
}
