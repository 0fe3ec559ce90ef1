/*
 * Shows one user's space, looked up by the "toUid" argument, and offers follow, private message
 * and links to that user's fans, follows and partners. processLogic registers on the EventBus and
 * starts the user_space request tagged with load_requestcode. The reply arrives in
 * onEventMainThread, which drops results for other uids and passes a successful one to
 * showUserSpace. showUserSpace stores the space in teMeUserSpace, which the follow and chat clicks
 * depend on, and fills the header, counters, tags, partner grid and works grid. A later
 * label-refresh event redraws only the tags.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.message.ChatPage;
import app.zenronia.teme.adapter.UserSpaceLabelAdapter;
import app.zenronia.teme.adapter.UserSpacePartnertAdapter;
import app.zenronia.teme.adapter.UserSpaceProductAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.bean.TeMeUserSpace;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.StringUtils;
import com.view.common.CircleImageView;
import com.view.common.FlowLayout;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 个人空间：头像、名字、公司和职位、标签、合作伙伴、作品；关注、私信，粉丝/关注/合作伙伴入口
 */
public class PersonSpacePage extends BaseSubFragment {

	/**
	 * Request code that marks this page's load reply among all events posted on the bus.
	 */
	private int load_requestcode = 20060;

	private View title_back_img;
	private TextView title_tv;
	private CircleImageView head_portrait_img;
	private TextView user_name_tv, company_role_tv;
	private Button add_attention_bt, aleady_attention_bt, chat_bt;
	private Button fans_bt, attention_bt, partner_bt;
	private View attention_chat_ll;
	private FlowLayout label_flowlayout;
	private GridViewForScrollView partner_gridview, product_gridview;

	private UserSpaceLabelAdapter labelAdapter;

