/*
 * Lets the user pick a role from a list, search roles by text or create a new role, and returns
 * the choice to the previous fragment through popBackStack. processLogic loads the first list: the
 * user's roles for the "category_id" argument when one is given, otherwise a search with empty
 * text. Each edit of the search box sends a new search and rewrites the add-row label. Replies
 * arrive in onEventMainThread, which tells them apart by request code and engine TAG, fills the
 * adapter and shows the add row whenever the returned list is empty.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.PublishAsRoleApapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 *character 
 */
public class AsRolePage extends BaseSubFragment {
	/**
	 * Request codes for the three engine requests; onEventMainThread pairs each with its engine's
	 * TAG to route the reply.
	 */
	private int GET_REQUEST_CODE = 20009;//获取个人职位请求码
	private int ADD_ROLE = 20040; //添加新职位
	private int SEARCH_ROLE = 20063; //搜索职位
	private View title_back_img;// 返回
	private PullToRefreshListView role_list;// 职位列表
	private ClearEditText search_role_et;// 搜索文本框
	private TextView add_city_tv;
	private PublishAsRoleApapter adapter;
	/**
	 * Visible only while the last loaded or searched list is empty; tapping it creates a role from
	 * the typed text.
	 */
	private RelativeLayout add_role_rl;//暂无数据显示页面
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_as_role, container, false);
	}
	
	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		role_list = (PullToRefreshListView) view.findViewById(R.id.role_list);
		search_role_et = (ClearEditText) view.findViewById(R.id.search_et);
		add_city_tv = (TextView) view.findViewById(R.id.add_city_tv);
		add_role_rl = (RelativeLayout) view.findViewById(R.id.add_role_rl);
		// The search box takes focus at once, and onResume then opens the keyboard on it.
		search_role_et.setHint("请输入");
		search_role_et.setFocusable(true);
		search_role_et.setFocusableInTouchMode(true);
		search_role_et.requestFocus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			//取消键盘弹出
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		//添加新职位	
		case R.id.add_role_rl:
			// The loading dialog is closed either in the empty-name branch below or by the
			// ADD_ROLE reply.
			mActivity.showLoadingDialog("");
			// The name comes from the add-row label, which the text watcher sets to a prefix, a
			// colon and the typed text. Typing "Editor" gives two parts and sends "Editor"; with
			// nothing typed, split drops the trailing empty part, leaving one element, so the
			// toast shows; typing "a:b" splits into three parts and sends only "a".
			String[] names = add_city_tv.getText().toString().trim().split(":");
			if (names.length > 1 && !TextUtils.isEmpty(names[1])) {
				String uid = TeMeApp.getInstance().getCurrentUser().getUid();
				//为当前用户添加新职位
				OtherEngine1.getInstance().add_role(mActivity, ADD_ROLE, uid, names[1]);
			}else {
				mActivity.dismissLoadingDialog();
				showToast("名字不能为空");
			}
			break;
		}
	}

	@Override
	protected void setListener() {
		add_role_rl.setOnClickListener(this);
		title_back_img.setOnClickListener(this);
		role_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is shifted down by one before indexing the adapter, so list
				// position 1 maps to adapter item 0; the chosen role is returned under "role".
				TeMeRoleBean roleBean = (TeMeRoleBean) adapter.getItem(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("role", roleBean);
				popBackStack(bundle, true);
			}
		});
		search_role_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 根据输入汉字搜索职位
				OtherEngine1.getInstance().search_role(mActivity, SEARCH_ROLE, String.valueOf(s));
				add_city_tv.setText("添加新公司:"+s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		//进入则打开软键盘
		mActivity.showSoftInput(search_role_et);
	}
	
	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		// Arguments must be present here; an absent or empty "category_id" falls through to a
		// search with empty text.
		String category_id = bundle.getString("category_id");
		mActivity.showLoadingDialog("正在加载,请稍候");
		//获取个人职位请求
		if (!TextUtils.isEmpty(category_id)) {
			ProductEngine.getInstance().get_role_list(mActivity, GET_REQUEST_CODE, category_id, TeMeApp.getInstance().getCurrentUser().getUid());
		}else {
			//搜索职位
			OtherEngine1.getInstance().search_role(mActivity, SEARCH_ROLE, "");
		}
		adapter = new PublishAsRoleApapter(mActivity);
		role_list.setAdapter(adapter);
		// Pull-to-refresh is turned off; the list is filled only by the engine replies.
		role_list.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == GET_REQUEST_CODE && event.getType().equals(ProductEngine.getInstance().TAG)) {
			event.getBundle().getBoolean("success");
			// The role-list reply stores its list under "role", while search replies use
			// "dataBeans".
			ArrayList<TeMeRoleBean> roles = (ArrayList<TeMeRoleBean>) event.getBundle().getSerializable("role");
			if (ListUtils.isEmpty(roles)) {
				add_role_rl.setVisibility(View.VISIBLE);
			}else {
				add_role_rl.setVisibility(View.GONE);
			}
			adapter.resetData(roles);
			mActivity.dismissLoadingDialog();
		}
		//添加新职位
		else if (requestCode == ADD_ROLE && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				Bundle bundle = event.getBundle();
				// On a successful add the whole reply bundle is passed back to the previous
				// fragment, unlike item taps, which return a bundle holding only "role"; on
				// failure the page stays open with the dialog closed.
				popBackStack(bundle, true);
				mActivity.colseSoftInputMethod(title_back_img);
			}
		}
		//搜索职位
		else if (requestCode == SEARCH_ROLE && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			ArrayList<TeMeRoleBean> roles = (ArrayList<TeMeRoleBean>) event.getBundle().getSerializable("dataBeans");
			if (ListUtils.isEmpty(roles)) {
				add_role_rl.setVisibility(View.VISIBLE);
			}else {
				add_role_rl.setVisibility(View.GONE);
			}
			adapter.resetData(roles);
		}
	}
}
