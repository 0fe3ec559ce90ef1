/*
 * Shows the current user's blocked users in a list and reloads it from the user engine after each
 * successful removal. processLogic registers on the EventBus, attaches the adapter (which is given
 * this fragment) and requests the list. Results come back through onEventMainThread, matched by
 * request code and the engine's TAG. Pull-to-refresh is off, so the list reloads only through
 * init.
 */
package app.zenronia.teme.activity.subpage.myself.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.MyBlackListAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**黑名单界面
 * 只有移除功能,无添加功能
 * 
 * */
public class BlackListPage extends BaseSubFragment {
	
	/**
	 * Request codes tag the outgoing engine calls so onEventMainThread can tell a list fetch from
	 * a removal on the shared bus.
	 */
	private int GET_BLACK_LIST = 20022;
	private int remove_blackList = 100028;
	private View title_rl;
	private PullToRefreshListView black_list;
	private MyBlackListAdapter adapter;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_setting_blacklist, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_rl=view.findViewById(R.id.title_rl);
		black_list=(PullToRefreshListView)view.findViewById(R.id.black_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.title_rl:
			popBackStack();
			break;
		}
	}

	@Override
	protected void setListener() {
		title_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		mActivity.dismissLoadingDialog();
		// The guard avoids a second registration if processLogic runs again.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		adapter = new MyBlackListAdapter(mActivity,this);
		black_list.setAdapter(adapter);
		black_list.setMode(PullToRefreshBase.Mode.DISABLED);
		init();
	}

	private void init(){
		UserBean user=TeMeApp.getInstance().getCurrentUser();
		// Without a logged-in user no request is sent and the list stays empty.
		if(user!=null){
			UserEngine.getInstance().getBlackList(mActivity, GET_BLACK_LIST, user.getUid());
		}
	}
	
	/**
	 * Public so code outside this class can tag a removal request with the code that
	 * onEventMainThread listens for.
	 */
	public int getRemove_blackList() {
		return remove_blackList;
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode=event.getRequestCode();
		if(requestCode==GET_BLACK_LIST&&event.getType().equals(UserEngine.getInstance().TAG)){
			boolean success=event.getBundle().getBoolean("success");
			if(success){
				@SuppressWarnings("unchecked")
				ArrayList<UserBean> userlist=(ArrayList<UserBean>)event.getBundle().getSerializable("dataBeans");
				adapter.resetData(userlist);
			}else
				L.e("黑名单获取失败");
			
			mActivity.dismissLoadingDialog();
		}else if(requestCode==remove_blackList&&event.getType().equals(UserEngine.getInstance().TAG)){
			boolean success=event.getBundle().getBoolean("success");
			if(success){
				// A successful removal fetches the whole list again instead of editing the adapter
				// in place.
				init();
			}else
				L.e("黑名单获取失败");
		}
		
	}

}
