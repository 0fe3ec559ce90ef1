/*
 * Application object reached through a static instance, holding the logged-in user, the cached
 * industry categories and the open activities. onCreate sets the instance, starts with an empty
 * user whose uid is "", and sets up the image loader. Other code reads the "" uid as the
 * logged-out state. exit finishes each registered activity and goes back to the empty user.
 * Activities are tracked only if they call addActivity and later removeActivity.
 */
package app.zenronia.teme.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.register_login.LoginFragment;
import app.zenronia.teme.activity.register_login.StartActivity;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.UserBean;

import com.manager.ImageLoaderManager;
import com.util.PromptManager;

import java.util.ArrayList;

/**
 * 应用：当前用户（未登录时是空的 UserBean）、行业分类缓存、打开着的界面
 */
public class TeMeApp extends Application {

	/**
	 * Null until onCreate runs, so getInstance must not be used before the application is created.
	 */
	private static TeMeApp instance;

	private UserBean currentUser;
	private ArrayList<TeMeCategory> teMeCategories = new ArrayList<TeMeCategory>();
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Starting with a real but empty user lets callers read getUid without a null check.
		currentUser = emptyUser();
		ImageLoaderManager.initImageLoader(this);
	}

	public static TeMeApp getInstance() {
		return instance;
	}

	private UserBean emptyUser() {
		UserBean user = new UserBean();
		user.setUid("");
		return user;
	}

	public UserBean getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserBean currentUser) {
		this.currentUser = currentUser;
	}

	public ArrayList<TeMeCategory> getTeMeCategories() {
		return teMeCategories;
	}

	public void setTeMeCategories(ArrayList<TeMeCategory> teMeCategories) {
		this.teMeCategories = teMeCategories;
	}

	/**
	 * 提示先登录，"登录" 打开登录页
	 * 
	 * @param msg 提示文字，null 时为 "请先登录"
	 */
	public void showNeedLoginDialog(final Activity activity, String msg) {
		// The dialog's login button opens StartActivity showing LoginFragment; cancel has no
		// listener.
		PromptManager.showCustomDialog(activity, "提示", msg == null ? "请先登录" : msg, "登录", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, StartActivity.class);
						intent.putExtra(SubActivity.FRAGMENT_NAME, LoginFragment.class.getName());
						activity.startActivity(intent);
					}
				}, null).show();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有打开着的界面并忘掉当前用户
	 */
	public void exit() {
		// The loop runs over a copy because finishing an activity can lead to removeActivity
		// changing the list during the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// The user is reset after the activities are finished, so any later check sees the
		// logged-out state.
		currentUser = emptyUser();
	}
}
