/*
 * Lists feed entries for the signed-in user in a pull-to-refresh list, loading them page by page
 * from OtherEngine.feedlist with request type "1". Each request carries one of two request codes,
 * and replies arrive later as EventBus events that onEventMainThread matches by code and by the
 * OtherEngine type. A refresh reply replaces the list or shows an empty-state hint, while a load
 * reply appends a page or shows a no-more-data toast. pageNum is shared state: pull-down resets it
 * to 1 and pull-up increments it before sending the request.
 */
package app.zenronia.teme.activity.mainpage.circle_of_firends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseMainFragment;
import app.zenronia.teme.adapter.AttentionAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.CircleDynamicStateBean;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.TimeUtils;
import com.view.pulltorefresh.ILoadingLayout;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

public class AttentionPage extends BaseMainFragment
{

    private PullToRefreshListView main_circle_attention_refresh_list;
    /**
     * Request codes tie bus replies to this page and separate refresh from load; they differ from
     * DynamicStatePage's codes, so neither page handles the other's feed replies.
     */
    public static int refresh_requestcode=10004;
    private int load_requestcode=10005;
    private ILoadingLayout loadingLayoutProxy;
    private AttentionAdapter attentionAdapter;
    /**
     * Feed type sent to feedlist; DynamicStatePage asks for type "2".
     */
    private String requset_type="1";
    private int pageNum=1;
    
    /**
     * Preferences key under which the last refresh time is stored.
     */
    private String TAG_refresh="AttentionPage";
    private View emptyView=null;
    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
    {
        View messageLayout = inflater.inflate(R.layout.page_main_circle_attention, container, false);
        // Inflated once and reused as the list's empty view whenever a refresh returns nothing.
        emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
        return messageLayout;

    }

    @Override
    protected void findViewById(View view)
    {
        
        main_circle_attention_refresh_list=(PullToRefreshListView)view.findViewById(R.id.main_circle_attention_refresh_list);
    }

    @Override
    public void onClick(View v)
    {

        switch(v.getId())
        {

        }
    }

    @Override
    protected void setListener()
    {

        //初始化下拉刷新和上拉加载
        main_circle_attention_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String refresh_time = PreferencesUtils.getString(mActivity, TAG_refresh,
                    TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
                PreferencesUtils.putString(mActivity, TAG_refresh,
                    TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
                loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
                pageNum=1;
                initData(refresh_requestcode);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Incremented before the request, so the first pull-up asks for page 2.
                pageNum++;
                initData(load_requestcode);
            }
        });

    }

    @Override
    protected void processLogic()
    {
        mActivity.showLoadingDialog("正在加载中...");
        // Registers only when not already registered, so repeated processLogic calls keep a single
        // subscription.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        attentionAdapter=new AttentionAdapter(mActivity); 
        main_circle_attention_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        main_circle_attention_refresh_list.setAdapter(attentionAdapter);
        main_circle_attention_refresh_list.onRefreshComplete();
        // Must be fetched before initData, which sets the last-updated label on it.
        loadingLayoutProxy=main_circle_attention_refresh_list.getLoadingLayoutProxy();
        initData(refresh_requestcode);
    }
    
    
    public void initData(int requestCode)
    {
        // Reads the previously stored refresh time, or the current time on first use, then stores
        // the current time, so the label shows when the previous request was made.
        String refresh_time = PreferencesUtils.getString(mActivity, TAG_refresh,
            TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
        PreferencesUtils.putString(mActivity, TAG_refresh,
            TimeUtils.getFormatDate("yyyy-MM-dd HH:mm"));
        loadingLayoutProxy.setLastUpdatedLabel("最后更新: " + refresh_time);
        // Needs a current user; the uid is sent along with the page number as a string, so pageNum
        // 3 goes out as "3".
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
        if(requestCode == refresh_requestcode && event.getType().equals(AppConstants.OtherEngine))
        {
            CircleDynamicStateBean circleDynamicStateBean = (CircleDynamicStateBean) event.getBundle().getSerializable(
                "circleDynamicStateBean");
            // A missing bean and an empty result list are treated alike: the adapter is detached
            // and the empty view with the follow hint is shown.
            if(circleDynamicStateBean == null || ListUtils.isEmpty(circleDynamicStateBean.getRes()))
            {
                TextView tv = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
                tv.setText("暂时没有关注消息 \n快去寻找更多的小伙伴吧");
                main_circle_attention_refresh_list.setAdapter(null);
                main_circle_attention_refresh_list.setEmptyView(emptyView);
            }
            else
            {
                // The adapter is set again because an earlier empty reply may have detached it.
                main_circle_attention_refresh_list.removeEmptyView(emptyView);
                attentionAdapter.resetData(circleDynamicStateBean.getRes());
                main_circle_attention_refresh_list.setAdapter(attentionAdapter);
            }
            // The loading dialog from processLogic is closed only on refresh replies, which covers
            // the first load because it uses the refresh code.
            mActivity.dismissLoadingDialog();
            main_circle_attention_refresh_list.onRefreshComplete();
        }
        else if(requestCode == load_requestcode && event.getType().equals(AppConstants.OtherEngine))
        {
            CircleDynamicStateBean circleDynamicStateBean = (CircleDynamicStateBean) event.getBundle().getSerializable(
                "circleDynamicStateBean");
            if(circleDynamicStateBean == null || ListUtils.isEmpty(circleDynamicStateBean.getRes()))
            {
                // 没有更多数据
                PromptManager.showCustomToast(mActivity, "没有更多数据");
            }
            else
            {
                // Appends the new page; the pull-up footer is closed below in both cases.
                attentionAdapter.addData(circleDynamicStateBean);
            }
            main_circle_attention_refresh_list.onRefreshComplete();
        }
    }

}
