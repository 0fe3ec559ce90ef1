/*
 * Shows the entry screen with register, login and start buttons, and animates a background image
 * when the page logic runs. Register and login either swap the matching fragment into the current
 * StartActivity or open a new StartActivity hosting it, while start opens MainActivity and
 * finishes the current activity. Each button sets the "firstIn" preference to false, so any later
 * read of that preference sees that a choice was made.
 */
package app.zenronia.teme.activity.register_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.base.BaseSubFragment;

import com.event.EventMessage;
import com.util.PreferencesUtils;
import com.util.ScreenUtils;
import com.zenronia.TeMe.R;

public class StartFragment extends BaseSubFragment {
	private Button register_bt, login_bt, start_bt;
	private View register_login_rl, start_content;
	View help_four_back_img;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_start, container, false);
	}

	@Override
	protected void findViewById(View view) {
		register_login_rl = view.findViewById(R.id.register_login_rl);
		start_content = view.findViewById(R.id.start_content);
		help_four_back_img = view.findViewById(R.id.help_four_back_img);
		View logoImageView = view.findViewById(R.id.logoImageView);
		// The logo height keeps a 960:525 shape from the screen width. For example, a screen 1080
		// pixels wide gives 1080 * 525 / 960 = 590 after integer division. Multiplying first keeps
		// the fraction from being lost.
		logoImageView.getLayoutParams().height = ScreenUtils.getScreenWidth(mActivity) * 525 / 960;
		
		register_bt = (Button) view.findViewById(R.id.register_bt);
		login_bt = (Button) view.findViewById(R.id.login_bt);
		start_bt = (Button)view.findViewById(R.id.start_bt);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_bt:
			Bundle bundle = new Bundle();
			bundle.putString("title", "注册");
			// A swap in place needs the host to be a StartActivity that is still alive. Any other
			// host, or one already finishing, gets a new StartActivity told which fragment to
			// show.
			if(mActivity instanceof StartActivity && !mActivity.isFinishing())
				mActivity.changeSubFragment(StartFragment.this,mActivity.fragment_content_id,
						RegisterFragment.class.getName(), bundle);
			else
				mActivity.gotoSubActivity(StartActivity.class, RegisterFragment.class.getName(), bundle);
			PreferencesUtils.putBoolean(mActivity, "firstIn", false);
			break;
		case R.id.login_bt:
			if(mActivity instanceof StartActivity && !mActivity.isFinishing())
				mActivity.changeSubFragment(StartFragment.this,mActivity.fragment_content_id,
						LoginFragment.class.getName(), null);
			else
				mActivity.gotoSubActivity(StartActivity.class, LoginFragment.class.getName(), null);
			PreferencesUtils.putBoolean(mActivity, "firstIn", false);
			break;
		case R.id.start_bt:
			// MainActivity is opened before this activity finishes, so the start screen does not
			// stay behind it in the task.
			mActivity.gotoSubActivity(MainActivity.class, null);
			mActivity.finish();
			PreferencesUtils.putBoolean(mActivity, "firstIn", false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		register_bt.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		start_bt.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void processLogic() {
		showStartAnim();
	}
	
	protected void showStartAnim() {
		// Both animations run together for one second under a shared interpolator. The image
		// starts half transparent at 1.4 times its size, scaled about its centre, and settles to
		// full opacity at normal size.
		AnimationSet animationSet = new AnimationSet(true);
		// 透明动画
		AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
		fadeIn.setDuration(1000);
		animationSet.addAnimation(fadeIn);
		ScaleAnimation scaleDown = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleDown.setDuration(1000);
		scaleDown.setFillAfter(true);
		animationSet.addAnimation(scaleDown);
		help_four_back_img.startAnimation(animationSet);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
	}
}
