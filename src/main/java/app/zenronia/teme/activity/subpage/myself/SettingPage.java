/*
 * Settings screen that links to the password, blacklist, feedback and about pages, and handles
 * three actions itself: clearing chat history, clearing the cache and logging out. Chat clearing
 * and logout each ask for confirmation in a dialog held in logoutDialog. Chat clearing sends a
 * request whose answer comes back through onEventMainThread under CLEAR_CHAT_MSG. The cache size
 * is measured once in processLogic and stored in folderSize. That value decides whether a cache
 * tap cleans anything, and it is reset to 0 after a successful clean.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.activity.register_login.StartFragment;
import app.zenronia.teme.activity.subpage.myself.setting.AboutTemePage;
import app.zenronia.teme.activity.subpage.myself.setting.BlackListPage;
import app.zenronia.teme.activity.subpage.myself.setting.FeedBackPage;
import app.zenronia.teme.activity.subpage.myself.setting.UpdatePasswordPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ClearCacheManager;
import com.util.FileUtils;
import com.util.L;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.zenronia.TeMe.R;

public class SettingPage extends BaseSubFragment {
	private ImageView title_back_img;
	private RelativeLayout update_pwd_rl, black_list_rl, suggest_submit_rl, about_teme_rl,
	        clear_chat_rl;
	private View clear_cache_rl, logout_rl;
	private TextView cache_size_tv;
	/**
	 * This one field holds both the clear-chat and the logout confirmation. A dialog is built unless
	 * the field holds one that is still showing, so one closed by back or an outside tap is not
	 * reshown for the other item.
	 */
	private AlertDialog logoutDialog;
	/**
	 * Request code matched in onEventMainThread to pick out the answer to the clear-chat request.
	 */
	private int CLEAR_CHAT_MSG = 20023;
	/**
	 * Size measured in the disk cache folder when the page is set up; if measuring throws, the
	 * field keeps its default of 0, and a cache tap then reports no cache.
	 */
	private long folderSize;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_setting, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
		update_pwd_rl = (RelativeLayout) view.findViewById(R.id.update_pwd_rl);
		black_list_rl = (RelativeLayout) view.findViewById(R.id.black_list_rl);
		suggest_submit_rl = (RelativeLayout) view.findViewById(R.id.suggest_submit_rl);
		about_teme_rl = (RelativeLayout) view.findViewById(R.id.about_teme_rl);
		clear_chat_rl = (RelativeLayout) view.findViewById(R.id.clear_chat_rl);
		cache_size_tv = (TextView) view.findViewById(R.id.cache_size_tv);
		clear_cache_rl = view.findViewById(R.id.clear_cache_rl);
		logout_rl = view.findViewById(R.id.logout_rl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img :
				popBackStack();
				break;
			case R.id.update_pwd_rl :
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
				        UpdatePasswordPage.class.getName(), null);
				break;
			case R.id.clear_chat_rl :
				if (logoutDialog == null || !logoutDialog.isShowing()) {
					logoutDialog = PromptManager.showCustomDialog(mActivity, "提示", "确定清除聊天数据?",
					        "确定", "取消", new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        // The confirmed dialog is dropped so the next tap on either
							        // item builds a new one.
							        logoutDialog.dismiss();
							        logoutDialog = null;
							        // The loading dialog stays up until onEventMainThread receives
							        // the CLEAR_CHAT_MSG answer.
							        mActivity.showLoadingDialog("");
							        UserBean user = TeMeApp.getInstance().getCurrentUser();
							        UserEngine.getInstance().clear_allmsg(mActivity,
							                CLEAR_CHAT_MSG, user.getUid());
						        }
					        }, new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        // Cancel dismisses only a dialog that is still showing, then
							        // clears the field in every case.
							        if (logoutDialog != null && logoutDialog.isShowing()) {
								        logoutDialog.dismiss();
							        }
							        logoutDialog = null;
						        }
					        });
				}
				// show() is called on a newly built dialog and on a held one alike; a dialog
				// already showing stays up.
				logoutDialog.show();
				break;

			case R.id.black_list_rl :
				mActivity.showLoadingDialog("");
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
				        BlackListPage.class.getName(), null);
				break;
			case R.id.clear_cache_rl :
				// A tap cleans only when the measured size is above 0; for example, after a
				// successful clean sets it to 0, the next tap only shows the no-cache toast.
				if (folderSize > 0) {
					// The success toast and the blank size label follow only when cleaning did not
					// throw; an error is printed and reported instead.
					try {
						// Both the external cache and the disk cache folder measured in
						// processLogic are cleaned.
						ClearCacheManager.cleanExternalCache(mActivity);
						ClearCacheManager.cleanCustomCache(FileUtils
						        .getDiskCacheDir(mActivity)
						        .getAbsolutePath());
						showToast("清理成功");
						folderSize = 0;
						cache_size_tv.setText("");
					} catch (Exception e) {
						e.printStackTrace();
						showToast("清理失败");
					}
				} else {
					showToast("没有缓存");
				}
				break;
			case R.id.suggest_submit_rl :
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
				        FeedBackPage.class.getName(), null);
				break;
			case R.id.about_teme_rl :
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
				        AboutTemePage.class.getName(), null);
				break;
			case R.id.logout_rl :
				// 退出
				if (logoutDialog == null || !logoutDialog.isShowing()) {
					logoutDialog = PromptManager.showCustomDialog(mActivity, "提示", "退出登录将会清除用户数据!",
					        "退出", "取消", new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        // The saved phone and password are overwritten with empty
							        // strings; then the start screen is launched, and only after
							        // that is the app's exit routine called.
							        PreferencesUtils.putString(mActivity,
							                "phone", "");
							        PreferencesUtils.putString(mActivity,
							                "password", "");
							        mActivity.gotoSubActivity(StartActivity.class,
							                StartFragment.class.getName(), null);
							        TeMeApp.getInstance().exit();
						        }
					        }, new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        if (logoutDialog != null && logoutDialog.isShowing()) {
								        logoutDialog.dismiss();
							        }
							        logoutDialog = null;
						        }
					        });
				}
				logoutDialog.show();
				break;
			default :
				break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		update_pwd_rl.setOnClickListener(this);
		black_list_rl.setOnClickListener(this);
		suggest_submit_rl.setOnClickListener(this);
		about_teme_rl.setOnClickListener(this);
		logout_rl.setOnClickListener(this);
		clear_chat_rl.setOnClickListener(this);
		clear_cache_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		try {
			// Measuring and formatting share one try block, so if measuring throws, the size label
			// keeps its layout text.
			folderSize = ClearCacheManager.getFolderSize(FileUtils.getDiskCacheDir(mActivity));
			cache_size_tv.setText(ClearCacheManager.getFormatSize(folderSize));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Only the clear-chat answer carrying UserEngine's tag is handled here; success shows a
		// toast, and failure is only logged.
		if (requestCode == CLEAR_CHAT_MSG && event.getType().equals(UserEngine.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				showToast("操作成功");
			} else {
				L.e("黑名单获取失败");
			}
			// Dismissing here ends the loading dialog shown when the clear was confirmed, whatever
			// the outcome.
			mActivity.dismissLoadingDialog();
		}
		// Every event, matched or not, is also passed on to the base class.
		super.onEventMainThread(event);
	}
}
