/*
 * Searches products by keyword and by two filters, category and range, and shows the results in a
 * pull-to-refresh list. A search is started by the search button, the drawer's confirm button, a
 * pull-down or opening the page. Each of these goes through initData, which sends page 1 through
 * ProductEngine under the refresh request code. A pull-up instead sends the next page under the
 * load request code. Replies come back over EventBus to onEventMainThread, which uses the request
 * code to decide whether to replace the list or append to it. Filter pages opened from the
 * right-hand drawer return their choice through onFragmentResult.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.adapter.SearchProAdapter;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.view.common.ClearEditText;
import com.view.common.SimpleSideDrawer;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 搜索：创意圈作品
 */
public class SearchProductPage extends BaseSubFragment {
    /**
     * 最右侧区域
     */
    private SimpleSideDrawer mNav;
    /**
     * Rows inside the right-hand drawer that open the range and category filter pages.
     */
    private RelativeLayout search_all_rl, all_category_rl;
    /**
     * 确定按钮
     */
    private View complete_bt;
    /**
     * 筛选范围
     */
    private TextView search_filter_by_range_tv, search_filter_by_category_tv;
    /**
     * The last filter choices returned by the filter pages; null until a page returns one, and
     * also sent back to that page as "chooseFilter" so it can show the current pick.
     */
    private TeMeCategory searchFilterByCategory, searchFilterByRange;
    private PullToRefreshListView discover_search_product_list;
    private SearchProAdapter searchProAdapter;
    /**
     *页面标题
     */
    private View title_back_img, title_right_tv;
    private TextView title_center_tv;
    /**
     * 搜索框，按钮
     */
    private Button btn_search;
    private ClearEditText search_et;
    /**
     * 搜索不同类型请求code
     */
    private int refresh_requestcode = 100015, load_requestcode = 20045;
    /**
     * 搜索数据所需参数
     */
    private String category_id = "0", Type = "1", keywords;
    /**
     * 分页
     */
    private int pageNum = 1;
    /**
     * Starts false, so opening the page with no keyword sends no request; it becomes true on a
     * pull-down, on the confirm button, or once initData sees a non-blank keyword, and nothing
     * here sets it back to false.
     */
    boolean searchEnabled = false;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_discover_search_product, container, false);
    }

    @Override
    protected void findViewById(View view) {
        // The drawer's content must be set before the lookups below, because the filter rows,
        // labels and confirm button are found through mNav rather than the fragment's own view.
        mNav = new SimpleSideDrawer(mActivity);
        mNav.setRightBehindContentView(R.layout.discover_category_behind_right);

        discover_search_product_list = (PullToRefreshListView) view.findViewById(R.id.discover_search_product_list);

        title_back_img = view.findViewById(R.id.title_back_img);
        title_right_tv = view.findViewById(R.id.title_right_tv);
        title_center_tv = (TextView) view.findViewById(R.id.title_center_tv);
        search_all_rl = (RelativeLayout) mNav.findViewById(R.id.search_all_rl);
        all_category_rl = (RelativeLayout) mNav.findViewById(R.id.all_category_rl);

        complete_bt = mNav.findViewById(R.id.complete_bt);
        search_filter_by_category_tv = (TextView) mNav.findViewById(R.id.search_filter_by_category_tv);
        search_filter_by_range_tv = (TextView) mNav.findViewById(R.id.search_filter_by_range_tv);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        search_et = (ClearEditText) view.findViewById(R.id.search_et);
        search_et.setHint("搜索创意圈作品（关键词）");
    }

    @Override
    protected void setListener() {
        title_back_img.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);

        search_all_rl.setOnClickListener(this);
        all_category_rl.setOnClickListener(this);

        btn_search.setOnClickListener(this);
        complete_bt.setOnClickListener(this);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the box hides the search button, empties the shown results and blanks
                // keywords, so a later pull-up pages with an empty keyword.
                if (TextUtils.isEmpty(charSequence)) {
                    btn_search.setVisibility(View.GONE);
                    if (null != searchProAdapter) {
                        searchProAdapter.resetData(null, null);
                    }
                    keywords = "";
                } else {
                    btn_search.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        discover_search_product_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Forcing searchEnabled makes a pull-down always send a request, even before any
                // keyword or filter has been set.
                pageNum = 1;
                searchEnabled = true;
                initData(refresh_requestcode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter is advanced before the request, so the first pull-up after a
                // search asks for page 2.
                pageNum++;
                searchData(load_requestcode, pageNum);
            }
        });

        discover_search_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one ahead of the adapter index, so one is subtracted to
                // read the tapped product; its post_id opens the detail page.
                TeMeProductDetail prodetail = searchProAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("post_id", prodetail.getPost_id());
                mActivity.changeSubFragment(SearchProductPage.this, mActivity.fragment_content_id, ProductDetailPage.class.getName(), prodetail.getPost_id(), bundle);
            }
        });

    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.complete_bt:// 确认
                mNav.toggleRightDrawer();
                // Confirm closes the drawer and always searches with the current filters, even if
                // the keyword box is empty.
                searchEnabled = true;
                initData(refresh_requestcode);
                break;
            case R.id.all_category_rl:
                bundle.clear();
                if (null != searchFilterByCategory) {
                    bundle.putSerializable("chooseFilter", searchFilterByCategory);
                }

                // The drawer is closed before the filter page opens; onFragmentResult toggles it
                // again when a choice comes back.
                mNav.closeRightSide();
                mActivity.changeSubFragment(this, mActivity.fragment_content_id, SearchFilterByCategory.class.getName(), bundle, false);
                break;

            case R.id.search_all_rl:
                bundle.clear();
                if (null != searchFilterByRange) {
                    bundle.putSerializable("chooseFilter", searchFilterByRange);
                }
                mNav.closeRightSide();
                mActivity.changeSubFragment(this, mActivity.fragment_content_id, SearchFilterByRange.class.getName(), bundle, false);
                break;
            case R.id.title_back_img:
                mActivity.colseSoftInputMethod(title_back_img);
                popBackStack();
                break;

            case R.id.title_right_tv:
                mActivity.colseSoftInputMethod(title_right_tv);
                mNav.toggleRightDrawer();
                break;

            case R.id.btn_search:
                // Takes the raw text; initData replaces it with the trimmed text when that is not
                // empty, so "  lamp " is sent as "lamp".
                keywords = search_et.getText().toString();
                initData(refresh_requestcode);
                mActivity.colseSoftInputMethod(btn_search);
                break;
        }
    }

    @Override
    protected void processLogic() {
        // The guard stops a second registration if this runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A "key" argument fills the search box, so initData on the next line finds a non-blank
        // keyword and searches at once; for example "lamp" is sent with the defaults category_id
        // "0" and Type "1".
        Bundle arguments = getArguments();
        if (arguments != null) {
            keywords = arguments.getString("key");
        }
        search_et.setText(keywords);

        discover_search_product_list.setMode(PullToRefreshBase.Mode.DISABLED);
        searchProAdapter = new SearchProAdapter(mActivity, this);
        discover_search_product_list.setMode(PullToRefreshBase.Mode.BOTH);
        discover_search_product_list.setAdapter(searchProAdapter);
        initData(refresh_requestcode);
    }

    /**
     * 筛选搜索按钮所需
     *
     * @param requestcode
     */
    public void initData(int requestcode) {

        // Filter ids are read again here, so a search uses the latest choice even if
        // onFragmentResult did not set the field.
        if (null != searchFilterByCategory) {
            category_id = searchFilterByCategory.getCategory_id();
        }
        if (null != searchFilterByRange) {
            Type = searchFilterByRange.getCategory_id();
        }

        // A box holding only spaces trims to empty, which leaves keywords and searchEnabled
        // unchanged, so without an earlier enabling step no request is sent.
        String keyword = search_et.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            keywords = keyword;
            searchEnabled = true;
        }
        if (searchEnabled) {
            mActivity.showLoadingDialog("");
            // A refresh reply replaces the list, so every search here starts from the first page.
            pageNum = 1;
            searchData(requestcode, pageNum);
        }
    }

    /**
     * 搜索作品
     *
     * @param requestcode
     * @param pageNum
     */
    public void searchData(int requestcode, int pageNum) {
        // Every request carries the current category_id, Type and keywords fields, with the page
        // number sent as a string.
        ProductEngine.getInstance().searchProduct(mActivity, requestcode, category_id, Type, keywords, String.valueOf(pageNum));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventMainThread(EventMessage event) {
        int reqCode = event.getRequestCode();
        // Both the request code and the event type must match, so events from other senders that
        // reuse these codes are ignored.
        if (reqCode == refresh_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
            Bundle bundle = event.getBundle();
            bundle.getBoolean("success");
            ArrayList<TeMeProductDetail> teMeProductDetails = (ArrayList<TeMeProductDetail>) event.getBundle().getSerializable("teMeProductDetails");
            // A refresh reply replaces the list whatever its success flag is, and passes the
            // current keywords along with the rows; the loading dialog shown in initData is closed
            // here.
            searchProAdapter.resetData(teMeProductDetails, keywords);
            mActivity.dismissLoadingDialog();
            discover_search_product_list.onRefreshComplete();
        } else if (reqCode == load_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
            // A load reply appends rows only on success; either way the pull-up indicator is
            // stopped, and no loading dialog is dismissed because the pull-up path never shows
            // one.
            boolean success = event.getBundle().getBoolean("success");
            if (success) {
                ArrayList<TeMeProductDetail> teMeProductDetails = (ArrayList<TeMeProductDetail>) event.getBundle().getSerializable("teMeProductDetails");
                searchProAdapter.addData(teMeProductDetails);
            }
            discover_search_product_list.onRefreshComplete();
        }
    }

    @Override
    public void onFragmentResult(Fragment fragment, Bundle data) {
        if (null != data) {
            // Both filter pages return their choice under the same key, so the type of the
            // returning fragment decides which filter it updates.
            TeMeCategory teMeCategory = (TeMeCategory) data.getSerializable("temeCategory");
            // 分类
            if (fragment instanceof SearchFilterByCategory) {
                searchFilterByCategory = teMeCategory;
                // A null choice clears the stored filter but leaves the label and category_id at
                // their previous values, so the next search still sends the old id.
                if (null != searchFilterByCategory) {
                    search_filter_by_category_tv.setText(searchFilterByCategory.getName());
                    category_id = searchFilterByCategory.getCategory_id();
                }
                // Toggling reopens the drawer that was closed before the filter page opened;
                // choosing a filter sends no request until confirm is pressed.
                mNav.toggleRightDrawer();
            } else if (fragment instanceof SearchFilterByRange) {
                searchFilterByRange = teMeCategory;
                if (null != searchFilterByRange) {
                    search_filter_by_range_tv.setText(searchFilterByRange.getName());

                    Type = searchFilterByRange.getCategory_id();
                }
                mNav.toggleRightDrawer();
            }
        }
    }
}
