/*
 * Shows the signed-in user's profile and counters, and routes each button to a sub page in
 * SubActivity; every click first requires a non-empty uid. The page is drawn first from TeMeApp's
 * cached current user, then a userinfo request refreshes it, and a successful reply both replaces
 * the cached user and redraws. The refresh runs on first view and each time the tab is shown
 * again. It also runs when an event arrives with this page's tag, or an edit-profile event for an
 * avatar upload or a profile update.
 */
package app.zenronia.teme.activity.mainpage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.myself.AttentionPage;
import app.zenronia.teme.activity.subpage.myself.FansPage;
import app.zenronia.teme.activity.subpage.myself.FavoritePage;
import app.zenronia.teme.activity.subpage.myself.PartnerPage;
import app.zenronia.teme.activity.subpage.myself.PersonSpaceEditDataPage;
import app.zenronia.teme.activity.subpage.myself.PostListPage;
import app.zenronia.teme.activity.subpage.myself.ProductionPage;
import app.zenronia.teme.activity.subpage.myself.RealNamePage;
import app.zenronia.teme.activity.subpage.myself.SettingPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.StringUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

/**
 * 我的页面: 当前用户的资料与各个子页面的入口
 */
public class MySelfPage extends BaseMainFragment {
	/**
	 * Event type that sub pages post to ask for a refresh; any request code with this type
	 * triggers initData.
	 */
	public static String TAG = "MySelfPage";
	/** MessagePage 获取未读消息时使用的请求码 */
	public static int GET_USER_MSG = 20074;
	/** 获取当前用户信息(本页与 UserEngine.detailFollow 共用) */
	public static int GET_USERINFO = 20075;
	/** 子页面刷新本页时发送的请求码(类型为 TAG) */
	public static int FRESH_FANS_CODE = 20076;
	/**
	 * Like FRESH_FANS_CODE, this code is not compared in onEventMainThread, where the type alone
	 * decides.
	 */
	public static int FRESH_PARTENER_CODE = 20077;
	public static int FRESH_ID_IDENFY = 20087;

