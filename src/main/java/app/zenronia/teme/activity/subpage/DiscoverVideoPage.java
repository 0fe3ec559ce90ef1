package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.publish.PublishProductPage;

import com.zenronia.TeMe.R;

/**
 * 发现页面视频搜索页
 * Landing page for video actions: one row opens the video search page and the other opens the
 * add-video page.
 */
public class DiscoverVideoPage extends BaseSubFragment {
	private View title_back_img;
	private RelativeLayout search_video_rl;
	private RelativeLayout video_address_rl;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_discover_video, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		search_video_rl = (RelativeLayout) view.findViewById(R.id.search_video_rl);
		video_address_rl = (RelativeLayout) view.findViewById(R.id.video_address_rl);
	}

	/**
	 * The back arrow hides the soft keyboard before popping, so it does not stay open over the
	 * previous page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.search_video_rl:
			// Both rows open their page in the activity's content container with no arguments.
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,SearchYoukuVideoPage.class.getName(), null);
			break;
			
		case R.id.video_address_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					AddVideoPage.class.getName(), null);
			break;

		default:
			break;
		}
	}

	/**
	 * The views must already be set by findViewById before this runs.
	 */
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		search_video_rl.setOnClickListener(this);
		video_address_rl.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * The chosen video (SearchYoukuVideoPage: "video"; AddVideoPage: "savePath", "URL") goes on to
	 * the page that opened this one; opened from the publish tab as the first page, it goes on to
	 * PublishProductPage. AddVideoPage's back hands an empty bundle: this page stays.
	 */
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		if (bundle.isEmpty()) {
			return;
		}
		if (getTargetFragment() == null) {
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					PublishProductPage.class.getName(), bundle);
		} else {
			popBackStack(bundle, true);
		}
	}
}
