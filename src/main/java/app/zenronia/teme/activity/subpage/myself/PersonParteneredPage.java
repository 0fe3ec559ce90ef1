/*
 * Lists the partners of the user whose id arrives in the "toUid" argument. processLogic reads the
 * arguments, builds the adapter with the isMySelf flag and sends the request through OtherEngine1.
 * onEventMainThread turns each partner entry into its UserBean for the adapter, or shows an empty
 * view. Pulling down and becoming visible again both repeat the request.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.MySelfAttentionAdapter;
import app.zenronia.teme.bean.TeMePartenerBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class PersonParteneredPage extends BaseSubFragment  {
	
	private PullToRefreshListView discover_active_user_list;
	private MySelfAttentionAdapter adapter;
	private View title_back_img;
	private String uid;
	/**
	 * Differs from PartnerPage's code. Both pages call get_co_persons, and each handles only
	 * replies to its own request.
	 */
	private int requestcode=20058;
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_partener_list, container,false);
	}
	protected void findViewById(View view) {
		discover_active_user_list = (PullToRefreshListView) view.findViewById(R.id.discover_active_user_list);
		title_back_img = view.findViewById(R.id.title_back_img);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		default:
			break;
		}
	}
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		discover_active_user_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initdata();
			}
		});
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the page is shown again after being hidden.
		if(!hidden)
		initdata();
	}
	protected void processLogic() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        Bundle bundle = this.getArguments();
        // Kept in a field so that every later reload asks for the same user.
        uid = bundle.getString("toUid");
        boolean isMySelf = bundle.getBoolean("isMySelf");
        adapter = new MySelfAttentionAdapter(mActivity, this, null,null,isMySelf);
        discover_active_user_list.setAdapter(adapter);
        discover_active_user_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        discover_active_user_list.onRefreshComplete();

		initdata();
    }

	public void initdata() {
		// Relies on uid set by processLogic; before that it is still null.
		OtherEngine1.getInstance().get_co_persons(mActivity, requestcode, uid);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == requestcode&& event.getType().equals(OtherEngine1.getInstance().TAG)) {
			List<TeMePartenerBean> dataBeans = (List<TeMePartenerBean>) event.getBundle().getSerializable("dataBeans");
			ArrayList<UserBean> users=new ArrayList<UserBean>();
			// Only the first entry's user is checked, so a reply whose entries carry no user
			// object falls into the empty view.
			if (!ListUtils.isEmpty(dataBeans)&&dataBeans.get(0).get_user()!=null) {
				for(int i=0;i<dataBeans.size();i++){
					users.add(dataBeans.get(i).get_user());
				}
				// Users are passed in the same order as the partner entries of the reply.
				adapter.resetData(users);
				// Setting the adapter again restores it after an earlier empty reply set it to
				// null.
				discover_active_user_list.setAdapter(adapter);
			}else {
				// A new empty view is inflated for each empty response. A null adapter hides the
				// rows of an earlier response so the empty view shows.
				View emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
				TextView hint = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
				hint.setText("ta还没有合作记录");
				discover_active_user_list.setAdapter(null);
				discover_active_user_list.setEmptyView(emptyView);
			}
			// Runs after either branch, so the pull indicator always stops once a matching reply
			// arrives.
			mActivity.dismissLoadingDialog();
			discover_active_user_list.onRefreshComplete();
		}
	}
	
}
