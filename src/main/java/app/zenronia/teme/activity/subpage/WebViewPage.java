/*
 * Shows a title bar and a WebView that loads the "url" argument under the "title" argument; the
 * back button pops the fragment.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;

import com.zenronia.TeMe.R;

/**
 * 网页页面：标题栏加一个加载 "url" 的WebView，标题取 "title"
 */
public class WebViewPage extends BaseSubFragment {

	private View title_back_img;
	private TextView title_tv;
	private WebView web_view;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_web_view, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		web_view = (WebView) view.findViewById(R.id.web_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Bundle bundle = getArguments();
		title_tv.setText(bundle.getString("title"));
		// JavaScript is switched on before loadUrl, so scripts run from the very first page.
		web_view.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		web_view.setWebViewClient(new WebViewClient());
		// getArguments must be non-null; the url string is passed unchecked.
		web_view.loadUrl(bundle.getString("url"));
	}

}
