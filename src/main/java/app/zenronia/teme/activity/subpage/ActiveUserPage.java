/*
 * Lists active users from the hot list that OtherEngine fetches, one page per request. Each
 * request goes out with one of two request codes, and its reply arrives as an EventMessage on the
 * main thread. The code decides whether the page replaces the adapter's data or is appended to it.
 * The shared counter userpageno is reset to 0 for a refresh and advanced by one for each load. The
 * loading dialog shown for the first request is dismissed on either kind of reply.
 */
package app.zenronia.teme.activity.subpage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.ActiveUserAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeHotBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

public class ActiveUserPage extends BaseSubFragment {
	private PullToRefreshListView discover_active_user_list;
	private ActiveUserAdapter adapter;
	/**
	 * Replies are matched on these codes together with the event type, so two requests sharing a
	 * code could not be told apart.
	 */
	private int refresh_requestcode = 100016;
	private int load_requestcode = 100017;
	private int userpageno = 0;
	View title_back_img;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_active_user, container, false);
	}

	@Override
	protected void findViewById(View view) {
		discover_active_user_list = (PullToRefreshListView) view.findViewById(R.id.discover_active_user_list);
		title_back_img = view.findViewById(R.id.title_back_img);
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		discover_active_user_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				userpageno = 0;
				initData(refresh_requestcode);			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				userpageno++;
				initData(load_requestcode);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// EventBus refuses a second registration of the same subscriber, which is why registration
		// is checked first.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		// Pulling starts disabled, so the first page comes only from the request below.
		discover_active_user_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new ActiveUserAdapter(mActivity, this);
		discover_active_user_list.setAdapter(adapter);
		mActivity.showLoadingDialog("");
		initData(refresh_requestcode);
	}
	
	private void initData(int requestcode){
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// Without a signed-in user, the uid is sent as an empty string. The other arguments are
		// the same in both calls.
		if(user!=null){
			OtherEngine.getInstance().get_hot_list(mActivity, requestcode, user.getUid(), "1", "", String.valueOf(userpageno), "");
		}else{
			OtherEngine.getInstance().get_hot_list(mActivity, requestcode, "", "1", "", String.valueOf(userpageno), "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if(requestCode==refresh_requestcode && event.getType().equals(AppConstants.OtherEngine)){
			TeMeHotBean hotbean = (TeMeHotBean)event.getBundle().getSerializable("hotbean");
			// A null or empty user list leaves the adapter's current rows unchanged. The dialog
			// and the pull indicator are still cleared.
			if(hotbean!=null && !ListUtils.isEmpty(hotbean.get_hotuser())){
				adapter.resetData(hotbean.get_hotuser());
			}
			mActivity.dismissLoadingDialog();
			discover_active_user_list.onRefreshComplete();
		}else if(requestCode==load_requestcode && event.getType().equals(AppConstants.OtherEngine)){
			TeMeHotBean hotbean = (TeMeHotBean)event.getBundle().getSerializable("hotbean");
			if(hotbean!=null && !ListUtils.isEmpty(hotbean.get_hotuser())){
				adapter.addData(hotbean.get_hotuser());
			}
			mActivity.dismissLoadingDialog();
			discover_active_user_list.onRefreshComplete();
		}
	}
}
