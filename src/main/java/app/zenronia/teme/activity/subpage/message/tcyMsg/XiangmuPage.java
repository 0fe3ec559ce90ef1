/*
 * Shows a paged list of messages requested from OtherEngine1 with type "3". Pull-down reloads from
 * page 1 and pull-up fetches the next page. processLogic registers the fragment on the default
 * EventBus, attaches a SystemMsgAdapter and asks for the first page. Replies come back through
 * onEventMainThread and are told apart by request code. pageNum is shared by both gestures:
 * pull-down sets it to 1, pull-up raises it, and an empty load-more reply lowers it again.
 */
package app.zenronia.teme.activity.subpage.message.tcyMsg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.SystemMsgAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeMessgaeBean;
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
 * 项目消息
 */
public class XiangmuPage extends BaseSubFragment {
	private PullToRefreshListView message_list;
	private SystemMsgAdapter adapter;
	
	private int pageNum = 1;
	/**
	 * The two codes let onEventMainThread tell a reload reply from a load-more reply on the shared
	 * bus.
	 */
	private int refresh_requestcode = 20080;
	private int load_requestcode = 20081;
	private View emptyView = null;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
		return inflater.inflate(R.layout.page_sub_message_xiangmu, container, false);
	}

	@Override
	protected void findViewById(View mParentView) {
		message_list = (PullToRefreshListView) mParentView.findViewById(R.id.message_list);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setListener() {
		message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                initData(refresh_requestcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after page 1 is shown, pull-up asks for page 2; if that reply is empty,
                // pageNum goes back to 1, so the next pull-up asks for 2 again.
                pageNum ++;
                initData(load_requestcode);
            }

        });
		
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new SystemMsgAdapter(mActivity);
		message_list.setAdapter(adapter);
		// BOTH enables the pull-down and pull-up gestures.
		message_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The dialog is opened only for this first load, and the reload reply closes it.
		mActivity.showLoadingDialog("");
		initData(refresh_requestcode);
	}

	private void initData(int requestcode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// No request is sent when the current user has no uid; no reply comes then, so the loading
		// dialog and the pull indicator are closed here.
		if(!TextUtils.isEmpty(user.getUid())){
			OtherEngine1.getInstance().t_message_list(mActivity, requestcode,user.getUid() , pageNum+"", "3");//项目消息 type:3
		}else{
			mActivity.dismissLoadingDialog();
			message_list.onRefreshComplete();
		}
	}
	
	@Override
    public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		// Only replies with a matching request code and OtherEngine1's TAG as type are handled, so
		// other bus events pass through untouched.
		if (requestCode == refresh_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			ArrayList<TeMeMessgaeBean> tmlist = (ArrayList<TeMeMessgaeBean>)event.getBundle().getSerializable("meglist");
			if (!ListUtils.isEmpty(tmlist)) {
				// Drops the empty view left by an earlier empty reply and reattaches the adapter,
				// which that branch detached.
				message_list.removeEmptyView(emptyView);
				adapter.resetData(tmlist, false);
				message_list.setAdapter(adapter);
			} else {
				((TextView)emptyView.findViewById(R.id.empty_hint_tv)).setText("还没有开通特创易 \n 立即开通吧");
				// Detaching the adapter hides rows from an earlier reply, so the list shows the
				// empty view with its hint.
				message_list.setAdapter(null);
				message_list.setEmptyView(emptyView);
			}
			mActivity.dismissLoadingDialog();
			message_list.onRefreshComplete();
		}else if (requestCode == load_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			ArrayList<TeMeMessgaeBean> tmlist = (ArrayList<TeMeMessgaeBean>)event.getBundle().getSerializable("meglist");
			if (!ListUtils.isEmpty(tmlist)) {
				adapter.addData(tmlist);
			}else{
				// An empty or failed load-more steps the page back and shows a toast; load-more
				// never opens the loading dialog, so there is none to close.
				pageNum--;
				showToast("没有更多数据");
			}
			// Both branches end the pull indicator, whether or not rows were added.
			message_list.onRefreshComplete();
		}
	
	}
	
}
