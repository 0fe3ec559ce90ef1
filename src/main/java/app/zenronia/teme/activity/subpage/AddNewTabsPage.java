/*
 * Lets the user pick an existing tag, or create a new one, by typing in a search box. Each text
 * change sends a tag search through ProductEngine and updates the add-row label. The search reply
 * replaces the list and shows the add row only when nothing matched. Tapping a result, or getting
 * a successful add reply, closes the page and returns the tag data in a bundle. Tapping the add
 * row sends the trimmed text as a new tag.
 */
package app.zenronia.teme.activity.subpage;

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
import app.zenronia.teme.adapter.AddNewTabAdapter;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class AddNewTabsPage extends BaseSubFragment {

	private PullToRefreshListView tab_listView;
	private View title_back_img;
	private ClearEditText tab_search_et;
	/**
	 * These request codes, paired with ProductEngine's TAG type, route each reply to its branch in
	 * onEventMainThread.
	 */
	private int SEARCH_TAB_CODE = 20012,ADD_TAB_CODE=20013;
	private AddNewTabAdapter adapter;
	private RelativeLayout add_new_tab_rl;
	private TextView add_new_tv;
	private String add_tab_name = "";
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_add_new_tabs, container, false);
	}

	@Override
	protected void findViewById(View view) {
		tab_listView = (PullToRefreshListView) view.findViewById(R.id.tab_list);
		title_back_img = view.findViewById(R.id.title_back_img);
		tab_search_et = (ClearEditText) view.findViewById(R.id.search_et);
		add_new_tab_rl = (RelativeLayout) view.findViewById(R.id.add_tab_rl);
		add_new_tv = (TextView)view.findViewById(R.id.add_new_tv);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is raised on every resume so the search box is ready for typing.
		mActivity.showSoftInput(tab_search_et);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.add_tab_rl:
			// Whitespace is trimmed first, so a box holding only spaces counts as empty and is
			// refused with a toast.
			String name = tab_search_et.getText().toString().trim();
			if(!TextUtils.isEmpty(name)){
				add_tab_name = name;
				ProductEngine.getInstance().add_tag(mActivity, ADD_TAB_CODE, name);
			}else{
				showToast("标签名字不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		tab_listView.setOnClickListener(this);
		title_back_img.setOnClickListener(this);
		add_new_tab_rl.setOnClickListener(this);
		tab_search_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A search is sent on every keystroke, including when the text becomes empty. Each
				// reply replaces the list, so the last reply to arrive decides what is shown.
				ProductEngine.getInstance().search_tag(mActivity, SEARCH_TAB_CODE, String.valueOf(s));
				add_new_tv.setText("添加新标签:"+s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		tab_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter index is one below the click position. For example, a tap reported
				// at position 1 reads adapter item 0.
				TeMeTag tab = (TeMeTag)adapter.getItem(position-1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("tab", tab);
				popBackStack(bundle,true);
				mActivity.colseSoftInputMethod(tab_listView);
			}});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		initData();
	}
	
	private void initData(){
		adapter = new AddNewTabAdapter(mActivity);
		tab_listView.setAdapter(adapter);
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if(requestCode==SEARCH_TAB_CODE && event.getType().equals(ProductEngine.getInstance().TAG)){
			ArrayList<TeMeTag> tab = (ArrayList<TeMeTag>) event.getBundle().getSerializable("tab");
			if(ListUtils.isEmpty(tab)){
				add_new_tab_rl.setVisibility(View.VISIBLE);
			}else{
				add_new_tab_rl.setVisibility(View.GONE);
			}
			adapter.resetData(tab);
		}else if(requestCode == ADD_TAB_CODE && event.getType().equals(ProductEngine.getInstance().TAG)){
			boolean success = event.getBundle().getBoolean("success");
			if(success){
				// On success, the reply's own bundle is handed back as the page result. On
				// failure, the page stays open.
				popBackStack(event.getBundle(),true);
				mActivity.colseSoftInputMethod(title_back_img);
			}
		}
	}
}
