/*
 * Base for every activity. It registers with TeMeApp in onCreate and unregisters in onDestroy. It
 * offers helpers to start an activity with a page class name and arguments, a reusable loading
 * dialog, hiding the keyboard, and pushing a page over another inside a container with back-stack
 * support.
 */
package app.zenronia.teme.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.zenronia.teme.application.TeMeApp;

/**
 * 所有界面的基类：打开其他界面、加载对话框、软键盘、在容器里叠加页面
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Created on first use and then reused for every later message.
	 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TeMeApp.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here closes a dialog that is still showing when the activity goes away.
		dismissLoadingDialog();
		TeMeApp.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 打开界面 cls，显示 fragmentClassName 指定的页面（SubActivity 读 extras "fragmentName" 和 "bundle"）
	 */
	public void gotoSubActivity(Class<?> cls, String fragmentClassName, Bundle bundle) {
		gotoSubActivity(cls, fragmentClassName, bundle, false);
	}

	public void gotoSubActivity(Class<?> cls, Bundle bundle) {
		// A null page name is still put in the intent; SubActivity reads a null name as a launcher
		// start.
		gotoSubActivity(cls, null, bundle, false);
	}

	/**
	 * @param clearTask 为 true 时先清掉当前任务里的所有界面（如改密码后回到开始界面重新登录）
	 */
	public void gotoSubActivity(Class<?> cls, String fragmentClassName, Bundle bundle,
			boolean clearTask) {
		Intent intent = new Intent(this, cls);
		// Both extras are always set, even when they are null.
		intent.putExtra(SubActivity.FRAGMENT_NAME, fragmentClassName);
		intent.putExtra(SubActivity.BUNDLE, bundle);
		if (clearTask) {
			// NEW_TASK together with CLEAR_TASK finishes every activity in the task before cls
			// starts, so back cannot return to them.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		startActivity(intent);
	}

	public void showLoadingDialog(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		// The message is reset on every call, so a reused dialog shows the newest text.
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void colseSoftInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 在 containerId 里打开 className 页面，叠在 from 之上并记入返回栈：返回时回到 from。
	 * from 收到新页面用 popBackStack(Bundle, boolean) 交回的结果（新页面的 target 就是 from）。
	 * 参数 bundle 为 null 时给一个空 Bundle。
	 */
	public void changeSubFragment(Fragment from, int containerId, String className, String tag,
			Bundle bundle) {
		// Fragment.instantiate builds the page by class name, with the bundle as its arguments.
		Fragment to = Fragment.instantiate(this, className, bundle == null ? new Bundle() : bundle);
		// Request code 0 is not read anywhere here; the target is what popBackStack(Bundle,
		// boolean) reads later to deliver a result.
		to.setTargetFragment(from, 0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(from);
		// from 在某个页面里的 ViewPager 中时，把容器最上面的页面也藏起来
		Fragment top = fm.findFragmentById(containerId);
		if (top != null && top != from) {
			ft.hide(top);
		}
		ft.add(containerId, to, tag);
		// The tag also names the back-stack entry, so popping it removes the new page and shows
		// from and any hidden top again.
		ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}
}
