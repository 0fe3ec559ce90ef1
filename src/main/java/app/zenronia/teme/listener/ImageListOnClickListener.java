/*
 * Listener set on each image of a list. It remembers the whole list and the tapped index, and on
 * click asks the host SubActivity to swap its content fragment for the big picture page, passing
 * both in a Bundle.
 */
package app.zenronia.teme.listener;

import android.os.Bundle;
import android.view.View;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.mainpage.publish.UpdateShowPublishBigPicturePage;

import java.util.ArrayList;

/**
 * 点图片列表中的一张，打开大图页（UpdateShowPublishBigPicturePage），从这一张看起
 */
public class ImageListOnClickListener implements View.OnClickListener {

	private SubActivity mContext;
	private BaseSubFragment mFragment;
	private int position;
	private ArrayList<String> images;

	public ImageListOnClickListener(SubActivity context, BaseSubFragment fragment, int position,
			ArrayList<String> images) {
		mContext = context;
		mFragment = fragment;
		this.position = position;
		// The list is held by reference and read at click time, so changes made to it before the
		// click are what the big picture page receives.
		this.images = images;
	}

	@Override
	public void onClick(View view) {
		// 整个列表作 "source"，点中的序号作 "index"，底边距 5
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("source", images);
		bundle.putInt("bottomMargin", 5);
		bundle.putInt("index", position);
		mContext.changeSubFragment(mFragment, mContext.fragment_content_id,
				UpdateShowPublishBigPicturePage.class.getName(), bundle);
	}
}
