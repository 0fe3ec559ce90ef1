/*
 * Shows the user's dynamic-state feed in a pull-to-refresh list, paging through
 * OtherEngine.feedlist with request type "2". It works like AttentionPage: each request carries a
 * refresh or load code, and onEventMainThread picks up the matching OtherEngine bus reply. A
 * refresh reply replaces the list or shows an empty hint, and a load reply appends a page or shows
 * a no-more-data toast. Unlike AttentionPage it keeps no last-updated label, and its adapter takes
 * the whole result bean on reset.
 */
package app.zenronia.teme.activity.mainpage.circle_of_firends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.adapter.DynamicStateAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.CircleDynamicStateBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

public class DynamicStatePage extends BaseMainFragment
{

    private PullToRefreshListView main_circlr_dynamic_state_list;
    /**
     * Codes for first-page and next-page requests; they differ from AttentionPage's codes, so
     * replies on the shared bus reach only this page.
     */
    private int refresh_requestcode = 100108;
    private int load_requestcode = 100109;
    private String requset_type = "2";
    private DynamicStateAdapter dynamicStateAdapter;
    /**
     * Page requested next: reset to 1 on pull-down and incremented on pull-up before the request.
     */
    private int pageNum = 1;
    private View emptyView = null;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
    {
        View messageLayout = inflater.inflate(R.layout.page_main_circle_dynamic, container, false);
        // Inflated once and reused as the list's empty view when a refresh returns no entries.
        emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
        return messageLayout;

    }

    @Override
    protected void findViewById(View view)
    {

        main_circlr_dynamic_state_list = (PullToRefreshListView) view
                .findViewById(R.id.main_circlr_dynamic_state_list);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

        }
    }

    @Override
    protected void setListener()
    {

        //初始化下拉刷新和上拉加载
        main_circlr_dynamic_state_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                pageNum = 1;
                initData(refresh_requestcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                pageNum++;
                initData(load_requestcode);
            }
        });

    }

    @Override
    protected void processLogic()
    {
        mActivity.showLoadingDialog("正在加载中...");
        // Registers at most once, so repeated processLogic calls do not add a second subscription.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        dynamicStateAdapter = new DynamicStateAdapter(mActivity);

        // BOTH enables pull-down refresh and pull-up loading.
        main_circlr_dynamic_state_list.setMode(PullToRefreshBase.Mode.BOTH);
        main_circlr_dynamic_state_list.setAdapter(dynamicStateAdapter);
        main_circlr_dynamic_state_list.onRefreshComplete();
        // The first load uses the refresh code, so its reply closes the loading dialog shown
        // above.
        initData(refresh_requestcode);
    }

    public void initData(int requestCode)
    {
        // The current user's uid and pageNum as a decimal string, such as "1" after a refresh, are
        // sent with the request.
        UserBean user = TeMeApp.getInstance().getCurrentUser();
        OtherEngine.getInstance().feedlist(
                mActivity,
                requestCode,
                user.getUid(),
                requset_type,
                String.valueOf(pageNum),
                null);
    }

    @Override
    public void onEventMainThread(EventMessage event)
    {
        int requestCode = event.getRequestCode();
        if (requestCode == refresh_requestcode && event.getType().equals(AppConstants.OtherEngine))
        {
            CircleDynamicStateBean circleDynamicStateBean = (CircleDynamicStateBean) event.getBundle()
                    .getSerializable("circleDynamicStateBean");
            // A missing bean and an empty result list are treated alike: the adapter is detached
            // and the dynamic-state hint is shown as the empty view.
            if (circleDynamicStateBean == null || ListUtils.isEmpty(circleDynamicStateBean.getRes()))
            {
                TextView tv = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
                tv.setText("暂时没有动态消息 \n快去寻找更多的小伙伴吧");
                main_circlr_dynamic_state_list.setAdapter(null);
                main_circlr_dynamic_state_list.setEmptyView(emptyView);
            }
            else
            {
                // The adapter is attached again because an earlier empty refresh set it to null.
                main_circlr_dynamic_state_list.removeEmptyView(emptyView);
                dynamicStateAdapter.resetData(circleDynamicStateBean);
                main_circlr_dynamic_state_list.setAdapter(dynamicStateAdapter);
            }
            mActivity.dismissLoadingDialog();
            main_circlr_dynamic_state_list.onRefreshComplete();
        }
        else if (requestCode == load_requestcode && event.getType().equals(AppConstants.OtherEngine))
        {
            CircleDynamicStateBean circleDynamicStateBean = (CircleDynamicStateBean) event.getBundle()
                    .getSerializable("circleDynamicStateBean");
            // An empty page only shows a toast, and the rows already shown stay.
            if (circleDynamicStateBean == null || ListUtils.isEmpty(circleDynamicStateBean.getRes()))
            {
                // 没有更多数据
                PromptManager.showCustomToast(mActivity, "没有更多数据");
            }
            else
            {
                dynamicStateAdapter.addData(circleDynamicStateBean);
            }
            // Closes the pull-up footer whether or not a page came back.
            main_circlr_dynamic_state_list.onRefreshComplete();
        }
    }

}
