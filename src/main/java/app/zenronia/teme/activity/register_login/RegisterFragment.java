/*
 * Runs the first step of both registration and password recovery: it asks for a phone number and
 * requests a verification code. The arguments set the mode: isFromforgetPsd switches the code
 * action from "register" to "forgot", and "title" replaces the default heading. A valid number
 * triggers UserEngine.getVcode with getVcode_requestCode. onEventMainThread waits for that reply
 * and, on success, moves on to ForgotPsdFragment or RegisterNextFragment.
 */
package app.zenronia.teme.activity.register_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PromptManager;
import com.util.RegexTool;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

/**
 * This is Register Page
 * <p/>
 */
public class RegisterFragment extends BaseSubFragment
{
	private View title_back_img, register_next_bt;
	private TextView center_title_tv;
	private EditText login_mobile_et;
	private int getVcode_requestCode = 20001;
	/**
	 * Holds the number last submitted; the reply handler passes it to ForgotPsdFragment.
	 */
	private String number;
	private boolean isFromforgetPsd;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_register, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		register_next_bt = view.findViewById(R.id.register_next_bt);
		login_mobile_et = (EditText) view.findViewById(R.id.login_mobile_et);
		center_title_tv = (TextView) view.findViewById(R.id.center_title_tv);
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
			case R.id.register_next_bt:
				registerPhoneNumber();
				break;
		}
	}

	private void registerPhoneNumber()
	{
		number = login_mobile_et.getText().toString().trim();
		// Emptiness is checked before format so each case gets its own message.
		if (TextUtils.isEmpty(number))
		{
			PromptManager.showCustomToast(mActivity, "手机号不能为空");
		}
		else if (!RegexTool.regexPhoneNumber(number))
		{
			PromptManager.showCustomToast(mActivity, "手机号格式不正确");
		}
		else
		{
			// The dialog is closed in onEventMainThread when the matching reply arrives, whether
			// or not it succeeded.
			mActivity.showLoadingDialog("正在获取验证码");
			String action = "register";
			if(isFromforgetPsd){
				action = "forgot";
			}
			UserEngine.getInstance().getVcode(mActivity, getVcode_requestCode,
					action, number);
		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		register_next_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault()
				.register(this);
		 Bundle bundle = getArguments();
		// Without arguments the heading keeps the layout's text, and isFromforgetPsd stays false,
		// so the page works in registration mode.
		if(bundle != null){
			String title = bundle.getString("title");
			isFromforgetPsd = bundle.getBoolean("isFromforgetPsd");
			if(!StringUtils.isEmpty(title)){
				center_title_tv.setText(title);
			}else{
				center_title_tv.setText("注册");
			}
		}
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
		if (requestCode == getVcode_requestCode
				&& event.getType().equals(UserEngine.getInstance().TAG))
		{
			mActivity.dismissLoadingDialog();
			Bundle bundle = event.getBundle();
			boolean success = bundle.getBoolean("success");
			if(success){
				// Recovery passes the number under "phone". Registration forwards the reply's bundle,
				// which carries the number under "number".
				if (isFromforgetPsd) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("phone", number);
					mActivity.changeSubFragment(RegisterFragment.this, mActivity.fragment_content_id, ForgotPsdFragment.class.getName(), bundle1);
				} else {
					mActivity.changeSubFragment(RegisterFragment.this, mActivity.fragment_content_id, RegisterNextFragment.class.getName(), bundle);
				}
			}

		}
		// The event is passed on to the base handler after this page's own check.
		super.onEventMainThread(event);
	}
}
