/*
 * Lists the users followed by one uid, fetched through OtherEngine.followList with type "1", and
 * reloads the list on pull-down. processLogic reads the fragment arguments, picks the uid to show,
 * registers for bus events, attaches a MySelfAttentionAdapter and sends the first request. Each
 * request opens a loading dialog, which onEventMainThread closes when the matching reply arrives.
 * That reply either fills the list or shows an empty view with a hint.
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
 * 我的关注页面
 */
public class AttentionPage extends BaseSubFragment {

	private PullToRefreshListView lv_myself_attention;
	private ImageView title_back_img;
	private MySelfAttentionAdapter adapter;
	private ArrayList<UserBean> list;
	/**
	 * Request code that marks this page's followList replies on the shared bus.
	 */
	private int requestcode = 100010;

	private String invation_tv;
	private String post_id;
	private View emptyView = null;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.listview_myself_attention, container,
				false);
		emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
		return view;
	}

	@Override
	protected void findViewById(View mParentView) {
		lv_myself_attention = (PullToRefreshListView) mParentView
				.findViewById(R.id.lv_myself_attention);
		// Only pull-down is enabled, which is why onPullUpToRefresh has no body.
		lv_myself_attention.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_myself_attention.onRefreshComplete();
		title_back_img = (ImageView) mParentView
				.findViewById(R.id.title_back_img);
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
		/**
		 * 下拉加载回调
		 */
		lv_myself_attention
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reloads using toUid as processLogic left it, so the same user's list is
						// fetched again.
						initData(requestcode,toUid);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					

					}
				});
	}
	/**
	 * 初始化数据
	 */
	protected void initData(int requestcode,String toUid) {
		// Opened on every request, including pull-down reloads; only the matching reply closes it.
		mActivity.showLoadingDialog("正在id加载...");
		OtherEngine.getInstance().followList(mActivity, requestcode,
				toUid, "1");
	}

	private String toUid;
	@Override
	protected void processLogic() {
		Bundle bundle = getArguments();
		invation_tv = bundle.getString("what");
		post_id = bundle.getString("post_id");
		boolean from_myself = bundle.getBoolean("isFromPersonSpace");
		toUid = bundle.getString("toUid");
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new MySelfAttentionAdapter(mActivity,this,invation_tv,post_id, from_myself);
		lv_myself_attention.setAdapter(adapter); 
		// When the page is not opened from a person's space, the toUid argument is replaced by the
		// current user's uid, so the page shows the user's own follows.
		if (!from_myself) {
			UserBean user = TeMeApp.getInstance().getCurrentUser();
			toUid = user.getUid();
		}
		initData(requestcode,toUid);
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		 if (requestCode==requestcode&&event.getType().equals(OtherEngine1.getInstance().TAG)) {
			 list = (ArrayList<UserBean>)event.getBundle().getSerializable("list");
			 String uid = event.getBundle().getString("uid");
			 // The reply's uid must equal toUid, so a reply for another user's list under this
			 // request code falls to the empty branch.
			 if(!ListUtils.isEmpty(list)&&uid.equals(toUid)){
	        	lv_myself_attention.removeEmptyView(emptyView);
	        	adapter.resetData(list);
	        	lv_myself_attention.setAdapter(adapter); 
	        }else{
	        	((TextView)emptyView.findViewById(R.id.empty_hint_tv)).setText("都不感兴趣？ \n总能找到喜欢的人~");
	        	// Detaching the adapter clears rows from a previous reply, so only the empty view
	        	// appears.
	        	lv_myself_attention.setAdapter(null);
	        	lv_myself_attention.setEmptyView(emptyView);
	        }
			 mActivity.dismissLoadingDialog();
			 lv_myself_attention.onRefreshComplete();
				
		}
		 // Called for every event, matched or not, so the base class still handles it.
		 super.onEventMainThread(event);
	}
}
