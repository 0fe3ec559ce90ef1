/*
 * Backs a list of product search results for a SubActivity page. resetData swaps in a new result
 * list and search keyword, and addData appends further results to the same list. getView fills
 * each row with the name, category, brand, tags and content, and passes those views with the
 * keyword to ViewUtils.highlightText. It also builds a strip of up to four thumbnails. Tapping a
 * row asks the hosting SubActivity to replace the page with ProductDetailPage for that item's post
 * id.
 */
package app.zenronia.teme.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeTag;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.ScreenUtils;
import com.util.StringUtils;
import com.util.ViewUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class SearchProAdapter extends BaseAdapter {
	private SubActivity mContext;
	private BaseSubFragment page;
	private List<TeMeProductDetail> projectDetails;
	/**
	 * Only resetData sets this, and addData leaves it alone, so appended results are highlighted
	 * with the keyword from the last reset.
	 */
	String keywords;

	public SearchProAdapter(SubActivity context, BaseSubFragment page) {
		this.mContext = context;
		this.page = page;
	}

	/**
	 * Stores the caller's list reference directly, so later changes the caller makes to that list
	 * show up in the adapter after the next refresh.
	 */
	public void resetData(ArrayList<TeMeProductDetail> projectDetails,
			String keywords) {
		this.projectDetails = projectDetails;
		this.keywords = keywords;
		notifyDataSetChanged();
	}

	/**
	 * When the current list is null or empty, a fresh list is made before appending. An empty list
	 * from resetData is swapped out here rather than filled, and a null or empty argument only
	 * triggers a refresh.
	 */
	public void addData(ArrayList<TeMeProductDetail> projectDetails) {
		if (ListUtils.isEmpty(this.projectDetails)) {
			this.projectDetails = new ArrayList<TeMeProductDetail>();
		}
		if (!ListUtils.isEmpty(projectDetails)) {
			this.projectDetails.addAll(projectDetails);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list shows nothing before the first
		// reset.
		return !ListUtils.isEmpty(projectDetails) ? projectDetails.size() : 0;
	}

	@Override
	public TeMeProductDetail getItem(int position) {
		// Returns null rather than throwing when no data is loaded.
		return !ListUtils.isEmpty(projectDetails) ? projectDetails.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_circle_search_pro, null);
		}
		TextView item_product_title_tv = ViewHolder.get(convertView,
				R.id.item_product_title_tv);
		TextView category_tv = ViewHolder.get(convertView, R.id.category_tv);
		TextView band_tv = ViewHolder.get(convertView, R.id.band_tv);
		TextView item_product_lable_tv = ViewHolder.get(convertView,
				R.id.item_product_lable);
		TextView item_product_content = ViewHolder.get(convertView,
				R.id.item_product_content);
		LinearLayout search_product_pic_ll = ViewHolder.get(convertView,
				R.id.search_product_pic_ll);
		// Reads the list directly, relying on the adapter view only asking for positions below
		// getCount.
		final TeMeProductDetail databean = projectDetails.get(position);

		final List<PhotoBean> list = databean.get_photo();
		ArrayList<PhotoBean> photopicture = new ArrayList<PhotoBean>();
		// A null photo list adds nothing. The size check lets up to six photos through: with ten
		// photos, copies happen while the copy holds 0 to 5 entries, leaving six.
		for (int i = 0; !ListUtils.isEmpty(list) && i < list.size(); i++) {
			if (photopicture.size() <= 5) {
				photopicture.add(list.get(i));
			}
		}
		item_product_title_tv.setText(databean.getName());
		if (!StringUtils.isEmpty(keywords)) {
			ViewUtils.highlightText(item_product_title_tv, keywords);
		}
		category_tv.setText(databean.getCategory_name());
		if (!StringUtils.isEmpty(keywords)) {
			ViewUtils.highlightText(category_tv, keywords);
		}
		// The else branch blanks the brand so a recycled row does not keep the previous item's
		// brand.
		if (!TextUtils.isEmpty(databean.getBand_name())) {

			band_tv.setText(databean.getBand_name());
			if (!StringUtils.isEmpty(keywords)) {
				ViewUtils.highlightText(band_tv, keywords);
			}
		} else {
			band_tv.setText("");
		}
		String str = "";
		final List<TeMeTag> tablist = databean.get_tag();
		// Builds the tag line by joining names, for example tags a and b give "#a  #b  ". No tags
		// leaves the string empty, which hides the label below.
		for (int i = 0; !ListUtils.isEmpty(tablist) && i < tablist.size(); i++) {
			str = str + "#" + tablist.get(i).getName() + "  ";
		}

		if (!TextUtils.isEmpty(str)) {
			item_product_lable_tv.setVisibility(View.VISIBLE);
			item_product_lable_tv.setText(str);
			if (!StringUtils.isEmpty(keywords)) {
				ViewUtils.highlightText(item_product_lable_tv, keywords);
			}
		} else {
			item_product_lable_tv.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(databean.getContent())) {
			ViewUtils.highlightText(item_product_title_tv, keywords);
		}
		item_product_content.setText(databean.getContent());
		if (!StringUtils.isEmpty(databean.getContent())) {
			ViewUtils.highlightText(item_product_content, keywords);
		}

		// Rows are recycled, so thumbnails from the row's previous item are removed before new
		// ones are added.
		search_product_pic_ll.removeAllViews();
		// Each thumbnail is a square of (screen width - 80) / 4. On a 1080-pixel-wide screen that
		// is 250, and four of them with their 10-pixel left margins take 1040.
		int swidth = ScreenUtils.getScreenWidth(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(swidth - 80) / 4, (swidth - 80) / 4);
		// One params object is shared by every thumbnail in the row, since each needs the same
		// size and margins.
		layoutParams.setMargins(10, 10, 0, 0);
		ImageView iv;
		// at most four thumbnails are shown
		for (int i = 0; i < photopicture.size() && i <= 3; i++) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(layoutParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (photopicture.get(i).getThumb().contains("http://")) {
				ImageLoader.getInstance().displayImage(
						photopicture.get(i).getThumb(), iv,
						ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			} else {
				ImageLoader.getInstance().displayImage(
						AppConstants.QiNiuImageURL
								+ photopicture.get(i).getThumb()
								+ AppConstants.QiNiuThumbMethod, iv,
						ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			}
			search_product_pic_ll.addView(iv);
		}
		// The bundle and listener are rebuilt on every bind, so a recycled row always opens the
		// item it currently shows.
		final Bundle bundle = new Bundle();
		bundle.putString("post_id", databean.getPost_id());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.changeSubFragment(page,
						mContext.fragment_content_id,
						ProductDetailPage.class.getName(),
						databean.getPost_id(), bundle);
			}
		});
		return convertView;
	}
}
