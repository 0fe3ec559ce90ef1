/*
 * Loads one post by post_id, shows its full detail, and handles the actions on it: report, claim,
 * support, favour, comment and picture viewing. Each server call goes through ProductEngine with
 * its own request code, and the replies come back in onEventMainThread, matched by code and event
 * type. Most successful actions just call initData again, so showDetail redraws the screen from
 * the server's copy and replaces teMeProductDetail, which later clicks read. Several of these
 * pages can be stacked, so load results are filtered by post_id and other results go only to the
 * page that is visible.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.publish.CompleteAndRenlingPage;
import app.zenronia.teme.activity.subpage.myself.SupportListPage;
import app.zenronia.teme.adapter.GridViewImageAdapterProDetail;
import app.zenronia.teme.adapter.ProductDetailAdapter;
import app.zenronia.teme.adapter.ProductDetailCommentAdapter;
import app.zenronia.teme.adapter.ProductDetailSupportAdapter;
import app.zenronia.teme.adapter.ProductTeamAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeComment;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.ProductEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ListUtils;
import com.util.StringUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情：标题、内容、分类、品牌、标签、图片、创造团队、认领人、支持、收藏、评论
 */
public class ProductDetailPage extends BaseSubFragment {

	/**
	 * Other pages send REFRESH_PRO with this TAG as the event type. Every instance shares it, so
	 * every stacked detail page reloads, the hidden ones included.
	 */
	public static String TAG = "ProductDetailPage";
	/**
	 * 其他地方（取消认领、认同/质疑）发来此消息，本页重新加载
	 */
	public static int REFRESH_PRO = 20039;

	/**
	 * One request code per engine call made from this page. onEventMainThread matches each of them
	 * together with ProductEngine's TAG.
	 */
	private int load_requestcode = 20017;
	private int add_comment_requestcode = 20018;
	private int delete_comment_requestcode = 20020;
	private int support_requestcode = 20021;
	private int favour_requestcode = 20038;

	private View title_back_img, report_bt;
	private ScrollView product_detail_sv;
	private TextView product_title_tv, product_category_tv, product_band_tv, product_tag_tv, product_content_tv;
	private GridViewForScrollView sub_productr_detail_gridview;//图片
	private GridViewForScrollView team_gridview;//创造团队
	private GridViewForScrollView join_gridview;//认领人
	private GridViewForScrollView support_gridview;//支持的人
	private GridViewForScrollView comment_gridview;//评论
	private View product_support_ll;
	private ImageView support_bt;
	private TextView is_support_num_tv;
	private Button favour_bt, claim_bt, support_more_bt, send_comment_bt;
	private TextView comment_count_tv;
	private EditText add_comment_et;

	private ProductDetailCommentAdapter commentAdapter;

