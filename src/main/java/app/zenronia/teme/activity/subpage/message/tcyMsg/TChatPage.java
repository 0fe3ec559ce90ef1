/*
 * Shows the message history of one conversation, identified by the "oid" argument, in a
 * pull-to-refresh list with the title's right view and the bottom bar hidden. processLogic reads
 * the arguments, builds the adapter and asks OtherEngine1.t_dialog_message for page 1. Replies
 * reach onEventMainThread, which replaces the list for getMsgDetail_requestCode and appends for
 * LOAD_REQUEST_CODE. Every request shows the loading dialog in initData, and both reply branches
 * dismiss it.
 */
package app.zenronia.teme.activity.subpage.message.tcyMsg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.bean.TeMeTChatMessageBean;
import app.zenronia.teme.bean.TeMeTUserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.PromptManager;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 说明：聊天界面
 */
public class TChatPage extends BaseSubFragment implements View.OnClickListener {
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    private ImageView title_back_img;
    private LinearLayout rl_bottom;
    private View title_right_tv;
    private ImageView iv_emoticons_normal;    //表情->键盘图标
    private ImageView iv_emoticons_checked;   //键盘->表情图标
    private PullToRefreshListView listView;
    private TMessageAdapter messageAdapter;
    private String oid;
    /**
     * 当前用户id
     */
    private String current_uid;

    /**
     * 对方用户对象
     */
    private TeMeTUserBean bean;
    /**
     * Code for a first-page load; replies carrying it replace the adapter's data.
     */
    private int getMsgDetail_requestCode = 20078;
    /**
     * Page sent with the next request; starts at 1 and returns to 1 on every pull-down.
     */
    private int pageNum = 1;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_sub_message_chat2, container, false);
    }

    @Override
    protected void findViewById(View view) {
        initView(view);
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        //刷新内容
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts again at page 1 and reuses the first-load code, so its reply
                // replaces the list.
                pageNum = 1;
                initData(getMsgDetail_requestCode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before sending; an empty reply decrements it again, so 2 goes to 3
                // for the request and back to 2.
                pageNum++;
                initData(LOAD_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void processLogic() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Without arguments, oid, bean and current_uid stay null and are passed on as null to the
        // adapter and the request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            oid = bundle.getString("oid");
            bean = (TeMeTUserBean) bundle.getSerializable("user");
            current_uid = bundle.getString("current_uid");
        }

        // Both views are hidden on every load, so this page only shows the history list.
        title_right_tv.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);

        messageAdapter = new TMessageAdapter(mActivity, current_uid, bean, current_uid);
        listView.setAdapter(messageAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initData(getMsgDetail_requestCode);
    }

    private void initData(int requestcode) {
        // Shown for every request, pull-ups included, so each reply branch dismisses it.
        mActivity.showLoadingDialog("");
        OtherEngine1.getInstance().t_dialog_message(mActivity, requestcode, oid, pageNum + "");

    }

    public static int resendPos;
    /**
     * Code for pull-up loads; replies carrying it are appended instead of replacing the list.
     */
    private int LOAD_REQUEST_CODE = 20079;
    public String playMsgId;

    /**
     * 初始化控件
     */
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        iv_emoticons_normal = (ImageView) view.findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) view.findViewById(R.id.iv_emoticons_checked);
        // Starts with the emoticon icon visible and the keyboard icon invisible.
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        rl_bottom = (LinearLayout) view.findViewById(R.id.rl_bottom);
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
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        // The event type must also match the engine's TAG, so a reply from another source with the
        // same code is ignored.
        if (requestCode == getMsgDetail_requestCode && event.getType().equals(OtherEngine1.getInstance().TAG)) {
            Boolean success = event.getBundle().getBoolean("success");
            ArrayList<TeMeTChatMessageBean> chatMessages = (ArrayList<TeMeTChatMessageBean>) event.getBundle().getSerializable("chatMessages");
            if (!ListUtils.isEmpty(chatMessages)) {
                messageAdapter.resetData(chatMessages);
            } else {

                // A new empty view is inflated for each empty first-page reply and set as the
                // list's empty view.
                View emptyView = View.inflate(mActivity, R.layout.empty_data_layout, null);
                ((TextView) emptyView.findViewById(R.id.empty_hint_tv)).setText("暂无消息");
                listView.setEmptyView(emptyView);
            }
            mActivity.dismissLoadingDialog();
            listView.onRefreshComplete();
        } else if (requestCode == LOAD_REQUEST_CODE && event.getType().equals(OtherEngine1.getInstance().TAG)) {
            Boolean success = event.getBundle().getBoolean("success");
            // Dismissed before the reply is read because initData showed the dialog for this load
            // too.
            mActivity.dismissLoadingDialog();
            ArrayList<TeMeTChatMessageBean> chatMessages = (ArrayList<TeMeTChatMessageBean>) event.getBundle().getSerializable("chatMessages");
            if (!ListUtils.isEmpty(chatMessages)) {
                messageAdapter.addData(chatMessages);
            } else {
                // Rolls back the increment from onPullUpToRefresh, so the next pull-up asks for
                // the same page number again.
                pageNum--;
                PromptManager.showCustomToast(mActivity, "没有更多数据");
            }
            listView.onRefreshComplete();
        }
    }


}
