/*
 * Single activity for sub pages. With a page class name it adds that page to the container without
 * a back-stack entry, and later pushes through changeSubFragment sit above it. Without a name it
 * runs the launch path, choosing between the guide, auto-login and the main screen. It also
 * receives album and camera results and rebroadcasts them on EventBus to the page that asked,
 * using the code and tag that ImageUtils recorded.
 */
package app.zenronia.teme.activity.base;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.zenronia.teme.activity.MainActivity;
import app.zenronia.teme.activity.register_login.StartFragment;
import app.zenronia.teme.activity.subpage.GuideBasePage;
import app.zenronia.teme.adapter.MyPageAdapter;
import app.zenronia.teme.bean.ParcelPage;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.ImageUtils;
import com.util.PreferencesUtils;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 承载页面（BaseSubFragment）的界面。intent 的 extras："fragmentName" 页面类名，"bundle" 页面参数。
 * 没有页面类名时（启动器打开）：首次运行（偏好 "firstIn" 未设）显示引导页，第四页是 StartFragment；
 * 之后进入 MainActivity；存有手机号和密码时先用它们登录（UserEngine.Login），无论成败。
 */
public class SubActivity extends BaseActivity {

	public static final String FRAGMENT_NAME = "fragmentName";
	public static final String BUNDLE = "bundle";

	/** ImageUtils.doCustomPickPhotoAction 用的请求码：相册、拍照 */
	public static final int PICK_ALBUM = 11101;
	public static final int PICK_CAMERA = 11102;
	/** 启动时用存下的手机号和密码登录的请求码 */
	private static final int AUTO_LOGIN = 20100;

	/** 页面容器 */
	public int fragment_content_id = R.id.fragment_content_id;
	public FragmentManager subFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub);
		subFragmentManager = getSupportFragmentManager();
		String fragmentName = getIntent().getStringExtra(FRAGMENT_NAME);
		Bundle bundle = getIntent().getBundleExtra(BUNDLE);
		if (fragmentName == null) {
			// Read before the branch; an empty or missing password skips auto-login.
			String password = PreferencesUtils.getString(this, "password");
			// firstIn defaults to true, so a fresh install without the preference shows the guide
			// and stays in this activity.
			if (PreferencesUtils.getBoolean(this, "firstIn", true)) {
				showGuide();
			} else if (!StringUtils.isEmpty(password)) {
				// Registered before the request is sent, so the reply event reaches
				// onEventMainThread; no other path in this class registers.
				EventBus.getDefault().register(this);
				showLoadingDialog("登录中...");
				UserEngine.getInstance().Login(this, AUTO_LOGIN, PreferencesUtils.getString(this, "phone"),
						password);
			} else {
				// finish removes this launch screen, so back from the main screen does not return
				// here.
				gotoSubActivity(MainActivity.class, null);
				finish();
			}
			// The launch path never adds a page to the container.
			return;
		}
		Fragment fragment = Fragment.instantiate(this, fragmentName,
				bundle == null ? new Bundle() : bundle);
		// Tagged with the class name and not put on the back stack, so
		// BaseSubFragment.popBackStack finishes the activity from this page.
		subFragmentManager.beginTransaction().add(fragment_content_id, fragment, fragmentName)
				.commit();
	}

	/**
	 * 启动时的登录有了回复（成功时当前用户已设好）：进入主界面
	 */
	public void onEventMainThread(EventMessage event) {
		// Matches on request code and engine tag only; the result in the bundle is not read.
		if (event.getRequestCode() == AUTO_LOGIN
				&& UserEngine.getInstance().TAG.equals(event.getType())) {
			// Unregistered first, so a second matching event cannot start MainActivity twice.
			EventBus.getDefault().unregister(this);
			gotoSubActivity(MainActivity.class, null);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Covers leaving before the login reply arrives.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * 三张引导图，滑到第四页是开始界面
	 */
	private void showGuide() {
		ArrayList<ParcelPage> pages = new ArrayList<ParcelPage>();
		pages.add(new ParcelPage("", new GuideBasePage(R.drawable.guide_1)));
		pages.add(new ParcelPage("", new GuideBasePage(R.drawable.guide_2)));
		pages.add(new ParcelPage("", new GuideBasePage(R.drawable.guide_3)));
		pages.add(new ParcelPage("", new StartFragment()));
		// The pager sits in the activity layout and is made visible only on this path.
		ViewPager guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		guide_pager.setAdapter(new MyPageAdapter(subFragmentManager, this, pages));
		guide_pager.setVisibility(View.VISIBLE);
	}

	public void changeSubFragment(Fragment from, int containerId, String className, Bundle bundle) {
		// The class name serves as both the fragment tag and the back-stack name.
		changeSubFragment(from, containerId, className, className, bundle);
	}

	/**
	 * 同 changeSubFragment(from, containerId, className, bundle)；flag 不改变做法
	 */
	public void changeSubFragment(Fragment from, int containerId, String className, Bundle bundle,
			boolean flag) {
		changeSubFragment(from, containerId, className, className, bundle);
	}

	public void showSoftInput(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 相册/拍照的结果转成 EventMessage(页面的请求码, 页面的 TAG, bundle{"path"})，
	 * 页面和请求码由 ImageUtils.doCustomPickPhotoAction 记下；取消时 "path" 为空串。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_ALBUM || requestCode == PICK_CAMERA) {
			// Stays empty for a cancelled pick or any other result that is not OK.
			String path = "";
			if (resultCode == RESULT_OK) {
				if (requestCode == PICK_ALBUM) {
					path = getImagePath(data.getData());
				} else {
					// For the camera the returned intent is not used; the path comes from
					// ImageUtils.cameraPhotoPath.
					path = ImageUtils.cameraPhotoPath;
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			// Posted on cancel too, so the waiting page always gets a reply.
			EventBus.getDefault().post(new EventMessage(ImageUtils.pickPhotoRequestCode,
					ImageUtils.pickPhotoTag, bundle));
		}
	}

	private String getImagePath(Uri uri) {
		// A file URI already holds the path; other URIs are resolved through the media store's
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// With no cursor or no row, path stays empty, the same as a cancel.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
