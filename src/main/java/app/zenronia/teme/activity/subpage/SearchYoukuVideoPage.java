/*
 * Searches videos by keyword and hands the chosen one back to the previous page. The search button
 * calls getVideo, which checks the trimmed keyword and asks OtherEngine to fetch results. They
 * arrive later as an EventBus message with request code 4 and are loaded into the adapter together
 * with that keyword. Tapping a row pops the back stack with a bundle describing the picked
 * VideoBean.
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
import android.widget.Button;
import android.widget.ImageView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.adapter.PublishSearchVideoAdapter;
import app.zenronia.teme.bean.VideoBean;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PromptManager;
import com.view.common.ClearEditText;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

public class SearchYoukuVideoPage extends BaseSubFragment {

	private PullToRefreshListView lv;
	private ImageView title_back_img;
	private ClearEditText keyword;
	private Button btn_search;
	private ArrayList<VideoBean> videoList;
	private PublishSearchVideoAdapter adapter;
	private String keyword_txt;
	private int SET_VIDEO_CODE = 20008;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_search_video, container, false);
	}

	@Override
	protected void findViewById(View view) {
		lv = (PullToRefreshListView)view.findViewById(R.id.lv);
		title_back_img = (ImageView)view.findViewById(R.id.title_back_img);
		keyword = (ClearEditText)view.findViewById(R.id.search_et);
		btn_search = (Button)view.findViewById(R.id.btn_search);
		keyword.setHint("搜索优酷视频(关键词)");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the keyboard on the search field each time the page resumes.
		mActivity.showSoftInput(keyword);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			mActivity.colseSoftInputMethod(title_back_img);
			break;

		case R.id.btn_search:
			mActivity.colseSoftInputMethod(title_back_img);
			getVideo();
			break;
		}
	}

	private void getVideo() {
		// Kept in a field because the result event later hands it to the adapter along with the
		// list.
		keyword_txt = keyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword_txt)) {
			PromptManager.showCustomToast(mActivity, "关键字不能为空");
		} else {
			OtherEngine.getInstance().getVideo(mActivity, keyword_txt);
		}
	}
	
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is indexed with position minus one, so list position 1 maps to the
				// adapter's first item.
				VideoBean videoBean = adapter.getItem(position - 1);
				Bundle bundle = new Bundle();
				// The previous page receives the title under "videoBean", the link under "url" and
				// the whole bean under "video".
				bundle.putString("videoBean", videoBean.getTitle());
				bundle.putString("url", videoBean.getLink());
				bundle.putSerializable("video", videoBean);
				popBackStack(bundle, false);
			}
		});
		keyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button shows as soon as the field holds any text, including only spaces,
				// which getVideo then rejects after trimming.
				if (TextUtils.isEmpty(s)) {
					btn_search.setVisibility(View.GONE);
				}else {
					btn_search.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void processLogic() {
		// Guarded because registering the same subscriber twice throws.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		adapter = new PublishSearchVideoAdapter(mActivity);
		lv.setAdapter(adapter);
	}

	@Override
	public void onEventMainThread(EventMessage msg) {
		// A matching result replaces the adapter's data with the whole new list; every message,
		// matched or not, still reaches the base handler.
		if (msg.getRequestCode() == 4 && msg.getType().equals(AppConstants.OtherEngine)) {
			videoList = (ArrayList<VideoBean>) msg.getBundle().getSerializable("video");
			adapter.resetData(videoList, keyword_txt);
		}
		super.onEventMainThread(msg);
	}
}
