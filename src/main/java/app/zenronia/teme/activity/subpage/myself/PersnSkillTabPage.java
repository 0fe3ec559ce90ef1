/*
 * Lets the user pick up to five tags from a server list of hot tags, plus tags they add
 * themselves. processLogic requests the hot tags, and onEventMainThread stores them in tab.
 * initTab then builds one CheckBox per tag in flowlayout, adds a "+添加" button after them and
 * checks the tags passed in the "tags" argument. Each check change updates tablist and stores it
 * under "tablist" in bundle. On completion, a true "isperson" argument first sends the chosen ids
 * to the server; otherwise bundle is handed straight back to the previous page.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.AddNewTabsPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.ProductEngine;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.view.common.FlowLayout;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class PersnSkillTabPage extends BaseSubFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code for the user-info reload sent after the tags are saved.
	 */
	public static int UPDATA_PERSON_TAB = 20061;
	public static String TAG = "PersnSkillTabPage";
	private View title_back_img;
	private TextView title_complete_tv;
	private int GET_HOT_TAB_CODE = 20011;
	private int SET_PERSON_TAGS = 20052;
	/**
	 * Invariant: tab.get(i) is the tag shown by flowlayout child i. New tags are inserted at index
	 * tab.size(), before the add button, to keep this.
	 */
	private ArrayList<TeMeTag> tab;// 全部的标签
	private FlowLayout flowlayout;
	private ArrayList<TeMeTag> tablist;// 收集的标签
	private Bundle bundle;
	private Button confire_bt;
	private Button bt;

	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_skill_tab, container, false);
	}

	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_complete_tv = (TextView) view.findViewById(R.id.title_complete_tv);
		flowlayout = (FlowLayout) view.findViewById(R.id.flowlayout);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_complete_tv:// 完成-将选中的标签上传到服务器(个人标签-合作标签)
			Bundle extra = getArguments();
			if (extra != null) {
				boolean isPerson = extra.getBoolean("isperson");
				if (isPerson) {
					// 请求设置标签的接口
					String tagid = "";
					// The isEmpty test in the loop condition covers a null or empty tablist.
					// Example: ids 3 and 7 build "3,7,", and the substring below trims it to
					// "3,7".
					for (int i = 0; !ListUtils.isEmpty(tablist) && i < tablist.size(); i++) {
						tagid += tablist.get(i).getTag_id() + ",";
					}
					// With nothing selected, tagid stays empty and there is no trailing comma to
					// trim.
					if (!TextUtils.isEmpty(tagid)) {
						tagid = tagid.substring(0, tagid.length() - 1);
					}
					// The page does not pop here; it waits for the SET_PERSON_TAGS reply in
					// onEventMainThread.
					OtherEngine1.getInstance().set_private_tags(mActivity, SET_PERSON_TAGS,
							TeMeApp.getInstance().getCurrentUser().getUid(), tagid);
				} else {
					// bundle carries the current tablist back to the caller without any server
					// call.
					popBackStack(bundle, true);
				}
			} else {
				popBackStack(bundle, true);
			}
			break;
		default:
			break;
		}
	}

	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_complete_tv.setOnClickListener(this);

	}

	protected void processLogic() {
		bundle = new Bundle();
		tablist = new ArrayList<TeMeTag>();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// 获取热门标签
		mActivity.showLoadingDialog("正在加载,请稍候");
		String keywords = "";
		String page = "1";
		ProductEngine.getInstance().get_hot_tag(mActivity, GET_HOT_TAB_CODE, keywords, page);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is looked up by its shown name, so with duplicate names the first match wins.
		TeMeTag tabbean = null;
		for (int i = 0; i < tab.size(); i++) {
			if (buttonView.getText().toString().equals(tab.get(i).getName())) {
				tabbean = tab.get(i);
				break;
			}
		}
		if (buttonView.isChecked()) {
			// Caps the selection at five. Unchecking the box here re-enters this method through
			// the else branch, which also resets its text colour to black.
			if (tablist.size() >= 5) {
				showToast("最多只能选五个");
				buttonView.setChecked(false);
			} else {
				tablist.add(tabbean);
				buttonView.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			tablist.remove(tabbean);
			buttonView.setTextColor(getResources().getColor(R.color.black));
		}
		// Rewritten on every change, so bundle holds the current selection whenever it is popped
		// back.
		bundle.putSerializable("tablist", tablist);
	}

	private void initTab() {
		// Clears old children so that a repeated hot-tag reply does not duplicate the boxes.
		flowlayout.removeAllViews();
		if (!ListUtils.isEmpty(tab)) {
			for (int i = 0; i < tab.size(); i++) {
				final TeMeTag bean = tab.get(i);
				CheckBox cb = (CheckBox) View.inflate(mActivity, R.layout.item_check_box_tab, null);
				cb.setText(bean.getName());
				cb.setId(i);
				cb.setOnCheckedChangeListener(this);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 20, 0, 0);
				cb.setLayoutParams(lp);
				flowlayout.addView(cb);
			}

		}
		// The add button always comes after every tag box that exists at this point.
		bt = new Button(mActivity);
		bt.setText("+添加");
		bt.setTextSize(14);
		bt.setTextColor(getResources().getColor(R.color.qblue));
		bt.setPadding(ScreenUtils.dpToPxInt(mActivity, 12), ScreenUtils.dpToPxInt(mActivity, 6),
				ScreenUtils.dpToPxInt(mActivity, 12), ScreenUtils.dpToPxInt(mActivity, 6));
		bt.setBackgroundResource(R.drawable.button_white_shape);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The five-tag limit is checked before AddNewTabsPage opens. Its result comes back
				// through onFragmentResult.
				if (tablist.size() >= 5) {
					showToast("最多只能选五个");
				} else {
					mActivity.changeSubFragment(PersnSkillTabPage.this, mActivity.fragment_content_id,
							AddNewTabsPage.class.getName(), null);
				}
			}
		});
		ViewGroup.MarginLayoutParams lpbt = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpbt.setMargins(20, 20, 0, 0);
		bt.setLayoutParams(lpbt);
		flowlayout.addView(bt);

		// 得到传递过来的参数
		Bundle extra = getArguments();
		// Tags already held are matched to tab by tag id and checked in place, and the rest are
		// added as new checked boxes. Each setChecked fires onCheckedChanged, so these tags enter
		// tablist and count toward the five.
		ArrayList<TeMeTag> aleady_tags = (ArrayList<TeMeTag>) extra.getSerializable("tags");
		if (!ListUtils.isEmpty(aleady_tags)) {
			for (int i = 0; i < tab.size(); i++) {
				for (int j = 0; j < aleady_tags.size(); j++) {
					if (tab.get(i).getTag_id().equals(aleady_tags.get(j).getTag_id())) {
						// Child i is the box for tab entry i, because the boxes were added in tab
						// order.
						CheckBox cb = (CheckBox) flowlayout.getChildAt(i);
						cb.setChecked(true);
						aleady_tags.remove(aleady_tags.get(j));
					}
				}
			}
			if (!ListUtils.isEmpty(aleady_tags)) {
				for (int j = 0; j < aleady_tags.size(); j++) {
					CheckBox cb = (CheckBox) View.inflate(mActivity, R.layout.item_check_box_tab, null);
					cb.setText(aleady_tags.get(j).getName());

					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(20, 20, 0, 0);
					cb.setLayoutParams(lp);
					cb.setTextColor(getResources().getColor(R.color.white));
					// Inserting at tab.size() puts the box before the add button. Its child index
					// then matches its tab index once tab.add runs.
					flowlayout.addView(cb, tab.size());
					// tab.add must come before setChecked, so that onCheckedChanged finds this
					// bean by name. Setting the listener before checking makes the check land in
					// tablist.
					tab.add(aleady_tags.get(j));
					cb.setOnCheckedChangeListener(this);
					cb.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == GET_HOT_TAB_CODE && event.getType().equals(ProductEngine.getInstance().TAG)) {
			// success is not used. tab is replaced as a whole and the boxes are rebuilt from it.
			boolean success = event.getBundle().getBoolean("success");
			tab = (ArrayList<TeMeTag>) event.getBundle().getSerializable("tab");
			initTab();
			mActivity.dismissLoadingDialog();
		} else if (requestCode == SET_PERSON_TAGS && event.getType().equals(OtherEngine1.getInstance().TAG)) {// 个人标签
			boolean success = event.getBundle().getBoolean("success");
			// On failure nothing happens and the page stays open.
			if (success) {

				UserBean user = TeMeApp.getInstance().getCurrentUser();
				// Reloads the user's info under UPDATA_PERSON_TAB after the save, then returns the
				// selection.
				UserEngine.getInstance().userinfo(mActivity, UPDATA_PERSON_TAB, user.getUid());
				popBackStack(bundle, true);

			}

		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		if (fragment instanceof AddNewTabsPage) {
			// AddNewTabsPage returns the tag under "tab". Null means nothing was added, and the
			// method returns.
			TeMeTag tabbean = (TeMeTag) bundle.getSerializable("tab");
			if (tabbean != null) {// 相加
				String name = tabbean.getName();
				boolean isexit = false;
				for (int j = 0; j < tab.size(); j++) {
					// A tag with the same name already shown is checked in place, so no duplicate
					// box is added.
					if (name.equals(tab.get(j).getName())) {
						isexit = true;
						CheckBox cb = (CheckBox) flowlayout.getChildAt(j);
						cb.setChecked(true);
						break;
					}
				}
				if (!isexit) {
					CheckBox cb = (CheckBox) View.inflate(mActivity, R.layout.item_check_box_tab, null);
					cb.setText(tabbean.getName());

					ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(20, 20, 0, 0);
					cb.setLayoutParams(lp);
					cb.setTextColor(getResources().getColor(R.color.white));
					flowlayout.addView(cb, tab.size());
					tab.add(tabbean);
					cb.setOnCheckedChangeListener(this);
					cb.setChecked(true);
					return;
				}
			} else {
				return;
			}

		}
	}
}
