/*
 * Lets the user pick a company from a searchable list and hand it back to the previous page, or
 * add a new one named from the typed text, with every request going through ProductEngine.
 * processLogic registers with EventBus and initData asks for the full list with an empty query.
 * Each keystroke repeats that query with the text. Replies come back in onEventMainThread, told
 * apart by request code and ProductEngine's TAG. Picking a row, or a successful add, pops back
 * with a bundle; the list never pages.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.PublishCompanyAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeCompanyBean;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.util.ListUtils;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class CompanyPage extends BaseSubFragment {
    private View title_back_img;
    private PullToRefreshListView company_list;
    private ClearEditText search_company_et;
    private int GET_COMPANY_CODE = 20013;
    private int ADD_COMPANY_CODE = 20014;
    private PublishCompanyAdapter adapter;
    private TextView add_city_tv;
    private RelativeLayout add_comapny_rl;
    /**
     * Set to the full trimmed label, prefix included, each time an add request is sent.
     */
    private String add_company_name = "";

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_publish_company, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = view.findViewById(R.id.title_back_img);
        company_list = (PullToRefreshListView)view.findViewById(R.id.company_list);
        search_company_et = (ClearEditText)view.findViewById(R.id.search_et);
        add_city_tv = (TextView)view.findViewById(R.id.add_city_tv);
        add_comapny_rl = (RelativeLayout)view.findViewById(R.id.add_comapny_rl);
        search_company_et.setHint("请输入");
        mActivity.showSoftInput(search_company_et);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;
            case R.id.add_comapny_rl:
                // The dialog opens before the name is checked, so the empty-name branch has to
                // dismiss it or it stays on screen.
                mActivity.showLoadingDialog("");
                // the label reads "<prefix>:<name>"
                String name = add_city_tv.getText().toString().trim();
                String[] names = name.split(":");
                // Only the piece between the first and second colon is sent; an empty search field
                // leaves the label as "prefix:", which splits into one element and reaches the
                // toast.
                if(names.length > 1 && !TextUtils.isEmpty(names[1])){
                    add_company_name=name;
                    String uid = TeMeApp.getInstance().getCurrentUser().getUid();
                    ProductEngine.getInstance().add_company(mActivity,ADD_COMPANY_CODE,names[1],uid);
                }else {
                    mActivity.dismissLoadingDialog();
                    showToast("名字不能为空");
                }
            break;
        }
    }

    @Override
    protected void setListener() {
        add_comapny_rl.setOnClickListener(this);
        title_back_img.setOnClickListener(this);
        company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the pull-to-refresh list's header row.
                TeMeCompanyBean company = (TeMeCompanyBean) adapter.getItem(position-1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("company",company);
                popBackStack(bundle,true);
                mActivity.colseSoftInputMethod(company_list);
            }
        });
        search_company_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a query under GET_COMPANY_CODE, the same code as the first
                // load, so the last reply to arrive decides what the list shows.
                ProductEngine.getInstance().get_company(mActivity,GET_COMPANY_CODE,String.valueOf(s));

                // Kept as prefix, colon, text so that the add_comapny_rl click can split the name
                // back out.
                add_city_tv.setText("添加新公司:" + s);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initData();

    }

    private void initData() {
        mActivity.showLoadingDialog("");
        // An empty query asks for the full company list; the loading dialog is closed when the
        // GET_COMPANY_CODE reply arrives.
        ProductEngine.getInstance().get_company(mActivity,GET_COMPANY_CODE,"");
        adapter = new PublishCompanyAdapter(mActivity);
        company_list.setAdapter(adapter);
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        int requestCode = event.getRequestCode();
        if(requestCode == GET_COMPANY_CODE && event.getType().equals(ProductEngine.getInstance().TAG)){
            Bundle bundle = event.getBundle();
            if(null != bundle){
                ArrayList<TeMeCompanyBean> company =(ArrayList<TeMeCompanyBean>) bundle.getSerializable("company");
                // A null or empty list shows the add row so the typed name can be created; any
                // result hides it.
                if(ListUtils.isEmpty(company)){
                    add_comapny_rl.setVisibility(View.VISIBLE);
                }else {
                    add_comapny_rl.setVisibility(View.GONE);
                }
                adapter.resetData(company);
            }else {
                L.e("发现-->公司信息获取失败");
            }
            mActivity.dismissLoadingDialog();
        }else if(requestCode == ADD_COMPANY_CODE  && event.getType().equals(ProductEngine.getInstance().TAG)){
            boolean success = event.getBundle().getBoolean("success");
            // On success the reply bundle goes back to the page below; either way the dialog
            // opened by the add_comapny_rl click is closed.
            if(success){
                Bundle bundle = event.getBundle();
                popBackStack(bundle,true);
                mActivity.colseSoftInputMethod(title_back_img);
            }
            mActivity.dismissLoadingDialog();
        }
    }
}
