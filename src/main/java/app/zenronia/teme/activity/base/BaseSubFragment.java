/*
 * Template for the pages shown in SubActivity. onCreateView first caches the host activity, then
 * runs the same four steps as the main tabs. Closing a page pops one back-stack entry, or finishes
 * the activity when none is left. The result variant hands a bundle to the page that
 * changeSubFragment stored as target. EventBus registration is undone in onDestroy.
 */
package app.zenronia.teme.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.PromptManager;

/**
 * SubActivity 里的页面。onCreateView 依次调用 loadViewLayout、findViewById、setListener、processLogic。
 */
public abstract class BaseSubFragment extends BaseFragment implements View.OnClickListener {

	protected SubActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast needs a SubActivity host, and it runs before the four steps so they can use
		// mActivity.
		mActivity = (SubActivity) getActivity();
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

	/**
	 * 叠在本页上面的页面 fragment 关闭时用 popBackStack(Bundle, boolean) 交回的结果
	 */
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
	}

	/**
	 * 关闭本页回到下面的页面；本页是界面的第一页时关闭界面
	 */
	public void popBackStack() {
		// A count of 0 means this is the page that SubActivity added without a back-stack entry.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			mActivity.finish();
		} else {
			getFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * 关闭本页并把 bundle 交给打开本页的页面的 onFragmentResult(本页, bundle)；flag 不改变做法
	 */
	public void popBackStack(Bundle bundle, boolean flag) {
		// The target is read before popping, while this page is still attached.
		Fragment below = getTargetFragment();
		popBackStack();
		// Only pages of this base type receive the result; popBackStackImmediate has already run,
		// so the lower page is shown when it gets the bundle.
		if (below instanceof BaseSubFragment) {
			((BaseSubFragment) below).onFragmentResult(this, bundle);
		}
	}

	public void showToast(String msg) {
		PromptManager.showCustomToast(mActivity, msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
