/*
 * Lets the user pick categories of interest from a list fetched from the product engine,
 * pre-ticking any passed in under "list", and returns the selection once at least three are
 * chosen. processLogic creates the selection list and the result bundle, registers on the EventBus
 * and starts the fetch. onEventMainThread stores the categories, and initData builds one row for
 * each entry. Each row's checkbox id is its index in category, which onCheckedChanged uses to keep
 * XZlist and the bundle in step.
 */
package app.zenronia.teme.activity.subpage.myself.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**发布商品-商品分类目录
 * 
 * */
public class CategoryDirPage extends BaseSubFragment implements CompoundButton.OnCheckedChangeListener{
	private int GET_CATEGORY_REQUEST_CODE = 20006;
	private int SET_CATEGORY_ID = 20007;

	private View title_back_img;
	private LinearLayout tag_ll;
	private TextView complete_tv;
	/**
	 * Currently ticked categories, in the order they were ticked; copied into bundle under "list"
	 * after every change.
	 */
	private ArrayList<TeMeCategory> XZlist;
	private Bundle bundle;
	private ArrayList<TeMeCategory> category;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_product_category2, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		tag_ll = (LinearLayout)view.findViewById(R.id.tag_ll);
		complete_tv=(TextView)view.findViewById(R.id.complete_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.complete_tv:
			// For example, with two boxes ticked a toast is shown and the page stays; with three
			// or more, the bundle goes back to the previous page.
			if(XZlist.size()<3){
				showToast("最少选择三个感兴趣的行业");
			}else{
				popBackStack(bundle,true);
			}
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		complete_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		XZlist=new ArrayList<TeMeCategory>();
		bundle=new Bundle();
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		mActivity.showLoadingDialog("正在加载,请稍候");
		ProductEngine.getInstance().getCategory(mActivity,GET_CATEGORY_REQUEST_CODE,false);
	}
	@SuppressWarnings("unchecked")
	public void initData(){
		ArrayList<TeMeCategory> aleady_cate=(ArrayList<TeMeCategory>)getArguments().getSerializable("list");
		for(int i =0;i<category.size();i++){
			View view = View.inflate(mActivity, R.layout.item_category_dir, null);
			TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
			final CheckBox category_cb=(CheckBox)view.findViewById(R.id.seqing_cb);
			if(TextUtils.isEmpty(category.get(i).getDetail_name()))
				tv_name.setText(category.get(i).getName());
			else
				tv_name.setText(category.get(i).getName()+"/"+category.get(i).getDetail_name());
			category_cb.setOnCheckedChangeListener(this);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row toggles the checkbox as a real click would.
					category_cb.performClick();
				}
			});
			// The id doubles as the index into category. It must be set before the setChecked call
			// below, because that call fires onCheckedChanged, which looks the entry up by this
			// id.
			category_cb.setId(i);
			// Pre-ticking goes through the listener set above, so previously chosen categories
			// land in XZlist as if tapped. A duplicate match calls setChecked(true) again, which
			// fires nothing because the state does not change.
			if(!ListUtils.isEmpty(aleady_cate))
			for(int j =0;j<aleady_cate.size();j++){
				if(category.get(i).getCategory_id().equals(aleady_cate.get(j).getCategory_id())){
					category_cb.setChecked(true);
				}
			}
			tag_ll.addView(view);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TeMeCategory categorybean = category.get(buttonView.getId());
			if(buttonView.isChecked()){
				XZlist.add(categorybean);
				buttonView.setTextColor(getResources().getColor(R.color.white));
			}
			else{
				XZlist.remove(categorybean);
				buttonView.setTextColor(getResources().getColor(R.color.black));
			}
		// The bundle is updated after every toggle, so it always holds the current selection when
		// complete_tv pops the page.
		bundle.putSerializable("list", XZlist);//保存再bundle
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode=event.getRequestCode();
		if(requestCode==GET_CATEGORY_REQUEST_CODE&&event.getType().equals(ProductEngine.getInstance().TAG)){
			mActivity.dismissLoadingDialog();
			boolean success=event.getBundle().getBoolean("success");
			if(success){
				category=(ArrayList<TeMeCategory>)event.getBundle().getSerializable("category");
				// Old rows are cleared before rebuilding so a repeated fetch does not add them
				// twice.
				tag_ll.removeAllViews();
				initData();
			}else
				L.e("发现-->分类信息获取失败");
		}
	}
}
