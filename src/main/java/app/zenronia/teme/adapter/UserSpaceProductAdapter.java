/*
 * Renders a user's products as feed rows: a title, an optional role line, photos, a participant
 * summary, a comment count and a support control, with taps opening ProductDetailPage. resetData
 * swaps the list and notifies the view. getView reuses a recycled row, finds its views through
 * ViewHolder.get, fills them from the row's TeMeProductDetail and rebinds every click listener so
 * each one points at the current item. Photo sizing and support handling are handed to the
 * OtherEngine and ProductEngine singletons.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProdeuctJoin;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.engine.OtherEngine;
import app.zenronia.teme.engine.ProductEngine;

import com.util.ListUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class UserSpaceProductAdapter extends BaseAdapter {

	private BaseSubFragment page;
	private  BaseActivity mContext;
	private  List<TeMeProductDetail> projectDetails;
	
	public UserSpaceProductAdapter(BaseActivity mContext, BaseSubFragment page) {
		this.mContext = mContext;
		this.page = page;
	}
	
	public void resetData(List<TeMeProductDetail> projectDetails) {
		// Null or empty input keeps the previous list but still notifies, so the view redraws the
		// old rows.
		if(!ListUtils.isEmpty(projectDetails)) {
			this.projectDetails = projectDetails;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Uses every item with no row cap; a null or empty list gives 0.
		return !ListUtils.isEmpty(projectDetails) ? projectDetails.size() : 0;
	}

	@Override
	public TeMeProductDetail getItem(int position) {
		return projectDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when none is recycled, so each view below may still hold an
		// earlier item's state; that is why the role and photo branches set visibility for both
		// outcomes.
		if(convertView == null) {
        	convertView = View.inflate(mContext, R.layout.item_discover_hot, null);
        }
		TextView item_product_title_tv = ViewHolder.get(convertView, R.id.item_product_title_tv);
		GridViewForScrollView atttion_product_item_gridview = ViewHolder.get(convertView, R.id.atttion_product_item_gridview);
		ImageView atttion_product_item_img = ViewHolder.get(convertView, R.id.atttion_product_item_img);
		TextView item_partenr_name_tv = ViewHolder.get(convertView, R.id.item_partenr_name_tv);
		View product_support_ll = ViewHolder.get(convertView, R.id.product_support_ll);
		final TextView pinglun_sum_tv = ViewHolder.get(convertView, R.id.pinglun_sum_tv);
		TextView item_product_role_tv = ViewHolder.get(convertView, R.id.item_product_role_tv);
		View comment_ll = ViewHolder.get(convertView, R.id.comment_ll);
		
		final TeMeProductDetail databean = getItem(position);
		if(databean!=null){
			item_product_title_tv.setText(databean.getName());
			if(TextUtils.isEmpty(databean.getRole())){
				item_product_role_tv.setVisibility(View.GONE);
			}else{
				item_product_role_tv.setVisibility(View.VISIBLE);
				item_product_role_tv.setText(databean.getRole());
			}
		}
		// Copies at most the first six photos, indices 0 to 5: a list of 9 photos yields 6
		// entries, and a list of 4 yields all 4.
		ArrayList<PhotoBean> photopicture = null;
		if(databean!=null){
			List<PhotoBean> list =databean.get_photo();
			photopicture = new ArrayList<PhotoBean>();
			for (int i = 0; i < list.size(); i++) {
				if(i<=5){
					photopicture.add(list.get(i));
				}
			} 
			// The single-image layout is chosen from the full photo list's size, not from the
			// copy. One photo shows the sized ImageView and hides the grid. Zero or several photos
			// show the grid instead, and its columns and width come from the copied count.
			if(!ListUtils.isEmpty(photopicture)&&databean.get_photo().size()==1){
				atttion_product_item_img.setVisibility(View.VISIBLE);
				atttion_product_item_gridview.setVisibility(View.GONE);
				OtherEngine.getInstance().calculateOneImageW_H(mContext, atttion_product_item_img, photopicture.get(0).getThumb());
			}else{
				atttion_product_item_img.setVisibility(View.GONE);
				atttion_product_item_gridview.setVisibility(View.VISIBLE);
				OtherEngine.getInstance().calculateGridViewColumnsAndWidth(mContext, atttion_product_item_gridview, photopicture == null ? 0 : photopicture.size());
				// A fresh GridViewImageAdapter is set on each bind because the grid view is reused
				// across items.
				GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(mContext, atttion_product_item_gridview, photopicture);
				atttion_product_item_gridview.setAdapter(gridViewImageAdapter);
			}
		}else{
			atttion_product_item_img.setVisibility(View.GONE);
			atttion_product_item_gridview.setVisibility(View.GONE);
		}
		// Participants whose type is "1" are dropped before the summary is built; the rest keep
		// their order.
		List<TeMeProdeuctJoin> projoin=databean.get_post_join();
		List<TeMeProdeuctJoin> joinlist=new ArrayList<>();
		for(int i=0;i<projoin.size();i++){
			if(!projoin.get(i).getType().equals("1")){
				joinlist.add(projoin.get(i));
			}
		}
		
		// The summary names at most two participants. None gives a fixed no-one text, one gives
		// "@A" plus a suffix, and two give "@A、@B" plus the suffix. Three or more also add the
		// total, so five entries read "@A、@B等5人参与".
		if(ListUtils.isEmpty(joinlist)){
			item_partenr_name_tv.setText("无人认领");
		}else if(joinlist.size()==1){
			item_partenr_name_tv.setText("@"+joinlist.get(0).getJoin_name()+"参与");
		}else if(joinlist.size()==2){
			item_partenr_name_tv.setText("@"+joinlist.get(0).getJoin_name()+"、@"+joinlist.get(1).getJoin_name()+"参与");
		}else if(joinlist.size()>2){
			item_partenr_name_tv.setText("@"+joinlist.get(0).getJoin_name()+"、@"+joinlist.get(1).getJoin_name()+"等"+joinlist.size()+"人参与");
		}
		
		if(databean!=null){
			// The row position, as a string, is stored on the support view before ProductEngine
			// wires the support click for the current user and this item.
			product_support_ll.setTag(String.valueOf(position));
			ProductEngine.getInstance().handleSupportClick(mContext, TeMeApp.getInstance().getCurrentUser().getUid(), databean, product_support_ll);
			item_product_title_tv.setText(databean.getName());
			pinglun_sum_tv.setText(databean.getCo_count());
		}
	
		// One Bundle carrying the post id is shared by all three listeners of this row, so each
		// click writes into the same object before navigating.
		final Bundle bundle=new Bundle();
		if(databean!=null){
			bundle.putString("post_id", databean.getPost_id());
		}
		convertView.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				// A tap on the whole row marks the detail page as not opened from the comment
				// area.
				bundle.putBoolean("isFromComment", false);
				mContext.changeSubFragment(page, page.getId(), ProductDetailPage.class.getName(), databean.getPost_id(), bundle);
			}
		});
		comment_ll.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				// A tap on the comment area sets the flag to true, for the same post id and
				// bundle.
				bundle.putBoolean("isFromComment", true);
				mContext.changeSubFragment(page, page.getId(), ProductDetailPage.class.getName(), databean.getPost_id(), bundle);
			}
		});
		
		
		// Photo taps navigate without touching isFromComment, so the bundle holds whatever an
		// earlier tap on this row set, or no flag if there was none.
		atttion_product_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mContext.changeSubFragment(page, page.getId(), ProductDetailPage.class.getName(), databean.getPost_id(), bundle);
			}
		});
		return convertView;
	}
}
