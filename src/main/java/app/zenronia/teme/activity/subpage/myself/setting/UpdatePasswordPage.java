/*
 * Changes the current user's password: complete checks the old, new and repeated passwords, then
 * asks the other engine to make the change, and onEventMainThread handles the reply. A successful
 * change sends the user to the start screen to sign in again; a failure is only logged.
 */
package app.zenronia.teme.activity.subpage.myself.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.activity.register_login.StartFragment;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.zenronia.TeMe.R;

/**修改密码
 * 
 * 
 * */
public class UpdatePasswordPage extends BaseSubFragment
{
	/**
	 * The three fields hold, in order, the old password, the new one and its repeat.
	 */
	private TextView psd_1_et;
	private TextView psd_2_et;
	private TextView psd_3_et;
	private TextView title_right;
	private View title_back_img;
	private int UPDATE_PSD_CODE = 20019;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_myself_setting_updatepwd, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		psd_1_et=(TextView) view.findViewById(R.id.psd_1_et);
		psd_2_et=(TextView) view.findViewById(R.id.psd_2_et);
		psd_3_et=(TextView) view.findViewById(R.id.psd_3_et);
		title_right=(TextView) view.findViewById(R.id.title_right);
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
		case R.id.title_right:
			complete();
			break;
		default:
			break;
		}
	}
	private void complete(){
		// Inputs are trimmed before checking, so a field of only spaces counts as empty.
		String oldpsd = psd_1_et.getText().toString().trim();
		String newpsd = psd_2_et.getText().toString().trim();
		String newpsd2 = psd_3_et.getText().toString().trim();
		
		if (!TextUtils.isEmpty(oldpsd) && !TextUtils.isEmpty(newpsd) && !TextUtils.isEmpty(newpsd2))
		{
			// The repeat must match exactly after trimming; for example "abc" and "abd" show a
			// mismatch toast and send nothing.
			if (!newpsd.equals(newpsd2)) {
				showToast("两次密码输入不正确");
			}else{
				UserBean user = TeMeApp.getInstance().getCurrentUser();
				// The loading dialog is shown only when a request is actually sent, so with no
				// user nothing covers the screen.
				if (user != null)
				{
					mActivity.showLoadingDialog("");
					OtherEngine.getInstance().change_password(mActivity, UPDATE_PSD_CODE,user.getUid(), oldpsd, newpsd);
				}
			}
		}else{
			showToast("密码不能为空");
		}
			
	}
	
	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		title_right.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
	}
	
	@Override
	public void onEventMainThread(EventMessage event)
	{
		int requestCode=event.getRequestCode();
		// The reply is matched on the request code and the AppConstants.OtherEngine type, not on
		// an engine TAG field.
		if(requestCode==UPDATE_PSD_CODE&&event.getType().equals(AppConstants.OtherEngine)){
			mActivity.dismissLoadingDialog();
			boolean success=event.getBundle().getBoolean("success");
			if(success){//提交成功进入登录界面
				mActivity.gotoSubActivity(StartActivity.class,StartFragment.class.getName(), null, true);
			}else 
				L.e("修改密码失败");
			mActivity.dismissLoadingDialog();
		}
	}
}
