/*
 * Shows a two-tab friends screen: a ViewPager holds AttentionPage at index 0 and DynamicStatePage
 * at index 1, with a title TextView for each tab and a button that opens FindFriendPage inside
 * SubActivity. findViewById builds the views and the pager adapter. setListener then makes this
 * fragment the click listener of the button and both titles, and processLogic registers it on the
 * default EventBus. Tabs switch in two ways: tapping a title recolours both titles and moves the
 * pager, while swiping goes through PageListener, which is given the activity and both titles.
 */
package app.zenronia.teme.activity.mainpage;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.circle_of_firends.AttentionPage;
import app.zenronia.teme.activity.mainpage.circle_of_firends.DynamicStatePage;
import app.zenronia.teme.activity.subpage.FindFriendPage;
import app.zenronia.teme.adapter.MyPageAdapter;
import app.zenronia.teme.bean.ParcelPage;
import app.zenronia.teme.listener.PageListener;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class CircleOfFriendsPage extends BaseMainFragment {

	private ViewPager pager;

	private TextView title_circle_dynamic_tv;
	private TextView title_circle_attention_tv;

	private FragmentTransaction ft;

	private AttentionPage attentionPage;
	private DynamicStatePage dynamicStatePage;
	private ImageView find_friend_bt;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_main_circle_of_friends, container, false);
	}

	@Override
	protected void findViewById(View view) {
		find_friend_bt = (ImageView) view.findViewById(R.id.find_friend_bt);
		title_circle_attention_tv = (TextView) view.findViewById(R.id.title_circle_attention_tv);
		title_circle_dynamic_tv = (TextView) view.findViewById(R.id.title_circle_dynamic_tv);
		pager = (ViewPager) view.findViewById(R.id.main_circle_or_friend_pager);
		pager.setOnPageChangeListener(new PageListener(mActivity, title_circle_attention_tv, title_circle_dynamic_tv));

		// 将页面添加到viewpager
		ArrayList<ParcelPage> parcelPages = new ArrayList<ParcelPage>();
		attentionPage = new AttentionPage();
		dynamicStatePage = new DynamicStatePage();
		// Insertion order sets the pager indices: the attention page is added first, so it is
		// index 0, matching setCurrentItem(0) in onClick, and the dynamic page is index 1.
		parcelPages.add(new ParcelPage("关注", attentionPage));
		parcelPages.add(new ParcelPage("动态", dynamicStatePage));
		MyPageAdapter adapter = new MyPageAdapter(mActivity.fragmentManager, mActivity, parcelPages);
		pager.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_friend_bt:
			mActivity.gotoSubActivity(SubActivity.class, FindFriendPage.class.getName(), null);
			break;
		case R.id.title_circle_attention_tv: // 关注
			// The active tab's title turns black and the other turns gray before the pager moves,
			// so the colours are right even when the tapped tab is already current.
			title_circle_attention_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
			title_circle_dynamic_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
			pager.setCurrentItem(0);
			break;
		case R.id.title_circle_dynamic_tv: // 动态
			title_circle_dynamic_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
			title_circle_attention_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		// These fields are only assigned in findViewById, so that method must already have run or
		// these calls throw NullPointerException.
		find_friend_bt.setOnClickListener(this);
		title_circle_attention_tv.setOnClickListener(this);
		title_circle_dynamic_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The isRegistered check keeps a second processLogic call on the same instance from
		// registering twice, which the default EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		event.getRequestCode();
	}

}
