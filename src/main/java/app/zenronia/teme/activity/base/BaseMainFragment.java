/*
 * Template for the main tabs: onCreateView runs the four abstract steps in a fixed order, so views
 * are found before listeners and logic use them. Any page still registered with EventBus is
 * unregistered in onDestroy.
 */
package app.zenronia.teme.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.activity.MainActivity;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * MainActivity 的标签页。onCreateView 依次调用 loadViewLayout、findViewById、setListener、processLogic。
 */
public abstract class BaseMainFragment extends BaseFragment implements View.OnClickListener {

	/** 由 MainActivity.onCreate 设置 */
	public static MainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = loadViewLayout(inflater, container);
		findViewById(view);
		setListener();
		processLogic();
		return view;
	}

	protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

	protected abstract void findViewById(View view);

	protected abstract void setListener();

	protected abstract void processLogic();

	/** EventBus 消息，页面按需覆盖 */
	public void onEventMainThread(EventMessage event) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRegistered check skips pages that never registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
