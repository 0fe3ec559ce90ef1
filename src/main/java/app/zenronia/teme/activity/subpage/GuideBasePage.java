package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.zenronia.teme.activity.base.BaseSubFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenronia.TeMe.R;

public class GuideBasePage extends BaseSubFragment {

	private int resId;

	/**
	 * Leaves resId unset. Use the other constructor to show an image; the system uses this one to
	 * recreate a page, whose resId then comes from its arguments.
	 */
	public GuideBasePage() {}

	public GuideBasePage(int resId) {
		this.resId = resId;
		Bundle bundle = new Bundle();
		bundle.putInt("resId", resId);
		setArguments(bundle);
	}
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_guide_base, container,false);
	}

	@Override
	protected void findViewById(View view) {
		ImageView guide_page_img = (ImageView) view
				.findViewById(R.id.guide_page_img);
		// A page the system recreated has lost the field but kept its arguments.
		if (getArguments() != null) {
			resId = getArguments().getInt("resId");
		}
		ImageLoader.getInstance().displayImage("drawable://" + resId,
				guide_page_img);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}
}
