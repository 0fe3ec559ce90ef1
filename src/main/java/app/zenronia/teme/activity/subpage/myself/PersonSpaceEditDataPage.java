/*
 * Shows and edits the current user's profile. On start it fetches the user from the server and
 * fills in the avatar, name, phone, company plus role, and up to five categories and tags. The
 * company, category and skill rows each open a sub-page, and onFragmentResult applies the returned
 * choice and submits an update right away. A new avatar goes through four steps: pick a photo,
 * crop it, upload the file to QiNiu, then send the returned key to the server. Every asynchronous
 * reply arrives in onEventMainThread and is matched by request code together with the sender's
 * type tag.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.base.SubActivity;
import app.zenronia.teme.activity.subpage.CorpImageViewPage;
import app.zenronia.teme.activity.subpage.myself.setting.CategoryDirPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeCompanyBean;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;
import app.zenronia.teme.engine.UploadFilesToQiNiuEngin;
import app.zenronia.teme.engine.UserEngine;
import app.zenronia.teme.engine.UserEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageUtils;
import com.util.L;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间--编辑资料
 */
public class PersonSpaceEditDataPage extends BaseSubFragment {
	/**
	 * Used as the EventMessage type to recognise the photo-picker result, and as the sender type
	 * on messages this page posts for other listeners.
	 */
	public static String TAG = "PersonSpaceEditDataPage";
	/**
	 * Shared by the picker and the crop page, so both results come back here under this code and
	 * are told apart only by message type.
	 */
	public static int request_CODE = 20004;
	/**
	 * Request code for the server avatar update, reused as the code of the broadcast posted once
	 * that update succeeds.
	 */
	public static int upload_avatar = 20025;
	/**
	 * Code of the broadcast posted after a successful profile update.
	 */
	public static int update_user = 20051;
	private View title_back_img;
	private ImageView head_portrait_img;
	private RelativeLayout work_now_rl;
	private RelativeLayout skill_tab_rl;
	private RelativeLayout position_direction;
	private TextView complete_tv;
	private TextView role_tv;
	private TextView hangye_tv;
	private TextView zhanghao_tv;
	private TextView name_tv;
	private RelativeLayout choose_img_rl;
	private String savePath;
	private AlertDialog alertDialog;
	private RelativeLayout rl_account_name;
	/**
	 * Matches the QiNiu upload completion event for the cropped avatar file.
	 */
	private int upload_avatar_to_qiNiu_requestCode = 100029;
	private int update_user_info = 20046;

	private TeMeRoleBean role;
	private TeMeCompanyBean company;
	/**
	 * Set only from a WorkNowPage result and sent on every update, so it stays null until a
	 * company has been chosen.
	 */
	private String company_id;
	private String role_id;
	private List<TeMeTag> tags;
	private TextView tag_tv;
	private String company_name;
	private String role_name;
	private List<TeMeCategory> initCategorylist;
	/**
	 * Category ids sent with each update; filled only from a CategoryDirPage result, so it stays
	 * empty until the user picks categories.
	 */
	ArrayList<String> categorylist = new ArrayList<String>();
	private String str = "";
	/**
	 * Request code for the initial user-info load handled in the last branch of onEventMainThread.
	 */
	private int requestcode = 20062;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_personspace_personziliao,
				container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		head_portrait_img = (ImageView) view
				.findViewById(R.id.head_portrait_img);
		work_now_rl = (RelativeLayout) view.findViewById(R.id.work_now_rl);
		skill_tab_rl = (RelativeLayout) view.findViewById(R.id.skill_tab_rl);
		position_direction = (RelativeLayout) view
				.findViewById(R.id.position_direction);
		role_tv = (TextView) view.findViewById(R.id.work_now_tv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		zhanghao_tv = (TextView) view.findViewById(R.id.zhanghao_tv);
		hangye_tv = (TextView) view.findViewById(R.id.hangye_tv);
		complete_tv = (TextView) view.findViewById(R.id.complete_tv);
		tag_tv = (TextView) view.findViewById(R.id.tag_tv);
		choose_img_rl = (RelativeLayout) view.findViewById(R.id.choose_img_rl);
		rl_account_name = (RelativeLayout) view.findViewById(R.id.rl_account_name);
	}

