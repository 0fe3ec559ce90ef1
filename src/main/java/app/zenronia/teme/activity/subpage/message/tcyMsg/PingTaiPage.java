/*
 * Shows a paged list of messages fetched with OtherEngine1.t_message_list, using "2" as the last
 * argument, in a pull-to-refresh list. processLogic registers on the default EventBus, attaches
 * the adapter and requests page 1. Replies come back as EventMessage objects to onEventMainThread,
 * which routes them by request code. The shared field pageNum links the two halves: the pull
 * listeners set or bump it before a request, and the load branch rolls it back when a page comes
 * back empty.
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
 * 说明：特创益平台消息
 */
public class PingTaiPage extends BaseSubFragment {
    private PullToRefreshListView message_list;
    private SystemMsgAdapter adapter;
    private int pageNum = 1;
    /**
     * Request codes carried back on the reply event. They separate this page's refresh replies
     * from its load replies, and they differ from the codes in SiXinPage and TChatPage.
     */
    private int refresh_requestcode = 20068;
    private int load_requestcode = 20069;
    /**
     * Inflated once in loadViewLayout and reused. The refresh branch attaches it when no messages
     * come back and removes it again when some do.
     */
    private View emptyView = null;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
        return inflater.inflate(R.layout.page_sub_message_pingtai, container, false);
    }

    @Override
    protected void findViewById(View view) {
        message_list = (PullToRefreshListView) view.findViewById(R.id.message_list);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void setListener() {
        message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the request, so a pull-down always fetches the first page and its
                // reply replaces the list.
                pageNum = 1;
                initData(refresh_requestcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. If the reply is empty the load branch decrements
                // it, so page 3 becomes 4 for the request and goes back to 3.
                pageNum++;
                initData(load_requestcode);
            }
        });
    }

    @Override
    protected void processLogic() {
        // The isRegistered check stops a repeated processLogic call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        adapter = new SystemMsgAdapter(mActivity);
        message_list.setAdapter(adapter);
        message_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Dismissed in the refresh branch of onEventMainThread, or in initData when no request is
        // sent.
        mActivity.showLoadingDialog("");
        initData(refresh_requestcode);
    }

    private void initData(int requestcode) {
        UserBean user = TeMeApp.getInstance().getCurrentUser();
        // No request is sent when the uid is empty; no reply comes then, so the loading dialog and
        // the pull indicator are closed here. SiXinPage makes the same call with "1" instead of "2"
        // as the last argument.
        if (!TextUtils.isEmpty(user.getUid())) {
            OtherEngine1.getInstance().t_message_list(mActivity, requestcode, user.getUid(), pageNum + "", "2");
        } else {
            mActivity.dismissLoadingDialog();
            message_list.onRefreshComplete();
        }
    }


    @Override
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        // The event type must also match the engine's TAG, so a reply from another source with the
        // same code is ignored.
        if (requestCode == refresh_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
            Boolean success = event.getBundle().getBoolean("success");
            ArrayList<TeMeMessgaeBean> tmlist = (ArrayList<TeMeMessgaeBean>) event.getBundle().getSerializable("meglist");
            if (!ListUtils.isEmpty(tmlist)) {
                // The adapter is set again because the empty branch below detaches it with
                // setAdapter(null). Without this, a refresh that follows an empty one would stay
                // blank.
                message_list.removeEmptyView(emptyView);
                adapter.resetData(tmlist, false);
                message_list.setAdapter(adapter);
            } else {
                ((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("还没有开通特创易 \n 立即开通吧");
                message_list.setAdapter(null);
                message_list.setEmptyView(emptyView);
            }
            mActivity.dismissLoadingDialog();
            message_list.onRefreshComplete();
        } else if (requestCode == load_requestcode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
            Boolean success = event.getBundle().getBoolean("success");
            ArrayList<TeMeMessgaeBean> tmlist = (ArrayList<TeMeMessgaeBean>) event.getBundle().getSerializable("meglist");
            if (!ListUtils.isEmpty(tmlist)) {
                adapter.addData(tmlist);
            } else {
                // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
                // same page number.
                pageNum--;
                showToast("没有更多数据");
            }
            // Only the refresh branch dismisses the loading dialog, since pull-up requests are
            // sent without showing it.
            message_list.onRefreshComplete();
        }
    }


}
