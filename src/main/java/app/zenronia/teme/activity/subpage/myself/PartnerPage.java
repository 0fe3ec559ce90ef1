/*
 * Shows the current user's partner list in a pull-to-refresh list. processLogic registers with
 * EventBus, attaches the adapter and sends a request through OtherEngine1. The reply arrives later
 * in onEventMainThread, which fills the adapter or swaps in the empty view, then closes the
 * loading dialog and the refresh indicator. Pulling down and coming back from hidden both send the
 * same request again under refresh_requestcode.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MySelfPage;
import app.zenronia.teme.adapter.MySelfPartnerAdapter;
import app.zenronia.teme.application.TeMeApp;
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

public class PartnerPage extends BaseSubFragment {
	private PullToRefreshListView lv_myself_partner;
	private MySelfPartnerAdapter adapter;
	private ImageView title_back_img;
	/**
	 * Only events that carry this request code and the OtherEngine1 type are handled, so any other
	 * event on the bus is ignored.
	 */
	private int refresh_requestcode = 20037;
	private View emptyView = null;
	private ArrayList<TeMePartenerBean> list;//合作人集合
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.listview_myself_partner, container, false);
		// Inflated once and kept, so the same instance can be detached in onEventMainThread when
		// a later response has data.
		emptyView=View.inflate(mActivity, R.layout.empty_data_layout, null);
		return view;
	}

	protected void findViewById(View view) {
		lv_myself_partner = (PullToRefreshListView) view.findViewById(R.id.lv_myself_partner);
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);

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
		lv_myself_partner.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData(refresh_requestcode);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads nothing, so the refresh is ended at once to stop the indicator.
				// processLogic also limits the list to pulling from the start.
				lv_myself_partner.onRefreshComplete();

			}
		});

	}

	/**
	 * With no current user nothing is requested and no dialog opens. Otherwise the loading dialog
	 * stays up until onEventMainThread dismisses it.
	 */
	protected void initData(int refresh_requestcode) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		if (user != null) {
			mActivity.showLoadingDialog("正在加载...");
			OtherEngine1.getInstance().get_co_persons(mActivity, refresh_requestcode, user.getUid());
		}
	}

	protected void processLogic() {

		// Registering the same subscriber twice throws in EventBus, so the check matters when
		// processLogic runs again on this instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new MySelfPartnerAdapter(mActivity,this);

		lv_myself_partner.setAdapter(adapter);
		lv_myself_partner.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_myself_partner.onRefreshComplete();

		initData(refresh_requestcode);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the page becomes visible again, so the list picks up changes made
		// while it was hidden.
		if(!hidden){
			initData(refresh_requestcode);
		}
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == refresh_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			// Posted on every matching reply, empty or not, with MySelfPage's code and TAG, so
			// that page hears that partner data was reloaded.
			EventBus.getDefault().post(new EventMessage(MySelfPage.FRESH_PARTENER_CODE, MySelfPage.TAG, null));
			List<TeMePartenerBean> dataBeans = (List<TeMePartenerBean>) event.getBundle().getSerializable("dataBeans");
			if (!ListUtils.isEmpty(dataBeans)) {
				lv_myself_partner.removeEmptyView(emptyView);
				adapter.resetData(dataBeans);
				// Setting the adapter again restores it after an earlier empty reply set it to
				// null.
				lv_myself_partner.setAdapter(adapter);
			}else {
				TextView hint = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
				hint.setText("还没有合作记录" +"\n"+"快去喊小伙伴一起来");
				// Dropping the adapter removes rows left by an earlier reply, so only the empty
				// view remains visible.
				lv_myself_partner.setAdapter(null);
				lv_myself_partner.setEmptyView(emptyView);
			}
			// Runs after either branch, so the dialog and the pull indicator always close once a
			// reply is handled.
			mActivity.dismissLoadingDialog();
			lv_myself_partner.onRefreshComplete();
		}
	}
}
