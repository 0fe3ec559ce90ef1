/*
 * Shows the users who supported a post, loaded once when the page opens, with pulling turned off.
 * The post id comes from the fragment arguments under "post_id". The reply arrives as a bus event
 * matched by load_requestcode and OtherEngine1's tag, and it fills the adapter.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.ActiveUserAdapter;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * description：作品支持人员名单
 */
public class SupportListPage extends BaseSubFragment {
	private ActiveUserAdapter adapter;
	private PullToRefreshListView discover_active_user_list;
	private int load_requestcode = 20053;
	View title_back_img;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup root) {
		return inflater.inflate(R.layout.page_sub_support_list, null, false);
	}

	@Override
	protected void findViewById(View view) {
		discover_active_user_list = (PullToRefreshListView) view
		        .findViewById(R.id.discover_active_user_list);
		title_back_img = view.findViewById(R.id.title_back_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img :
				mActivity.colseSoftInputMethod(title_back_img);
				popBackStack();
				break;
			default :
				break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Pulling is disabled, so the list is filled only by the single request below.
		discover_active_user_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new ActiveUserAdapter(mActivity, this);
		discover_active_user_list.setAdapter(adapter);
		mActivity.showLoadingDialog("");
		initData(load_requestcode);
	}

	private void initData(int requestcode) {
		// The arguments must be set and carry a post_id; when that id is empty, no request is
		// sent.
		String post_id = getArguments().getString("post_id");
		if (!TextUtils.isEmpty(post_id)) {
			// The request always uses load_requestcode, the code that onEventMainThread checks
			// for.
			OtherEngine1.getInstance().post_splist(mActivity, load_requestcode, post_id);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == load_requestcode
		        && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			ArrayList<UserBean> users = (ArrayList<UserBean>) event.getBundle().getSerializable(
					"userlist");
			// An empty list leaves the adapter's current rows in place.
			if (!ListUtils.isEmpty(users)) {
				adapter.resetData(users);
			}
			// The loading dialog from processLogic is dismissed whether or not any users came
			// back.
			mActivity.dismissLoadingDialog();
			discover_active_user_list.onRefreshComplete();
		}
	}
}