	private String post_id;
	/**
	 * 从评论入口进来时，加载后滚到评论区并把焦点给输入框
	 */
	private boolean isFromComment;
	private TeMeProductDetail teMeProductDetail;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_product_detail, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		report_bt = view.findViewById(R.id.report_bt);
		product_detail_sv = (ScrollView) view.findViewById(R.id.product_detail_sv);
		product_title_tv = (TextView) view.findViewById(R.id.product_title_tv);
		product_category_tv = (TextView) view.findViewById(R.id.product_category_tv);
		product_band_tv = (TextView) view.findViewById(R.id.product_band_tv);
		product_tag_tv = (TextView) view.findViewById(R.id.product_tag_tv);
		product_content_tv = (TextView) view.findViewById(R.id.product_content_tv);
		sub_productr_detail_gridview = (GridViewForScrollView) view.findViewById(R.id.sub_productr_detail_gridview);
		team_gridview = (GridViewForScrollView) view.findViewById(R.id.team_gridview);
		join_gridview = (GridViewForScrollView) view.findViewById(R.id.join_gridview);
		support_gridview = (GridViewForScrollView) view.findViewById(R.id.support_gridview);
		comment_gridview = (GridViewForScrollView) view.findViewById(R.id.comment_gridview);
		product_support_ll = view.findViewById(R.id.product_support_ll);
		support_bt = (ImageView) view.findViewById(R.id.support_bt);
		is_support_num_tv = (TextView) view.findViewById(R.id.is_support_num_tv);
		favour_bt = (Button) view.findViewById(R.id.favour_bt);
		claim_bt = (Button) view.findViewById(R.id.claim_bt);
		support_more_bt = (Button) view.findViewById(R.id.support_more_bt);
		send_comment_bt = (Button) view.findViewById(R.id.send_comment_bt);
		comment_count_tv = (TextView) view.findViewById(R.id.comment_count_tv);
		add_comment_et = (EditText) view.findViewById(R.id.add_comment_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(add_comment_et);
			popBackStack();
			// Back is handled before the login and loaded checks, so it works even when logged out
			// or before the post has loaded.
			return;
		}
		// 以下操作都要先登录，并且作品已加载
		if (StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())) {
			TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			return;
		}
		// Clicks that come before the first successful load are dropped without any message.
		if (teMeProductDetail == null) {
			return;
		}
		String uid = TeMeApp.getInstance().getCurrentUser().getUid();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.report_bt://举报
			bundle.putString("post_id", post_id);
			bundle.putString("oid", teMeProductDetail.getUid());
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, ReportPage.class.getName(), bundle);
			break;
		case R.id.claim_bt://认领
			bundle.putSerializable("prodetail", teMeProductDetail);
			bundle.putBoolean("isFrom_ProductDetail", true);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, CompleteAndRenlingPage.class.getName(), bundle);
			break;
		case R.id.support_more_bt://支持的人
			bundle.putString("post_id", post_id);
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, SupportListPage.class.getName(), bundle);
			break;
		case R.id.product_support_ll://支持 / 取消支持
			// The button stays disabled until the reply is handled, so a double tap cannot send
			// two toggles. The flag sent is the opposite of the current state: isSupported "1"
			// sends false, anything else sends true.
			product_support_ll.setClickable(false);
			ProductEngine.getInstance().supportClick(mActivity, support_requestcode, uid, post_id,
					!"1".equals(teMeProductDetail.getIsSupported()));
			break;
		case R.id.favour_bt://收藏 / 取消收藏
			// Uses the same pattern as support: disabled until the reply, and the flag is the
			// opposite of isFavoured.
			favour_bt.setClickable(false);
			ProductEngine.getInstance().post_favour(mActivity, favour_requestcode, uid, post_id,
					!"1".equals(teMeProductDetail.getIsFavoured()));
			break;
		case R.id.send_comment_bt://发表评论或回复
			String content = add_comment_et.getText().toString().trim();
			// 点了别人的评论后，输入框以 "@名字:" 开头，tag 里是被回复人的 uid；前缀删掉了就是普通评论
			String to_uid = (String) add_comment_et.getTag(R.id.tag_first);
			String hintTxt = (String) add_comment_et.getTag(R.id.tag_second);
			// For example, if tag_second holds "@A:" and the box reads "@A: hi", the comment "hi"
			// is sent as a reply to the uid in tag_first. If the user erased the prefix, to_uid is
			// cleared and a plain comment is sent.
			if (!StringUtils.isEmpty(hintTxt) && content.startsWith(hintTxt)) {
				content = content.substring(hintTxt.length()).trim();
			} else {
				to_uid = null;
			}
			// The empty check runs after the prefix is stripped, so a reply made of only "@A:"
			// counts as empty.
			if (StringUtils.isEmpty(content)) {
				showToast("评论内容不能为空");
				return;
			}
			// The button is re-enabled in the add-comment branch of onEventMainThread, which only
			// runs while this page is visible.
			send_comment_bt.setClickable(false);
			mActivity.showLoadingDialog("");
			ProductEngine.getInstance().addComment(mActivity, add_comment_requestcode, post_id, uid, to_uid, content);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		report_bt.setOnClickListener(this);
		claim_bt.setOnClickListener(this);
		support_more_bt.setOnClickListener(this);
		product_support_ll.setOnClickListener(this);
		favour_bt.setOnClickListener(this);
		send_comment_bt.setOnClickListener(this);
		sub_productr_detail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 看大图：全部图片，从点的那张开始
				ArrayList<String> source = new ArrayList<String>();
				// teMeProductDetail is set here, because the grid only has rows after showDetail
				// has run. position indexes the same get_photo list that the grid adapter was
				// given, and the thumb strings are what the viewer shows.
				for (PhotoBean photo : teMeProductDetail.get_photo()) {
					source.add(photo.getThumb());
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("source", source);
				bundle.putInt("index", position);
				mActivity.changeSubFragment(ProductDetailPage.this, mActivity.fragment_content_id, ShowBigPicturePage.class.getName(), bundle);
			}
		});
	}

	@Override
	protected void processLogic() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle bundle = getArguments();
		// post_id must be present, because onEventMainThread calls equals on it.
		post_id = bundle.getString("post_id");
		isFromComment = bundle.getBoolean("isFromComment");
		// The dialog closes when the load result for this post_id arrives. Reloads started by
		// other actions do not open it again.
		mActivity.showLoadingDialog("");
		initData();
	}

	private void initData() {
		ProductEngine.getInstance().getProductDetail(mActivity, load_requestcode, post_id);
	}

	/**
	 * ProductDetailCommentAdapter 删除评论时用这个请求码
	 */
	public int getDelete_Comment_requestCode() {
		return delete_comment_requestcode;
	}

	private void showDetail(TeMeProductDetail detail) {
		// Stored first so that later clicks and the favour toast read the latest state.
		teMeProductDetail = detail;
		product_title_tv.setText(detail.getName());
		product_content_tv.setText(detail.getContent());
		if (StringUtils.isEmpty(detail.getCategory_name())) {
			product_category_tv.setVisibility(View.GONE);
		} else {
			product_category_tv.setVisibility(View.VISIBLE);
			product_category_tv.setText("分类：" + detail.getCategory_name());
		}
		if (StringUtils.isEmpty(detail.getBand_name())) {
			product_band_tv.setVisibility(View.GONE);
		} else {
			product_band_tv.setVisibility(View.VISIBLE);
			product_band_tv.setText("品牌：" + detail.getBand_name());
		}
		List<TeMeTag> tags = detail.get_tag();
		String tagNames = "";
		// The list check inside the loop condition makes a null or empty tag list produce "",
		// which hides the view. For example, tags "a" and "b" give "#a  #b  ".
		for (int i = 0; !ListUtils.isEmpty(tags) && i < tags.size(); i++) {
			tagNames = tagNames + "#" + tags.get(i).getName() + "  ";
		}
		if (StringUtils.isEmpty(tagNames)) {
			product_tag_tv.setVisibility(View.GONE);
		} else {
			product_tag_tv.setVisibility(View.VISIBLE);
			product_tag_tv.setText(tagNames);
		}
		// 图片
		List<PhotoBean> photos = detail.get_photo();
		// Sets the column count and width from the photo count before the adapter fills the grid.
		// A null list counts as 0.
		OtherEngine1.getInstance().calculateGridViewColumnsAndWidthProDetail(mActivity, sub_productr_detail_gridview, ListUtils.getSize(photos));
		sub_productr_detail_gridview.setAdapter(new GridViewImageAdapterProDetail(mActivity, sub_productr_detail_gridview, photos));
		// 每次加载都换新的适配器：它们的 resetData 不接受空列表，旧数据会留下
		ProductTeamAdapter teamAdapter = new ProductTeamAdapter(mActivity, this);
		team_gridview.setAdapter(teamAdapter);
		teamAdapter.resetData(detail);
		ProductDetailAdapter joinAdapter = new ProductDetailAdapter(mActivity, this);
		join_gridview.setAdapter(joinAdapter);
		joinAdapter.resetData(detail.get_post_join(), detail.getCategory_id());
		// 支持
		if ("1".equals(detail.getIsSupported())) {
			support_bt.setImageResource(R.drawable.product_supported_icon);
		} else {
			support_bt.setImageResource(R.drawable.product_support_icon);
		}
		is_support_num_tv.setText(String.valueOf(detail.getSupported()));
		ProductDetailSupportAdapter supportAdapter = new ProductDetailSupportAdapter(mActivity);
		support_gridview.setAdapter(supportAdapter);
		supportAdapter.resetData(detail.get_support_user());
		// 收藏
		if ("1".equals(detail.getIsFavoured())) {
			favour_bt.setText("已收藏");
			favour_bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_favoured_icon, 0, 0, 0);
		} else {
			favour_bt.setText("收藏");
			favour_bt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_favour_icon, 0, 0, 0);
		}
		// 评论
		commentAdapter = new ProductDetailCommentAdapter(mActivity, this, add_comment_et);
		comment_gridview.setAdapter(commentAdapter);
		commentAdapter.resetData(detail.get_comment());
		// The count is read from the adapter after resetData, so it matches the rows actually
		// shown.
		comment_count_tv.setText("评论（" + commentAdapter.getCount() + "）");
		if (isFromComment) {
			isFromComment = false;
			add_comment_et.requestFocus();
			// The scroll is posted so that it runs after layout, when comment_count_tv's top is
			// known. Clearing isFromComment first keeps later reloads, such as those after support
			// or favour, from jumping to the comments again.
			product_detail_sv.post(new Runnable() {
				@Override
				public void run() {
					product_detail_sv.scrollTo(0, comment_count_tv.getTop());
				}
			});
		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// 认领或修改认领完成回来，重新加载
		if (fragment instanceof CompleteAndRenlingPage) {
			initData();
		}
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		Bundle bundle = event.getBundle();
		// This branch does not depend on visibility. The load branch below is also handled while
		// hidden, so a covered page still updates.
		if (requestCode == REFRESH_PRO && TAG.equals(event.getType())) {
			mActivity.dismissLoadingDialog();
			initData();
		} else if (requestCode == load_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
			// 几个详情页叠在一起时，只收自己作品的结果
			if (!post_id.equals(bundle.getString("post_id"))) {
				return;
			}
			mActivity.dismissLoadingDialog();
			TeMeProductDetail detail = (TeMeProductDetail) bundle.getSerializable("teMeProductDetail");
			if (bundle.getBoolean("success") && detail != null) {
				showDetail(detail);
			}
		} else if (isHidden()) {
			// 下面的结果属于当前显示的那一页
			return;
		} else if (requestCode == add_comment_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			send_comment_bt.setClickable(true);
			if (bundle.getBoolean("success")) {
				// Both tags are cleared so that the next send is a plain comment and not a reply.
				add_comment_et.setText("");
				add_comment_et.setTag(R.id.tag_first, null);
				add_comment_et.setTag(R.id.tag_second, null);
				mActivity.colseSoftInputMethod(add_comment_et);
				// The new comment is appended locally without a reload, and the count is read
				// again from the adapter.
				commentAdapter.addData((TeMeComment) bundle.getSerializable("teMeComment"));
				comment_count_tv.setText("评论（" + commentAdapter.getCount() + "）");
			}
		} else if (requestCode == delete_comment_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			if (bundle.getBoolean("success")) {
				// A successful delete reloads the whole post instead of removing the row locally.
				initData();
			}
		} else if (requestCode == support_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
			// Re-enabled before the success check, so a failed toggle can be tried again.
			product_support_ll.setClickable(true);
			// 重新加载：图标、数量和支持的人都按服务器的状态显示
			if (bundle.getBoolean("success")) {
				initData();
			}
		} else if (requestCode == favour_requestcode && event.getType().equals(ProductEngine.getInstance().TAG)) {
			favour_bt.setClickable(true);
			if (bundle.getBoolean("success")) {
				// The toast reads the state before the reload. If isFavoured was "1" the action
				// was a cancel, so it shows "已取消收藏"; otherwise it shows "收藏成功".
				showToast("1".equals(teMeProductDetail.getIsFavoured()) ? "已取消收藏" : "收藏成功");
				initData();
			}
		}
	}
}
