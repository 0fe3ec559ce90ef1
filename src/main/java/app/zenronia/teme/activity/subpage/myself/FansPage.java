/*
 * Lists the fans of one uid, fetched through OtherEngine.followList with type "2", and reloads the
 * list on pull-down. processLogic registers for bus events, reads the optional arguments, attaches
 * a MySelfAttentionAdapter and sends the first request. onEventMainThread takes the reply with the
 * matching request code and either fills the list or shows an empty view. Each matching reply also
 * posts an EventMessage with MySelfPage.FRESH_FANS_CODE and MySelfPage.TAG.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MySelfPage;
import app.zenronia.teme.adapter.MySelfAttentionAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 我的粉丝页面
 */
public class FansPage extends BaseSubFragment {
	private PullToRefreshListView lv_myself_attention;
	private ImageView title_back_img;
	private ArrayList<UserBean> list;
	private MySelfAttentionAdapter adapter;
	/**
	 * Request code that marks this page's replies; it differs from the code AttentionPage uses for
	 * the same followList call.
	 */
	private int requestcode = 100107;
	private String toUid;

	private View emptyView = null;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.listview_myself_fans, container,false);
	    emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
		return view;
	}

	@Override
	protected void findViewById(View mParentView) {
		lv_myself_attention = (PullToRefreshListView) mParentView.findViewById(R.id.lv_myself_attention);
		title_back_img = (ImageView) mParentView.findViewById(R.id.title_back_img);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		lv_myself_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				 initData(requestcode, toUid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads nothing and only ends the indicator; the mode set in processLogic
				// allows only pull-down.
				lv_myself_attention.onRefreshComplete();
			}
		});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Stays false when there are no arguments, so the current user's uid is then used.
		boolean from_myself = false;
		Bundle bundle = getArguments();
		if(bundle!=null){
			from_myself = bundle.getBoolean("isFromPersonSpace");
			toUid = bundle.getString("toUid");
		
		}
		adapter = new MySelfAttentionAdapter(mActivity,this,"",null, from_myself);
		lv_myself_attention.setAdapter(adapter);
		lv_myself_attention.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_myself_attention.onRefreshComplete();
		if(!from_myself){
			UserBean user = TeMeApp.getInstance().getCurrentUser();
			toUid  = user.getUid();
		}

		initData(requestcode,toUid);
	}

	private void initData(int requestcode,String toUid) {
		// Opened for every request and closed only by the matching reply.
		mActivity.showLoadingDialog("正在加载");
		OtherEngine.getInstance().followList(mActivity, requestcode,
				toUid, "2");
	}
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		 if (requestCode==requestcode&&event.getType().equals(OtherEngine1.getInstance().TAG)) {
			 //刷新fans页面
			EventBus.getDefault().post(new EventMessage(MySelfPage.FRESH_FANS_CODE, MySelfPage.TAG, null));
			 list = (ArrayList<UserBean>)event.getBundle().getSerializable("list");
			 String uid = event.getBundle().getString("uid");
	         // Rows are shown only when the reply's uid matches toUid; otherwise the empty view
	         // appears.
	         if(!ListUtils.isEmpty(list)&&uid.equals(toUid)){
	          	lv_myself_attention.removeEmptyView(emptyView);
	          	adapter.resetData(list);
	          	lv_myself_attention.setAdapter(adapter);
	          }else{
	        	  ((TextView)emptyView.findViewById(R.id.empty_hint_tv)).setText("还没有粉丝 \n快上传你的神作");
	        	  lv_myself_attention.setAdapter(null);
	        	  lv_myself_attention.setEmptyView(emptyView);
	          }
			 mActivity.dismissLoadingDialog();
			 lv_myself_attention.onRefreshComplete();
				
		}
		 // Runs for every event so the base class handles it as well.
		 super.onEventMainThread(event);
	}

}