	private Button myself_setting_bt;// 设置
	private CircleImageView myself_head_img;// 头像
	private TextView myself_name_tv;// 名字
	private TextView myself_position_tv;// 公司+职位
	private TextView myself_idenfy_tv;// 实名状态
	private Button myself_edit_bt;// 编辑资料
	private Button myself_attention_bt;// 关注
	private Button myself_fans_bt;// 粉丝
	private Button myself_partner_bt;// 合作人
	private Button myself_production_bt;// 我的作品
	private Button myself_favorite_bt;// 我的收藏
	private Button myself_post_bt;// 我的发现
	private Button myself_realname_bt;// 实名认证

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_myself, container, false);
	}

	@Override
	protected void findViewById(View view) {
		myself_setting_bt = (Button) view.findViewById(R.id.myself_setting_bt);
		myself_head_img = (CircleImageView) view.findViewById(R.id.myself_head_img);
		myself_name_tv = (TextView) view.findViewById(R.id.myself_name_tv);
		myself_position_tv = (TextView) view.findViewById(R.id.myself_position_tv);
		myself_idenfy_tv = (TextView) view.findViewById(R.id.myself_idenfy_tv);
		myself_edit_bt = (Button) view.findViewById(R.id.myself_edit_bt);
		myself_attention_bt = (Button) view.findViewById(R.id.myself_attention_bt);
		myself_fans_bt = (Button) view.findViewById(R.id.myself_fans_bt);
		myself_partner_bt = (Button) view.findViewById(R.id.myself_partner_bt);
		myself_production_bt = (Button) view.findViewById(R.id.myself_production_bt);
		myself_favorite_bt = (Button) view.findViewById(R.id.myself_favorite_bt);
		myself_post_bt = (Button) view.findViewById(R.id.myself_post_bt);
		myself_realname_bt = (Button) view.findViewById(R.id.myself_realname_bt);
	}

	@Override
	public void onClick(View view) {
		// 未登录则提示登录
		if (StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())) {
			// The return skips the switch, so no sub page opens without a uid.
			TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			return;
		}
		switch (view.getId()) {
		case R.id.myself_setting_bt:
			// Each entry opens a new SubActivity with the page class name and no arguments.
			mActivity.gotoSubActivity(SubActivity.class, SettingPage.class.getName(), null);
			break;
		case R.id.myself_edit_bt:
			mActivity.gotoSubActivity(SubActivity.class, PersonSpaceEditDataPage.class.getName(), null);
			break;
		case R.id.myself_attention_bt:
			mActivity.gotoSubActivity(SubActivity.class, AttentionPage.class.getName(), null);
			break;
		case R.id.myself_fans_bt:
			mActivity.gotoSubActivity(SubActivity.class, FansPage.class.getName(), null);
			break;
		case R.id.myself_partner_bt:
			mActivity.gotoSubActivity(SubActivity.class, PartnerPage.class.getName(), null);
			break;
		case R.id.myself_production_bt:
			mActivity.gotoSubActivity(SubActivity.class, ProductionPage.class.getName(), null);
			break;
		case R.id.myself_favorite_bt:
			mActivity.gotoSubActivity(SubActivity.class, FavoritePage.class.getName(), null);
			break;
		case R.id.myself_post_bt:
			mActivity.gotoSubActivity(SubActivity.class, PostListPage.class.getName(), null);
			break;
		case R.id.myself_realname_bt:
			mActivity.gotoSubActivity(SubActivity.class, RealNamePage.class.getName(), null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		myself_setting_bt.setOnClickListener(this);
		myself_edit_bt.setOnClickListener(this);
		myself_attention_bt.setOnClickListener(this);
		myself_fans_bt.setOnClickListener(this);
		myself_partner_bt.setOnClickListener(this);
		myself_production_bt.setOnClickListener(this);
		myself_favorite_bt.setOnClickListener(this);
		myself_post_bt.setOnClickListener(this);
		myself_realname_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// processLogic runs on every onCreateView, so the guard prevents a second registration
		// when the view is rebuilt.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Cached data is shown first, so the page is filled before the network reply.
		showUser(TeMeApp.getInstance().getCurrentUser());
		initData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 每次切换到本页时刷新
		if (!hidden) {
			showUser(TeMeApp.getInstance().getCurrentUser());
			initData();
		}
	}

	/**
	 * 获取当前用户信息, 未登录时不请求
	 */
	private void initData() {
		String uid = TeMeApp.getInstance().getCurrentUser().getUid();
		// With no uid no request is sent, and the page keeps the not-signed-in text.
		if (!StringUtils.isEmpty(uid)) {
			UserEngine.getInstance().userinfo(mActivity, GET_USERINFO, uid);
		}
	}

	/**
	 * 显示用户资料
	 */
	private void showUser(UserBean user) {
		// An empty uid is the not-signed-in state; the counters below are still set and fall back
		// to 0.
		if (StringUtils.isEmpty(user.getUid())) {
			myself_name_tv.setText("未登录");
			myself_position_tv.setText("点击任意入口登录");
			myself_idenfy_tv.setText("");
		} else {
			myself_name_tv.setText(user.getName());
			// The default text is used only when both are empty; otherwise the two are joined with
			// no separator and a missing one counts as empty, so company "A" with no role gives
			// "A".
			if (TextUtils.isEmpty(user.getCompany_name()) && TextUtils.isEmpty(user.getRole_name())) {
				myself_position_tv.setText(AppConstants.TeMeRoleName_default);
			} else {
				myself_position_tv.setText(or(user.getCompany_name(), "") + or(user.getRole_name(), ""));
			}
			// Only the exact string "1" counts as verified; null or any other value shows the
			// unverified text.
			myself_idenfy_tv.setText("1".equals(user.getId_idenfy_status()) ? "已实名认证" : "未实名认证");
			// The avatar address is the image host, then the thumb key, then the thumbnail suffix.
			ImageLoader.getInstance().displayImage(
					AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
					myself_head_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		}
		// Counts arrive as strings; an empty or null count is shown as 0.
		myself_attention_bt.setText("关注 " + or(user.getFollow_num(), "0"));
		myself_fans_bt.setText("粉丝 " + or(user.getFans_num(), "0"));
		myself_partner_bt.setText("合作人 " + or(user.getCo_join_num(), "0"));
		myself_production_bt.setText("我的作品 " + or(user.getJoin_num(), "0"));
		myself_post_bt.setText("我的发现 " + or(user.getPost_num(), "0"));
	}

	/**
	 * Treats an empty string as missing too, so "" shows the fallback.
	 */
	private String or(String text, String fallback) {
		return StringUtils.isEmpty(text) ? fallback : text;
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == GET_USERINFO && event.getType().equals(UserEngine.getInstance().TAG)) {
			// A failed reply leaves both the cached user and the display unchanged.
			if (event.getBundle().getBoolean("success")) {
				UserBean user = (UserBean) event.getBundle().getSerializable("userbean");
				// 保存最新资料(如实名状态), 其它页面读取的是当前用户
				TeMeApp.getInstance().setCurrentUser(user);
				// Draws the fresh data just stored.
				showUser(user);
			}
		} else if (event.getType().equals(TAG)
				|| (event.getType().equals(PersonSpaceEditDataPage.TAG) && (requestCode == PersonSpaceEditDataPage.upload_avatar
						|| requestCode == PersonSpaceEditDataPage.update_user))) {
			// 子页面(粉丝、合作人、实名认证、编辑资料)通知刷新
			initData();
		}
	}
}
