/*
 * Shows the entries of a TeMeTPrivateBean, fetched page by page with OtherEngine1.t_message_list
 * using "1" as the last argument, in a pull-to-refresh list. processLogic registers on the default
 * EventBus and requests page 1. The pull listeners set pageNum and send either a refresh or a load
 * request, and onEventMainThread picks the reply by request code and event type. Replies carry the
 * bean under "priBean" rather than a plain list, and the adapter is also given this fragment.
 */
package app.zenronia.teme.activity.subpage.message.tcyMsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.TPrivateAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeTPrivateBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

/**
 * 说明：特创益私信页面
 */
public class SiXinPage extends BaseSubFragment {
    private PullToRefreshListView message_list;
    private TPrivateAdapter adapter;
    /**
     * These codes differ from PingTaiPage's, so each page on the shared bus acts only on its own
     * replies.
     */
    private int refresh_requestcode = 20066;
    private int load_requestcode = 20067;
    /**
     * Page number sent with the next request; starts at 1 and is reset to 1 by every pull-down.
     */
    private int pageNum = 1;
    private View emptyView = null;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
        return inflater.inflate(R.layout.page_sub_message_sixin, container, false);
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
                pageNum = 1;
                initData(refresh_requestcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                initData(load_requestcode);
            }
        });
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        adapter = new TPrivateAdapter(mActivity, this);
        message_list.setAdapter(adapter);
        message_list.setMode(PullToRefreshBase.Mode.BOTH);
        mActivity.showLoadingDialog("");
        initData(refresh_requestcode);
    }


    /**
     * The reply arrives later in onEventMainThread with the same request code, which is how
     * refresh and load replies are told apart. pageNum goes as a decimal string, e.g. 2 becomes
     * "2".
     */
    public void initData(int requestCode) {
        UserBean user = TeMeApp.getInstance().getCurrentUser();
        OtherEngine1.getInstance().t_message_list(mActivity, requestCode, user.getUid(), pageNum + "", "1");
    }


    @Override
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        if (requestCode == refresh_requestcode && event.getType().equals(AppConstants.OtherEngine)) {
            Boolean success = event.getBundle().getBoolean("success");
            TeMeTPrivateBean priBean = (TeMeTPrivateBean) event.getBundle().getSerializable("priBean");
            // A null bean and a bean with an empty user list are handled alike: both show the
            // empty view instead of the list.
            if (priBean != null && !ListUtils.isEmpty(priBean.get_user_list())) {
                message_list.removeEmptyView(emptyView);
                adapter.resetData(priBean);
                // Re-attached because the else branch detaches the adapter; a refresh after an
                // empty result would otherwise stay blank.
                message_list.setAdapter(adapter);
            } else {
                ((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("还没有开通特创易 \n 立即开通吧");
                message_list.setAdapter(null);
                message_list.setEmptyView(emptyView);
            }
            mActivity.dismissLoadingDialog();
            message_list.onRefreshComplete();
        } else if (requestCode == load_requestcode && event.getType().equals(AppConstants.OtherEngine)) {
            TeMeTPrivateBean priBean = (TeMeTPrivateBean) event.getBundle().getSerializable("priBean");
            if (priBean == null || ListUtils.isEmpty(priBean.get_user_list())) {
                // Rolls back the increment from onPullUpToRefresh. For example, an empty reply for
                // page 2 leaves pageNum at 1, so the next pull-up asks for page 2 again.
                pageNum--;
                PromptManager.showCustomToast(mActivity, "没有更多数据");
            } else {
                adapter.addData(priBean);
            }
            // The loading dialog is left alone here because load requests are sent without showing
            // it.
            message_list.onRefreshComplete();
        }
    }


}
