/*
 * Lets the user pick a band from a searchable, paged list and hand it back to the previous page,
 * or add a new one built from the typed text. processLogic registers with EventBus and asks
 * ProductEngine.getBand for the full list. Typing, pull-down and pull-up each send
 * OtherEngine1.Search_band. Every reply comes back later in onEventMainThread, routed by request
 * code together with the sending engine's TAG. Tapping a row, or a successful add, pops back with
 * a bundle.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.BandAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeBand;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.util.ListUtils;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class BandPage extends BaseSubFragment {
    private View title_back_img;
    private PullToRefreshListView band_list;
    private TextView search_band_et;
    private RelativeLayout add_band_rl;
    private TextView add_band_tv;
    private BandAdapter adapter;
    /**
     * Request codes tag each engine call so that onEventMainThread can tell the replies apart;
     * GET_BAND_REQUEST_CODE is checked against ProductEngine's TAG, and the search, add and load
     * codes against OtherEngine1's.
     */
    private int GET_BAND_REQUEST_CODE = 20008;
    private int SET_BAND_ID = 20009;
    private int SEARCH_BAND = 20070;
    private int ADD_BAND = 20071;
    private int LOAD_BAND = 20072;
    /**
     * Last text seen in the search field, reused by initData for pull-down and pull-up; it is null
     * until the field first changes.
     */
    private String load_str;
    /**
     * Pull-down and typing in the search field reset this to 1, and pull-up adds one.
     */
    int pageNum=1;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_publish_band, container, false);
    }

    @Override
    protected void findViewById(View view) {
        search_band_et = (ClearEditText)view.findViewById(R.id.search_et);
        title_back_img = view.findViewById(R.id.title_back_img);
        band_list = (PullToRefreshListView)view.findViewById(R.id.band_list);
        add_band_rl = (RelativeLayout)view.findViewById(R.id.add_band_rl);
        add_band_tv = (TextView)view.findViewById(R.id.add_band_tv);
        search_band_et.setHint("请输入");
        mActivity.showSoftInput(search_band_et);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.add_band_rl:
                mActivity.colseSoftInputMethod(title_back_img);
                // the label reads "<prefix>:<name>"
                String[] names = add_band_tv.getText().toString().trim().split(":");
                // With an empty search field the label trims to "prefix:", whose split drops the
                // trailing empty piece and yields one element, so the toast branch runs.
                if(names.length > 1 && !TextUtils.isEmpty(names[1])) {
                    String uid = TeMeApp.getInstance().getCurrentUser().getUid();
                    OtherEngine1.getInstance().add_band(mActivity, ADD_BAND,uid,names[1]);
                }else {
                    showToast("名字不能为空");
                }
            break;
        }
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        add_band_rl.setOnClickListener(this);


        band_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh list's header row, so the adapter index is
                // one less; the first data row arrives as position 1 and maps to item 0.
                TeMeBand band = (TeMeBand) adapter.getItem(position-1);

                Bundle bundle = new Bundle();
                bundle.putSerializable("band",band);
                // Returns the chosen TeMeBand to the page below under the key "band".
                popBackStack(bundle,true);
                mActivity.colseSoftInputMethod(title_back_img);
            }
        });
        search_band_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               load_str = String.valueOf(s);
               // A SEARCH_BAND reply replaces the list, so a new search starts from page 1.
               pageNum = 1;
                // A request goes out on every keystroke, and all of them share SEARCH_BAND, so
                // whichever reply arrives last fills the list.
                OtherEngine1.getInstance().Search_band(mActivity,SEARCH_BAND,String.valueOf(s),""+pageNum);

                // Rebuilt as prefix, colon, text so that the add_band_rl click can split the name
                // back out.
                add_band_tv.setText("添加新公司:" + s);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        band_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // Repeats the current search from page 1 with SEARCH_BAND, so the reply replaces
                // the list instead of extending it.
                initData(SEARCH_BAND);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                // Sent with LOAD_BAND so that the reply is appended through addData rather than
                // replacing the rows already shown.
                initData(LOAD_BAND);
            }
        });


    }

    @Override
    protected void processLogic() {
        // greenrobot EventBus throws if a subscriber registers twice, so the check keeps a
        // repeated processLogic call from failing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        adapter = new BandAdapter(mActivity);
        band_list.setAdapter(adapter);
        // Closed in the GET_BAND_REQUEST_CODE branch of onEventMainThread, whether or not the load
        // succeeded.
        mActivity.showLoadingDialog("正在加载,请稍候");
        ProductEngine.getInstance().getBand(mActivity, GET_BAND_REQUEST_CODE);
    }

    public void initData(int requestcode){
        OtherEngine1.getInstance().Search_band(mActivity,requestcode, load_str,""+pageNum);
    }
    @Override
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        if(requestCode==GET_BAND_REQUEST_CODE&&event.getType().equals(ProductEngine.getInstance().TAG)){
            boolean success = event.getBundle().getBoolean("success");
            if(success){
                ArrayList<TeMeBand> band = (ArrayList<TeMeBand>) event.getBundle().getSerializable("band");
                // A null or empty list shows the add row so the typed name can be created; any
                // result hides it.
                if(ListUtils.isEmpty(band)){
                    add_band_rl.setVisibility(View.VISIBLE);
                }else {
                    add_band_rl.setVisibility(View.GONE);
                }
                adapter.resetData(band);
            }else {
                L.e("发现-->品牌信息获取失败");
            }
            mActivity.dismissLoadingDialog();
        } else if(requestCode == SEARCH_BAND && event.getType().equals(OtherEngine1.getInstance().TAG)) {
            Bundle bundle = event.getBundle();
            if(null != bundle){
                ArrayList<TeMeBand> band = (ArrayList<TeMeBand>) event.getBundle().getSerializable("band");
            if(ListUtils.isEmpty(band)){
                add_band_rl.setVisibility(View.VISIBLE);
            }else {
                add_band_rl.setVisibility(View.GONE);
            }
            adapter.resetData(band);
            }else {
                L.e("发现-->公司信息获取失败");
            }
            // Ends the pull indicator after any search reply, so a pull-down whose reply has no
            // bundle does not stay spinning.
            band_list.onRefreshComplete();
        }else if(requestCode == ADD_BAND  && event.getType().equals(OtherEngine1.getInstance().TAG)){
            boolean success = event.getBundle().getBoolean("success");
            if(success){
                Bundle bundle = event.getBundle();
                // Pops back with the whole reply bundle, so the page below receives whatever the
                // add call returned.
                popBackStack(bundle,true);
                mActivity.colseSoftInputMethod(title_back_img);
            }
            mActivity.dismissLoadingDialog();
        }else if(requestCode == LOAD_BAND && event.getType().equals(OtherEngine1.getInstance().TAG)){
            boolean success = event.getBundle().getBoolean("success");
            if(success) {
                ArrayList<TeMeBand> band = (ArrayList<TeMeBand>) event.getBundle().getSerializable("band");
                adapter.addData(band);
            }
        band_list.onRefreshComplete();
        }
    }
}