	private String toUid;
	/**
	 * Null until the first successful load, so follow and chat clicks do nothing before then.
	 */
	private TeMeUserSpace teMeUserSpace;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_person_space, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		head_portrait_img = (CircleImageView) view.findViewById(R.id.head_portrait_img);
		user_name_tv = (TextView) view.findViewById(R.id.user_name_tv);
		company_role_tv = (TextView) view.findViewById(R.id.company_role_tv);
		attention_chat_ll = view.findViewById(R.id.attention_chat_ll);
		add_attention_bt = (Button) view.findViewById(R.id.add_attention_bt);
		aleady_attention_bt = (Button) view.findViewById(R.id.aleady_attention_bt);
		chat_bt = (Button) view.findViewById(R.id.chat_bt);
		fans_bt = (Button) view.findViewById(R.id.fans_bt);
		attention_bt = (Button) view.findViewById(R.id.attention_bt);
		partner_bt = (Button) view.findViewById(R.id.partner_bt);
		label_flowlayout = (FlowLayout) view.findViewById(R.id.label_flowlayout);
		partner_gridview = (GridViewForScrollView) view.findViewById(R.id.partner_gridview);
		product_gridview = (GridViewForScrollView) view.findViewById(R.id.product_gridview);
	}

	@Override
	public void onClick(View v) {
		// An empty uid means nobody is logged in, because the app keeps an empty user with uid ""
		// in that state.
		String uid = TeMeApp.getInstance().getCurrentUser().getUid();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.add_attention_bt:
		case R.id.aleady_attention_bt://关注 / 取消关注
			if (StringUtils.isEmpty(uid)) {
				TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			} else if (teMeUserSpace != null) {
				// Follow and unfollow share this branch, so one call receives the loaded space and
				// both buttons whichever one was tapped.
				OtherEngine1.getInstance().addFollow(mActivity, uid, teMeUserSpace, add_attention_bt, aleady_attention_bt);
			}
			break;
		case R.id.chat_bt://私信
			if (StringUtils.isEmpty(uid)) {
				TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			} else if (teMeUserSpace != null) {
				bundle.putString("oid", toUid);
				bundle.putSerializable("userbean", teMeUserSpace.getUser());
				mActivity.changeSubFragment(this, mActivity.fragment_content_id, ChatPage.class.getName(), bundle);
			}
			break;
		case R.id.fans_bt://他的粉丝
			bundle.putBoolean("isFromPersonSpace", true);
			bundle.putString("toUid", toUid);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, FansPage.class.getName(), bundle);
			break;
		case R.id.attention_bt://他的关注
			bundle.putBoolean("isFromPersonSpace", true);
			bundle.putString("toUid", toUid);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, AttentionPage.class.getName(), bundle);
			break;
		case R.id.partner_bt://他的合作伙伴
			bundle.putString("toUid", toUid);
			// Tells the partner page whether the viewer is looking at their own partners.
			bundle.putBoolean("isMySelf", toUid.equals(uid));
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, PersonParteneredPage.class.getName(), bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		add_attention_bt.setOnClickListener(this);
		aleady_attention_bt.setOnClickListener(this);
		chat_bt.setOnClickListener(this);
		fans_bt.setOnClickListener(this);
		attention_bt.setOnClickListener(this);
		partner_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// processLogic may run again on the same instance, and EventBus rejects a second
		// registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		toUid = getArguments().getString("toUid");
		labelAdapter = new UserSpaceLabelAdapter(mActivity);
		// This dialog is closed only when a load reply for this toUid arrives.
		mActivity.showLoadingDialog("");
		// The viewer's uid goes with the target uid; it is "" when logged out.
		UserEngine.getInstance().user_space(mActivity, load_requestcode, TeMeApp.getInstance().getCurrentUser().getUid(), toUid);
	}

	private void showUserSpace(TeMeUserSpace space) {
		teMeUserSpace = space;
		UserBean user = space.getUser();
		title_tv.setText(user.getName());
		user_name_tv.setText(user.getName());
		ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
				head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
		// The default role text appears only when both are empty; if just one is present the other
		// becomes "", e.g. company "X" with no role shows "X  ".
		if (TextUtils.isEmpty(user.getCompany_name()) && TextUtils.isEmpty(user.getRole_name())) {
			company_role_tv.setText(AppConstants.TeMeRoleName_default);
		} else {
			company_role_tv.setText(orDefault(user.getCompany_name(), "") + "  " + orDefault(user.getRole_name(), ""));
		}
		String uid = TeMeApp.getInstance().getCurrentUser().getUid();
		// 自己的空间不显示关注和私信
		if (toUid.equals(uid)) {
			attention_chat_ll.setVisibility(View.GONE);
		} else {
			attention_chat_ll.setVisibility(View.VISIBLE);
			String followStatus = user.getFollowStatus();
			// "1" and "3" show the already-following button, and "3" also gets the mutual icon and
			// text; any other status, including null, shows the add button.
			if ("1".equals(followStatus) || "3".equals(followStatus)) {
				add_attention_bt.setVisibility(View.GONE);
				aleady_attention_bt.setVisibility(View.VISIBLE);
				if ("3".equals(followStatus)) {
					aleady_attention_bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.each_other_attion, 0, 0, 0);
					aleady_attention_bt.setText("相互关注");
				} else {
					aleady_attention_bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.aleady_attention, 0, 0, 0);
					aleady_attention_bt.setText("已关注");
				}
			} else {
				add_attention_bt.setVisibility(View.VISIBLE);
				aleady_attention_bt.setVisibility(View.GONE);
			}
		}
		// An empty or null count is shown as 0.
		fans_bt.setText("粉丝 " + orDefault(user.getFans_num(), "0"));
		attention_bt.setText("关注 " + orDefault(user.getFollow_num(), "0"));
		// getCo_user must be non-null in a successful reply, or this line throws.
		partner_bt.setText("合作伙伴 " + orDefault(space.getCo_user().getCount(), "0"));
		// 标签：只能给他人的标签计数
		labelAdapter.resetData(user.get_tag(), toUid, uid);
		showLabels();
		// 合作伙伴，最多5个
		UserSpacePartnertAdapter partnerAdapter = new UserSpacePartnertAdapter(mActivity, this);
		partner_gridview.setAdapter(partnerAdapter);
		partnerAdapter.resetData(space.getCo_user().get_users());
		// 作品
		UserSpaceProductAdapter productAdapter = new UserSpaceProductAdapter(mActivity, this);
		product_gridview.setAdapter(productAdapter);
		productAdapter.resetData(space.getPosts());
	}

	/**
	 * Returns the fallback for null or empty text, otherwise the text itself.
	 */
	private String orDefault(String text, String empty) {
		return StringUtils.isEmpty(text) ? empty : text;
	}

	/**
	 * FlowLayout is not an AdapterView, so each adapter row is built by hand with no recycled
	 * view; clearing first keeps a reload from doubling the tags.
	 */
	private void showLabels() {
		label_flowlayout.removeAllViews();
		for (int i = 0; i < labelAdapter.getCount(); i++) {
			label_flowlayout.addView(labelAdapter.getView(i, null, label_flowlayout));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		Bundle bundle = event.getBundle();
		// Both the code and the engine's type must match before the bundle is read as space data.
		if (requestCode == load_requestcode && event.getType().equals(UserEngine.getInstance().TAG)) {
			// 几个个人空间叠在一起时，只收自己那个人的结果
			if (!toUid.equals(bundle.getString("to_uid"))) {
				return;
			}
			// The dialog is closed before success is checked, so a failed load still removes it
			// and leaves the previous content on screen.
			mActivity.dismissLoadingDialog();
			TeMeUserSpace space = (TeMeUserSpace) bundle.getSerializable("teMeUserSpace");
			if (bundle.getBoolean("success") && space != null) {
				showUserSpace(space);
			}
		} else if (requestCode == UserSpaceLabelAdapter.FRESH_LABEL_ADAPTER) {
			// tag_counter 发来：bundle 里 "uid" 是标签主人，"touserid" 是点的人
			if (toUid.equals(bundle.getString("uid"))) {
				// Unlike a full load, the tags are reset with the uids carried by the event rather
				// than the viewer's own uid.
				labelAdapter.resetData((ArrayList<TeMeTag>) bundle.getSerializable("taglist"),
						bundle.getString("uid"), bundle.getString("touserid"));
				showLabels();
			}
		}
	}
}
