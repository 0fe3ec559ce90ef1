/*
 * Logs a user in with a phone number and password. processLogic registers on EventBus and fills
 * the phone field from the "phone" preference. The login button checks both fields, shows a
 * loading dialog and calls UserEngine.Login with login_requestCode. onEventMainThread receives the
 * reply, closes the dialog and, on success, starts MainActivity and finishes the host activity.
 * The forgot-password button opens RegisterFragment with a title and isFromforgetPsd set to true,
 * so that page requests a "forgot" code.
 */
package app.zenronia.teme.activity.register_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PreferencesUtils;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

/**
 * This is Login Page
 * <p/>
 */
public class LoginFragment extends BaseSubFragment
{
	private View title_back_img;
	private Button login_bt, find_password_bt;
	private EditText login_mobile_et, login_psd_et;
	/**
	 * Must differ from the codes other pages use on the shared bus, since replies are matched by
	 * this value together with UserEngine's TAG.
	 */
	private int login_requestCode = 20003;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_login, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		login_mobile_et = (EditText) view.findViewById(R.id.login_mobile_et);
		login_psd_et = (EditText) view.findViewById(R.id.login_psd_et);
		find_password_bt = (Button) view.findViewById(R.id.find_password_bt);
		login_bt = (Button) view.findViewById(R.id.login_bt);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.title_back_img:
				mActivity.colseSoftInputMethod(title_back_img);
				popBackStack();
				break;
			case R.id.find_password_bt:
				Bundle bundle  = new Bundle();
				bundle.putString("title","忘记密码");
				// RegisterFragment reads this flag to send the code with action "forgot" and then
				// open ForgotPsdFragment instead of RegisterNextFragment.
				bundle.putBoolean("isFromforgetPsd",true);
				mActivity.changeSubFragment(this,
						mActivity.fragment_content_id, RegisterFragment.class.getName(), bundle);
				break;
			case R.id.login_bt:
				login();
				break;
		}
	}

	private void login()
	{
		String phone = login_mobile_et.getText().toString().trim();
		String pwd = login_psd_et.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd)){
			showToast("帐户名或者密码不能为空");
		}else{
			// The dialog stays open until onEventMainThread receives the matching reply.
			mActivity.showLoadingDialog("登录中...");
			UserEngine.getInstance().Login(mActivity, login_requestCode, phone, pwd);
		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		find_password_bt.setOnClickListener(this);
		login_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault()
				.register(this);
		 String  phone = PreferencesUtils.getString(mActivity, "phone");
		// The field is filled only when a phone was saved earlier under "phone".
		if(!StringUtils.isEmpty(phone))
			login_mobile_et.setText(phone);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onEventMainThread(EventMessage event)
	{
		int requestCode = event.getRequestCode();
		// Only replies with login_requestCode and UserEngine's TAG are handled. On failure, the
		// dialog closes and the page stays.
		if (requestCode == login_requestCode
				&& event.getType().equals(UserEngine.getInstance().TAG))
		{
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");

			if (success)
			{
				Intent intent = new Intent(mActivity, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen so Back does not return to it.
				mActivity.finish();
			}
		}
	}
}
