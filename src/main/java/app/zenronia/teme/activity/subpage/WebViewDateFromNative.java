/*
 * Shows a title and the UTF-8 text of a raw resource, both named by the fragment arguments, with a
 * back button that pops the fragment. processLogic needs the views already bound by findViewById,
 * reads "title" and "rId", and loads the whole text through readRaw.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;

import com.util.L;
import com.zenronia.TeMe.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 显示应用内的文本资源(如用户协议): 参数 "rId" 为 raw 资源 id, "title" 为标题
 */
public class WebViewDateFromNative extends BaseSubFragment {
	private View title_back_img;
	private TextView title_tv;
	private TextView content_tv;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_webview_native, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		content_tv = (TextView) view.findViewById(R.id.content_tv);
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
		// getArguments must be non-null here; a missing "rId" gives 0, which readRaw then tries to
		// open.
		title_tv.setText(bundle.getString("title"));
		content_tv.setText(readRaw(bundle.getInt("rId")));
	}

	/**
	 * 读取 raw 资源的文本(UTF-8)
	 */
	private String readRaw(int rId) {
		try {
			InputStream in = getResources().openRawResource(rId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are collected whole and decoded once at the end, so a UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			L.e(String.valueOf(e.getMessage()));
			return "";
		}
	}
}
