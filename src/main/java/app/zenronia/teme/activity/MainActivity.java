/*
 * Hosts the five bottom-tab pages in one container. Each page is created on its first selection
 * and afterwards only hidden and shown, so it keeps its state. Selecting the publish tab hides the
 * bottom bar and sets tab2PageIsShow, and the back key then restores the bar and returns to
 * currentPageIndex. The activity publishes itself as BaseMainFragment.mActivity for the tab pages,
 * and it turns a photo-selector result into a publish-product page in SubActivity.
 */
package app.zenronia.teme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.CircleOfFriendsPage;
import app.zenronia.teme.activity.mainpage.DiscoverPage;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.activity.mainpage.MySelfPage;
import app.zenronia.teme.activity.mainpage.PublishPage;
import app.zenronia.teme.activity.mainpage.publish.PublishProductPage;

import com.zenronia.TeMe.R;

/**
 * 主界面：底部五个标签 发现(0) 朋友圈(1) 发布(2) 消息(3) 我(4)。
 * 发布页显示时底部栏隐藏（tab2PageIsShow），currentPageIndex 记着发布页之外最后选中的标签。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** PublishPage 打开 PhotoSelectorActivity 的请求码 */
	public static final int PHOTO_SELECTOR_CODE = 1001;

	public FragmentManager fragmentManager;
	public View teme_bottom_layout;
	/**
	 * Only updated for tabs other than 2, so it is where back returns to from the publish page; it
	 * starts at 0 from onCreate.
	 */
	public int currentPageIndex;
	public boolean tab2PageIsShow;

	private TextView[] tabs;
	/**
	 * Indexed like the tabs array; an entry stays null until that tab is first selected.
	 */
	private Fragment[] pages = new Fragment[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set before any page is created, since the tab pages reach this activity through that
		// static field.
		BaseMainFragment.mActivity = this;
		fragmentManager = getSupportFragmentManager();
		teme_bottom_layout = findViewById(R.id.teme_bottom_layout);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_discover_tv),
				(TextView) findViewById(R.id.tab_circle_tv), (TextView) findViewById(R.id.tab_publish_tv),
				(TextView) findViewById(R.id.tab_message_tv), (TextView) findViewById(R.id.tab_myself_tv) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Opens the discover tab at start, which also creates its page.
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked view to its tab index by identity.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				setTabSelection(i);
			}
		}
	}

	/**
	 * 显示第 index 个标签页，隐藏其他的；选发布页时隐藏底部栏
	 */
	public void setTabSelection(int index) {
		// The publish page is not stored in currentPageIndex, so after selecting 3 and then 2,
		// back returns to 3.
		if (index == 2) {
			teme_bottom_layout.setVisibility(View.GONE);
			tab2PageIsShow = true;
		} else {
			currentPageIndex = index;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every existing page is hidden first, and then only the chosen one is added or shown, so
		// at most one page is visible.
		for (Fragment page : pages) {
			if (page != null) {
				transaction.hide(page);
			}
		}
		if (pages[index] == null) {
			pages[index] = newPage(index);
			transaction.add(R.id.main_content, pages[index]);
		} else {
			transaction.show(pages[index]);
		}
		// commitAllowingStateLoss lets the switch run even after the activity state has been
		// saved, though the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < tabs.length; i++) {
			// Only the selected tab's label gets the highlight colour; the others are reset to
			// gray.
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.qblue : R.color.gray));
		}
	}

	/**
	 * Any index above 3 falls to the default and yields the myself page.
	 */
	private Fragment newPage(int index) {
		switch (index) {
		case 0:
			return new DiscoverPage();
		case 1:
			return new CircleOfFriendsPage();
		case 2:
			return new PublishPage();
		case 3:
			return new MessagePage();
		default:
			return new MySelfPage();
		}
	}

	/**
	 * 发布页显示时，返回键回到之前的标签
	 */
	@Override
	public void onBackPressed() {
		if (tab2PageIsShow) {
			teme_bottom_layout.setVisibility(View.VISIBLE);
			setTabSelection(currentPageIndex);
			// Cleared after setTabSelection; because currentPageIndex is never 2, that call does
			// not set the flag again.
			tab2PageIsShow = false;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 在发布页选好的照片（"photos"）交给发布产品页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only for a successful result with this request code.
		if (requestCode == PHOTO_SELECTOR_CODE && resultCode == RESULT_OK) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", data.getSerializableExtra("photos"));
			gotoSubActivity(SubActivity.class, PublishProductPage.class.getName(), bundle);
		}
	}
}
