/*
 * Shows the about screen: the layout is inflated, the app's version name is written into its
 * label, and the back and user-agreement views are wired to this fragment's onClick. Back closes
 * the keyboard and pops the page, while the agreement opens a web-view page that is given a raw
 * resource to show.
 */
package app.zenronia.teme.activity.subpage.myself.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.WebViewDateFromNative;

import com.util.PackageUtils;
import com.zenronia.TeMe.R;

/**关于
 * 
 * */
public class AboutTemePage extends BaseSubFragment
{
	private View title_back_img;
	private TextView user_protocol_tv;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_myself_setting_aboutteme, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		TextView app_version_tv=(TextView)view.findViewById(R.id.app_version_tv);
		user_protocol_tv=(TextView)view.findViewById(R.id.user_protocol_tv);
		
		// The version is read only here, when the views are bound, so it is not refreshed later in
		// the page's life.
		app_version_tv.setText(String.valueOf(PackageUtils.getAppVersionName(mActivity)));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.user_protocol_tv:
			// The target page gets the raw resource id under "rId" and its title under "title",
			// and is shown in the activity's fragment_content_id container.
			Bundle bundle = new Bundle();
			bundle.putInt("rId", R.raw.protocol);
			bundle.putString("title", "用户协议");
			mActivity.changeSubFragment(this, mActivity.fragment_content_id, WebViewDateFromNative.class.getName(), bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		user_protocol_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		
	}

}
