/*
 * Resets the password of a phone number after a verification code was sent. processLogic reads the
 * number from the "phone" argument and starts a 120-second countdown that disables the resend
 * button. A Timer thread ticks the button label and, at zero, posts an EventMessage on the default
 * EventBus, which onEventMainThread uses to re-enable the button. The submit button checks the
 * code and both passwords, then calls OtherEngine1.reset_password. A successful reply replaces
 * this page with LoginFragment. findViewById must run before setListener and processLogic, since
 * both use the views it assigns.
 */
package app.zenronia.teme.activity.register_login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PromptManager;
import com.zenronia.TeMe.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is ForgotPsd Page
 * <p/>
 */
public class ForgotPsdFragment extends BaseSubFragment
{
	private static final String TAG = "ForgotPsdFragment";
	private View title_back_img,hangye_rl;
	private EditText login_psd_et, login_name_et, regist_code_et;
	private Button login_bt, regist_verification_bt;
	/**
	 * Request codes tag engine calls, and replies come back as EventMessages carrying the same
	 * code, so onEventMainThread matches on them.
	 */
	private int getVcode_requestCode = 20002,RESET_PSD=20036;
	private Timer timer;
	/**
	 * Seconds left in the countdown: set to 120 by timer_show, then read and lowered by getInt on
	 * the Timer thread.
	 */
	private int time;
	/**
	 * btnMsg keeps the button's label from before the countdown so it can be restored; PhoneNumber
	 * comes from the "phone" argument.
	 */
	private String btnMsg = "",PhoneNumber;
	/**
	 * Code of the countdown's own end event; it is paired with this class's TAG so it is not
	 * mistaken for an engine reply.
	 */
	private int reset_verification_bt_requestCode = 104;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_forgot_psd, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
		login_psd_et = (EditText) view.findViewById(R.id.login_psd_et);
		login_name_et = (EditText) view.findViewById(R.id.login_name_et);
		regist_code_et = (EditText) view.findViewById(R.id.regist_code_et);
		login_bt = (Button) view.findViewById(R.id.login_bt);
		regist_verification_bt = (Button) view
				.findViewById(R.id.regist_verification_bt);
		hangye_rl = view.findViewById(R.id.hangye_rl);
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
			case R.id.login_bt:
				registNext();
				break;
			case R.id.regist_verification_bt:
				timer_show();
				UserEngine.getInstance().getVcode(mActivity, getVcode_requestCode,
						"forgot", PhoneNumber);
				break;
		}
	}

	private void registNext()
	{
		String code = regist_code_et.getText().toString().trim();
		String psd = login_psd_et.getText().toString().trim();
		// In this layout login_name_et holds the repeated password, not a name.
		String psdAgain = login_name_et.getText().toString().trim();
		// Checks run in order: empty code, then either password empty, then mismatch. For example,
		// "abc" and "abd" pass the first two checks and stop at the mismatch toast.
		if (TextUtils.isEmpty(code))
		{
			PromptManager.showCustomToast(mActivity, "验证码不能为空");
		}
		else if (TextUtils.isEmpty(psd)||TextUtils.isEmpty(psdAgain))
		{
			PromptManager.showCustomToast(mActivity, "新密码不能为空");
		}
		else if(!psdAgain.equals(psd)){
			showToast("两次密码不一致");
		}
		else
		{
			// Nothing is sent if the "phone" argument is missing or empty.
			String phone = getArguments().getString("phone");
			if(!TextUtils.isEmpty(phone)) {
				OtherEngine1.getInstance().reset_password(mActivity,RESET_PSD,phone,code,psd);
			}

		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		regist_verification_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		// Guarded because registering the same subscriber twice makes EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault()
				.register(this);
		PhoneNumber = getArguments().getString("phone");
		// The countdown starts at once because RegisterFragment opens this page only after a code
		// was sent successfully.
		timer_show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	@SuppressLint("NewApi")
	private void timer_show()
	{
		time = 120;
		showToast("再过120秒可重新获取...");
		btnMsg = regist_verification_bt.getText().toString();
		regist_verification_bt.setEnabled(false);
		regist_verification_bt.setPadding(18, 10, 18, 10);
		regist_verification_bt.setBackgroundColor(mActivity.getResources()
				.getColor(R.color.half_gray));

		// The task runs on the Timer's own thread, first after 1 ms and then every 1000 ms. It
		// shows 120 on the first tick and reaches 0 on the 121st, about 120 s later.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				int iTime = getInt();
				// The text change is posted to the button because views may only be changed on the
				// main thread.
				regist_verification_bt.post(new ButtonTextFresh(iTime));
				if (iTime == 0)
				{
					// The end is signalled through EventBus so that onEventMainThread restores the
					// button on the main thread and cancels this timer.
					EventBus.getDefault().post(
							new EventMessage(
									reset_verification_bt_requestCode,
									TAG, null));
				}
			}
		}, 1, 1000);
	}
	private int getInt() {
		// Post-decrement returns the current value and then lowers it, so the first call yields
		// 120.
		return time--;
	}
	@Override
	public void onEventMainThread(EventMessage event)
	{
		int requestCode = event.getRequestCode();
		// Only the reset_password reply (RESET_PSD, OtherEngine's TAG) is handled, because other
		// pages share the same bus.
		if (requestCode == RESET_PSD
				&& event.getType().equals(OtherEngine1.getInstance().TAG))
		{
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");

			if (success)
			{
				mActivity.changeSubFragment(ForgotPsdFragment.this,mActivity.fragment_content_id, LoginFragment.class.getName(), null);
			}
		}
		else if (requestCode == reset_verification_bt_requestCode && event.getType().equals(TAG))
		{
			// Restores the enabled look and the label captured in timer_show.
			regist_verification_bt.setEnabled(true);
			regist_verification_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue_shape));
			regist_verification_bt.setPadding(18, 10, 18, 10);
			regist_verification_bt.setText(btnMsg);
			timer.cancel();
		}
	}
	class ButtonTextFresh implements Runnable
	{
		private int iMsg;
		public ButtonTextFresh(int iMsg)
		{
			this.iMsg = iMsg;
		}
		@Override
		public void run()
		{
			regist_verification_bt.setText(btnMsg+"("+iMsg+")");
		}
	}
}
