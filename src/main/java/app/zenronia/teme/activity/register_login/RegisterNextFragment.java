/*
 * Runs the second registration step. It collects the verification code, password, name and chosen
 * categories for the number received under "number", and submits them with
 * UserEngine.registerNext. On start it registers on EventBus and begins a 120-second countdown
 * that disables the resend button. A Timer thread ticks the label through ButtonTextFresh and, at
 * zero, posts an EventMessage that onEventMainThread uses to re-enable the button. Categories are
 * picked in CategoryDirPage; its result arrives in onFragmentResult, which fills categorylist with
 * ids and the position field with names. A successful registration reply opens MainActivity and
 * finishes the host activity.
 */
package app.zenronia.teme.activity.register_login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.publish.ProductCategoryPage;
import app.zenronia.teme.activity.subpage.myself.setting.CategoryDirPage;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PromptManager;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is RegisterNext Page
 * <p/>
 */
public class RegisterNextFragment extends BaseSubFragment
{
	private static final String TAG = "RegisterNextFragment";
	private View title_back_img,hangye_rl;
	private TextView login_position_et;
	private EditText login_psd_et, login_name_et, regist_code_et;
	private Button login_bt, regist_verification_bt;
	/**
	 * Replies with this code and UserEngine's TAG are treated as the registration result.
	 */
	private int registerNext_requestCode = 20002;
	private Timer timer;
	private int time;
	private String btnMsg = "",PhoneNumber;
	/**
	 * Used both for the countdown's end event and for resend requests. Because the end event
	 * carries this class's TAG, a UserEngine reply to a resend matches neither branch and does not
	 * restore the button early.
	 */
	private int reset_verification_bt_requestCode = 103;
	/**
	 * Set only by a ProductCategoryPage result; registration sends categorylist instead.
	 */
	private String category_id;
	/**
	 * Category ids sent with the registration; the list stays empty until a CategoryDirPage result
	 * arrives.
	 */
	ArrayList<String> categorylist = new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_register_next, container, false);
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
		login_position_et = (TextView) view.findViewById(R.id.login_position_et);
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
				// not registerNext_requestCode: its reply would be taken for the registration's and open MainActivity
				UserEngine.getInstance().getVcode(mActivity, reset_verification_bt_requestCode,
						"register", PhoneNumber);
				break;
			case R.id.hangye_rl:
				mActivity.changeSubFragment(RegisterNextFragment.this,
						mActivity.fragment_content_id, CategoryDirPage.class.getName(),null);
				break;
		}
	}

	private void registNext()
	{
		String code = regist_code_et.getText().toString().trim();
		String psd = login_psd_et.getText().toString().trim();
		// The name may be empty; only the code and the password are required.
		String name = login_name_et.getText().toString().trim();
		if (TextUtils.isEmpty(code))
		{
			PromptManager.showCustomToast(mActivity, "验证码不能为空");
		}
		else if (TextUtils.isEmpty(psd))
		{
			PromptManager.showCustomToast(mActivity, "密码不能为空");
		}
		else
		{
			UserEngine.getInstance().registerNext(mActivity, registerNext_requestCode, PhoneNumber, psd, name, code,categorylist);
		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		hangye_rl.setOnClickListener(this);
		regist_verification_bt.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault()
				.register(this);
		 // The "number" key matches the reply bundle that RegisterFragment forwards.
		 PhoneNumber = getArguments().getString("number");
		// The countdown starts at once because RegisterFragment opens this page only after a code
		// was sent.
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

		timer = new Timer();
		// The first tick comes after 1 ms and shows 120, then one tick follows every second; the
		// 121st tick shows 0 and posts the end event.
		timer.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
				int iTime = getInt();
				// The text change is posted to the button so that it runs on the main thread.
				regist_verification_bt.post(new ButtonTextFresh(iTime));
				if (iTime == 0)
				{
					EventBus.getDefault().post(
							new EventMessage(
									reset_verification_bt_requestCode,
									TAG, null));
				}
			}
		}, 1, 1000);
	}
	private int getInt() {
		// Returns the value and then lowers it, so successive ticks see 120, 119, … 0.
		return time--;
	}
	@Override
	public void onEventMainThread(EventMessage event)
	{
		int requestCode = event.getRequestCode();
		// Only replies with registerNext_requestCode and UserEngine's TAG are handled. Success opens
		// MainActivity and finishes the host activity.
		if (requestCode == registerNext_requestCode
				&& event.getType().equals(UserEngine.getInstance().TAG))
		{
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");

			if (success)
			{
				mActivity.gotoSubActivity(MainActivity.class, null);
				mActivity.finish();
			}
		}
		else if (requestCode == reset_verification_bt_requestCode && event.getType().equals(TAG))
		{
			regist_verification_bt.setEnabled(true);
			regist_verification_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_blue_shape));
			regist_verification_bt.setPadding(18, 10, 18, 10);
			regist_verification_bt.setText(btnMsg);
			// Stops the ticks; the next timer_show creates a new Timer.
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
	@Override
	public void onFragmentResult(Fragment fragment, Bundle data)
	{
		super.onFragmentResult(fragment, data);
		// ProductCategoryPage returns a single category under "category", while CategoryDirPage
		// returns a list under "list".
		if (fragment instanceof ProductCategoryPage)
		{
			if(data != null) {
				TeMeCategory category = (TeMeCategory) data.getSerializable("category");
				category_id = category.getCategory_id();
				login_position_et.setText(category.getName());
			}
		} else if (fragment instanceof CategoryDirPage) {
			if(data != null) {
				String category_name = "";
				ArrayList<TeMeCategory> catelist = (ArrayList<TeMeCategory>) data
						.getSerializable("list");
				// the new selection replaces the previous one
				categorylist.clear();
				// Builds a comma-joined name string alongside the ids. For example, categories A
				// and B give "A,B,", and the trailing comma is then cut to leave "A,B".
				for (int i = 0; i < catelist.size(); i++) {
					category_name = category_name + catelist.get(i).getName() + ",";
					categorylist.add(catelist.get(i).getCategory_id());
					}
					// The cut is skipped for an empty list, where lastIndexOf returns -1 and
					// substring would throw.
					if (category_name.length() > 0) {
						category_name = category_name.substring(0,category_name.lastIndexOf(","));
					}
					login_position_et.setText(category_name);
			}
		}
	}
}