	@Override
	public void onClick(View v) {
		Bundle categoryBundle;
		switch (v.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.complete_tv:
			editPersonInfo();
			break;
		case R.id.choose_img_rl:
			// The handler below matches the picked photo's path by request_CODE together with this
			// page's TAG.
			ImageUtils.doCustomPickPhotoAction(mActivity, request_CODE, SubActivity.PICK_CAMERA,
					SubActivity.PICK_ALBUM, "选择照片", "选一张自己的照片吧", "相册", "拍照");
			break;
		case R.id.rl_account_name:
			// A status of "1" means real-name verification has passed; neither branch lets the
			// nickname be edited here, and the two differ only in the message shown.
			if ("1".equals(TeMeApp.getInstance().getCurrentUser().getId_idenfy_status())) {
				alertDialog = PromptManager.showSimpleCustomDialog(mActivity, "提示", "您已实名认证通过，暂无法再修改昵称", "确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						
					}
				});
			}else{
				alertDialog = PromptManager.showSimpleCustomDialog(mActivity, "提示", "填写实名信息的时候可以修改昵称", "确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						
					}
				});
			}
			// Both branches assign alertDialog, so it is always set before show().
			alertDialog.show();
			break;
		case R.id.position_direction:
			categoryBundle = new Bundle();
			// Copies into an ArrayList so the Bundle receives a Serializable list; a null
			// initCategorylist becomes an empty list.
			ArrayList<TeMeCategory> listcate = new ArrayList<TeMeCategory>();
			if (initCategorylist != null) {
				listcate.addAll(initCategorylist);
			}
			categoryBundle.putSerializable("list", listcate);
			mActivity.changeSubFragment(PersonSpaceEditDataPage.this,
					mActivity.fragment_content_id,
					CategoryDirPage.class.getName(),
					categoryBundle);
			break;
		case R.id.work_now_rl:
			Bundle bundlenow = new Bundle();
			// Passes the current names so WorkNowPage can start from them.
			bundlenow.putString("company_name", company_name);
			bundlenow.putString("role_name", role_name);
			mActivity.changeSubFragment(PersonSpaceEditDataPage.this,
					mActivity.fragment_content_id, WorkNowPage.class.getName(),
					bundlenow);
			break;
		case R.id.skill_tab_rl:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isperson", true);
			ArrayList<TeMeTag> list = new ArrayList<TeMeTag>();
			if (tags != null) {
				list.addAll(tags);
			}
			bundle.putSerializable("tags", list);
			mActivity.changeSubFragment(PersonSpaceEditDataPage.this,
					mActivity.fragment_content_id,
					PersnSkillTabPage.class.getName(), bundle);
			break;
		}
	}

	/**
	 * 编辑个人资料
	 */
	private void editPersonInfo() {
		// Sends company_id, role_id and categorylist together, so values the user has not changed
		// yet go out as they stand (null ids or an empty list); with an empty uid nothing is sent
		// and no loading dialog appears.
		String uid = TeMeApp.getInstance().getCurrentUser().getUid();
		if (!TextUtils.isEmpty(uid)) {
			mActivity.showLoadingDialog("");
			// The reply arrives under update_user_info, and that branch dismisses the loading
			// dialog.
			OtherEngine1.getInstance().update_userInfo(mActivity,
					update_user_info, uid, categorylist, company_id, role_id);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redisplays the cropped avatar after returning from another page. A path containing
		// "file" is used as a URI; any other path gets FILE_SCHEME prepended, e.g. "/sdcard/a.jpg"
		// becomes FILE_SCHEME + "/sdcard/a.jpg".
		if (!StringUtils.isEmpty(savePath)) {
			if (savePath.contains("file")) {
				ImageLoader.getInstance().displayImage(savePath,
						head_portrait_img,
						ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			} else {
				ImageLoader.getInstance().displayImage(
						AppConstants.FILE_SCHEME + savePath, head_portrait_img,
						ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
			}
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		work_now_rl.setOnClickListener(this);
		skill_tab_rl.setOnClickListener(this);
		position_direction.setOnClickListener(this);
		complete_tv.setOnClickListener(this);
		choose_img_rl.setOnClickListener(this);
		rl_account_name.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The guard keeps a repeated processLogic from registering this page twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		// 获取个人信息
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		if (user != null) {
			mActivity.showLoadingDialog("");
			UserEngine.getInstance().userinfo(mActivity, requestcode,
					user.getUid());
		}
	}

	/* 接受eventbus */
	@Override
	public void onEventMainThread(EventMessage msg) {
		int requestCode = msg.getRequestCode();
		// Step one of the avatar change: an empty picked path closes this page; otherwise the crop
		// page opens with a fixed aspect ratio and the same request_CODE so its result comes back
		// here.
		if (requestCode == request_CODE && msg.getType().equals(TAG)) {
			Bundle bundle = new Bundle();
			String path = msg.getBundle().getString("path");
			if (StringUtils.isEmpty(path)) {
				popBackStack();
			} else {
				bundle.putString("path", path);
				bundle.putInt("requestCode", request_CODE);
				bundle.putBoolean("fixedAspectRatio", true);
				mActivity.changeSubFragment(PersonSpaceEditDataPage.this,
						mActivity.fragment_content_id,
						CorpImageViewPage.class.getName(), bundle);
				EventBus.clearCaches();
			}
		} else if (requestCode == request_CODE
				&& msg.getType().equals(CorpImageViewPage.TAG)) {
			// Step two: only paths containing "file" are shown and uploaded. The uploader's cache
			// is cleared first so getImgKeys will hold just this file's key.
			savePath = msg.getBundle().getString("savePath");
			if (!StringUtils.isEmpty(savePath)) {
				if (savePath.contains("file")) {
					ImageLoader.getInstance().displayImage(savePath,
							head_portrait_img,
							ImageLoaderManager.getDisplayImageOptionsWithoutLoadingImage());
					// 上传图片到七牛
					UploadFilesToQiNiuEngin.getInstance().clearCahce();
					ArrayList<String> filePaths = new ArrayList<String>();
					filePaths.add(savePath);
					UploadFilesToQiNiuEngin.getInstance().uploadFiles(
							mActivity, upload_avatar_to_qiNiu_requestCode,
							null, filePaths, null);
				}
			}
			EventBus.clearCaches();
		} else if (requestCode == upload_avatar
				&& msg.getType().equals(UserEngine1.getInstance().TAG)) {
			// Step four: the server reply for the avatar key.
			mActivity.dismissLoadingDialog();
			boolean success = msg.getBundle().getBoolean("success");
			if (success) {
				showToast("上传成功");
				// Thumbnail and full avatar are both set to the same single uploaded key, then the
				// uploader cache is cleared and a broadcast tells other pages the avatar changed.
				TeMeApp.getInstance()
						.getCurrentUser()
						.setThumb_avatar(
								UploadFilesToQiNiuEngin.getInstance()
										.getImgKeys().get(0));
				TeMeApp.getInstance()
						.getCurrentUser()
						.setAvatar(
								UploadFilesToQiNiuEngin.getInstance()
										.getImgKeys().get(0));
				UploadFilesToQiNiuEngin.getInstance().clearCahce();
				EventBus.getDefault().post(
						new EventMessage(upload_avatar, TAG, null));
			} else {
				showToast("上传失败请重试");
			}
		} else if (requestCode == upload_avatar_to_qiNiu_requestCode
				&& msg.getType().equals(
						UploadFilesToQiNiuEngin.getInstance().TAG)) {
			// Step three: exactly one file was uploaded, so exactly one key is expected before
			// calling the server; any other count is only logged.
			ArrayList<String> imgKeys = UploadFilesToQiNiuEngin.getInstance()
					.getImgKeys();
			if (!ListUtils.isEmpty(imgKeys) && imgKeys.size() == 1) {
				// 发送请求
				UserEngine1.getInstance().upload_headImage(mActivity,
						upload_avatar,
						TeMeApp.getInstance().getCurrentUser().getUid(),
						imgKeys.get(0));
			} else {
				L.e("上传七牛服务出错");
			}
		} else if (requestCode == update_user_info
				&& msg.getType().equals(OtherEngine1.getInstance().TAG)) {
			// On success, only the role and company names are copied into the cached user;
			// categories and tags are not.
			mActivity.dismissLoadingDialog();
			boolean success = msg.getBundle().getBoolean("success");
			if (success) {
				if (role != null) {
					TeMeApp.getInstance().getCurrentUser()
							.setRole_name(role.getRole_name());
				}
				if (company != null) {
					TeMeApp.getInstance().getCurrentUser()
							.setCompany_name(company.getName());
				}
				EventBus.getDefault().post(
						new EventMessage(update_user, TAG, null));
			}
		} else if (requestCode == requestcode
				&& msg.getType().equals(UserEngine.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			UserBean user = (UserBean) msg.getBundle().getSerializable(
					"userbean");
			// The avatar field holds a QiNiu key, so the displayed URL is QiNiuImageURL followed
			// by that key.
			ImageLoader.getInstance().displayImage(
					AppConstants.QiNiuImageURL + user.getAvatar(),
					head_portrait_img,
					ImageLoaderManager.getHeadPortraitDisplayImageOptions());
			name_tv.setText(user.getName());
			zhanghao_tv.setText(user.getPhone());

			company_name = user.getCompany_name();
			role_name = user.getRole_name();
			// Company and role are joined with no separator; the placeholder is used only when
			// both are empty.
			if (TextUtils.isEmpty(company_name)
					&& TextUtils.isEmpty(role_name)) {
				role_tv.setText("暂无");
			} else {
				role_tv.setText(company_name + role_name);
			}

			initCategorylist = user.get_category();
			String categoryNames = "";
			// Shows at most five names (i runs from 0 to 4), e.g. seven categories give the first
			// five, separated by commas.
			for (int i = 0; !ListUtils.isEmpty(initCategorylist)
					&& i < initCategorylist.size() && i <= 4; i++) {
				categoryNames = categoryNames + initCategorylist.get(i).getName() + ",";
			}

			// Each name is appended with a trailing comma, so any non-empty result contains one
			// and the last character is stripped.
			if (!TextUtils.isEmpty(categoryNames) && categoryNames.contains(",")) {
				categoryNames = categoryNames.substring(0, categoryNames.length() - 1);
				hangye_tv.setText(categoryNames);
			} else {
				hangye_tv.setText("暂无");
			}

			// Kept so the skill page can start from the current tags; the list is again limited to
			// five names, and the trailing comma is dropped below.
			tags = user.get_tag();
			String tagNames = "";
			for (int i = 0; !ListUtils.isEmpty(tags) && i < tags.size()
					&& i <= 4; i++) {
				tagNames = tagNames + tags.get(i).getName() + ",";
			}
			if (TextUtils.isEmpty(tagNames)) {
				tag_tv.setText("暂无");
			} else {
				tagNames = tagNames.substring(0, tagNames.length() - 1);
				tag_tv.setText(tagNames);
			}
		}
	}

	/* 返回接收 */
	@Override
	public void onFragmentResult(Fragment callFragment, Bundle bundle) {

		// Either bean may be missing from the result; the final setText overwrites the
		// intermediate ones with company_name + role_name, and the change is submitted
		// immediately.
		if (callFragment instanceof WorkNowPage) {
			if (bundle != null) {
				company = (TeMeCompanyBean) bundle
						.getSerializable("company");
				role = (TeMeRoleBean) bundle.getSerializable("role");
				
				if (company != null) {
					role_tv.setText(company.getName());
					company_id = company.getCompany_id();
					company_name = company.getName();
				}
				if (role != null) {
					role_tv.setText(role.getRole_name());
					role_id = role.getRole_id();
					role_name = role.getRole_name();
				}
				role_tv.setText(company_name+role_name);
				editPersonInfo();
			}

		}else if (callFragment instanceof CategoryDirPage) {
			if (bundle != null) {
				String categoryNames = "";
				ArrayList<TeMeCategory> catelist = (ArrayList<TeMeCategory>) bundle
						.getSerializable("list");
				initCategorylist = catelist;
				// 以新选择的方向替换原有的分类id
				categorylist.clear();
				for (int i = 0; i < catelist.size(); i++) {
					categoryNames = categoryNames + catelist.get(i).getName() + ",";
					categorylist.add(catelist.get(i).getCategory_id());
				}
				if (TextUtils.isEmpty(categoryNames)) {
					hangye_tv.setText("暂无");
				} else {
					// Cuts at the last comma, removing the trailing separator added in the loop.
					categoryNames = categoryNames.substring(0, categoryNames.lastIndexOf(","));
					hangye_tv.setText(categoryNames);
				}
				editPersonInfo();
			}

		} else if (callFragment instanceof PersnSkillTabPage) {
			if (bundle != null) {
				String tagNames = "";
				ArrayList<TeMeTag> tablist = (ArrayList<TeMeTag>) bundle
						.getSerializable("tablist");
				for (int i = 0; !ListUtils.isEmpty(tablist)
						&& i < tablist.size(); i++) {
					tagNames = tagNames + tablist.get(i).getName() + ",";
				}
				if (!TextUtils.isEmpty(tagNames) && tagNames.contains(",")) {
					tagNames = (String) tagNames.subSequence(0, tagNames.lastIndexOf(","));
				}
				// Stored so the next visit to the skill page starts from this selection; the
				// update is then submitted straight away.
				tags = tablist;
				if (TextUtils.isEmpty(tagNames)) {
					tag_tv.setText("暂无");
				} else {
					tag_tv.setText(tagNames);
				}
				editPersonInfo();
			}

		}
	}

}
