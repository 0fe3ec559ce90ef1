/*
 * Runs the product publishing screen, where the user gathers photos, an optional video, a title,
 * content, a brand, a category and optional tags. The category, brand, video and tag pickers open
 * as sub-pages, and their choices come back through onFragmentResult into fields of this fragment.
 * Publishing happens in two stages. First, upload() validates the form and upload_qi_niu() hands
 * the photos and video cover, compressed unless isRealPic, to UploadFilesToQiNiuEngin. When that
 * engine's completion event arrives, onEventMainThread calls uploadProduction, which sends the
 * post through OtherEngine.upload_post. The result of that call either opens
 * CompleteAndRenlingPage or finishes the activity, depending on renlingAfterPost.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.DiscoverVideoPage;
import app.zenronia.teme.activity.subpage.myself.PersnSkillTabPage;
import app.zenronia.teme.adapter.SettingPublishPhotoAlbumAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeBand;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.bean.VideoBean;
import app.zenronia.teme.engine.OtherEngine;
import app.zenronia.teme.engine.UploadFilesToQiNiuEngin;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.manager.ThreadPoolManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.FileUtils;
import com.util.ImageUtils;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.util.Tools;
import com.zenronia.TeMe.R;

import java.io.File;
import java.util.ArrayList;

public class PublishProductPage extends BaseSubFragment {
	/**
	 * Used as the type of the UPLOAD_cancel and UPLOAD_SUCCESS events this page posts when it
	 * closes.
	 */
	public static String Tag = "PublishProductPage";
	private View title_back_img; // 返回
	private RelativeLayout add_tab_rl;// 标签
	private Button complete_and_renling_bt;// 认领
	private EditText append_title_et;// 标题
	private EditText append_content_et;// 内容
	private Button complete_bt;

	private RelativeLayout product_category_rl;// 类别
	private TextView category_name_tv;
	private RelativeLayout band_id_rl;// 品牌
	private TextView band_name_tv;
	private TextView tab_tv;

	private TeMeCategory category;// 类别
	private String category_id;// 类别id

	private TeMeBand band;// 品牌
	private String band_id;// 品牌id

	private View add_video_rl;
	private ImageView video_thumbnail_img;
	private View video_delete_bt;
	private View video_hint_tv;
	private GridView gridView;

	private String title;
	private String content;

	/**
	 * onEventMainThread compares OtherEngine events against this code to recognise the upload_post
	 * result.
	 */
	private int upload_post_requestCode = 100105;

	/**
	 * Each publish button press sets this before upload. When upload_post succeeds, true opens
	 * CompleteAndRenlingPage and false finishes the activity with UPLOAD_SUCCESS.
	 */
	private Boolean renlingAfterPost = true;

	private int SET_CATEGORY_ID = 20007;
	private int SET_BAND_ID = 20009;
	private int SET_VIDEO_CODE = 20008;
	/**
	 * Holds the tag ids from the latest PersnSkillTabPage result and is sent as-is to upload_post.
	 * It stays empty when no tags were picked.
	 */
	private ArrayList<String> tagid = new ArrayList<String>();
	/**
	 * Holds the local photo paths shown in the grid and uploaded. The adapter gets this same list
	 * object, so onActivityResult refills it in place.
	 */
	private ArrayList<String> imgPaths;
	private String which_load = "";
	private VideoBean video;
	/**
	 * Built from the last tag result under "tags" and passed back as arguments the next time
	 * PersnSkillTabPage is opened.
	 */
	private Bundle tabbundle;

	/**
	 * onEventMainThread compares file engine events against this code to recognise the end of the
	 * first upload stage.
	 */
	private int uploadFileToQiNiu_requestCode = 100023;
	/**
	 * Local cover path of a video returned by DiscoverVideoPage as a savePath plus URL (type 2).
	 * It is uploaded together with the photos.
	 */
	private String video_img_Path;// 视频封面图片路径
	/**
	 * Thumbnail of a chosen VideoBean. It also counts as media in upload's check that something
	 * was picked.
	 */
	private String video_head_url;// 视频缩略图url
	/**
	 * Set by uploadProduction when video_url is non-empty, then copied into the "flag" entry of
	 * the bundle sent to CompleteAndRenlingPage.
	 */
	private boolean aleady_load_video = false;
	private SettingPublishPhotoAlbumAdapter gridViewAdapter;
	private AlertDialog alertDialog;
	/**
	 * Only a chosen video (the DiscoverVideoPage result or the "video" argument) sets this to 1 or
	 * 2, and deleting the video resets it to 3. It is passed unchanged to upload_post.
	 */
	int type = 3;// 1表示有预览视频，2表示有视频，3表示啥都没有
	/**
	 * Comes from the "URL" result of DiscoverVideoPage. uploadProduction overwrites it with
	 * video.getLink() whenever a VideoBean is held.
	 */
	private String video_url;

	public int getGET_Image_requestCode() {
		return GET_Image_requestCode;
	}

	/**
	 * The setter writes the static field, so the new code applies to every instance of this page.
	 */
	public void setGET_Image_requestCode(int GET_Image_requestCode) {
		PublishProductPage.GET_Image_requestCode = GET_Image_requestCode;
	}

	/**
	 * onActivityResult accepts a photo selection only under this request code.
	 */
	private static int GET_Image_requestCode = 1001;
	
	/**
	 * Request codes of the EventBus messages posted when the page finishes after a successful
	 * publish or a cancel.
	 */
	public static int UPLOAD_SUCCESS = 20059;
	public static int UPLOAD_cancel = 20088;
	/**
	 * Set from the ShowPublishBigPicturePage result. When true, upload_qi_niu skips compression
	 * and sends the original paths straight from the calling thread.
	 */
	private boolean isRealPic;// 为true时直接上传原图，不再压缩

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_publish_product, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		add_tab_rl = (RelativeLayout) view.findViewById(R.id.add_tab_rl);
		complete_and_renling_bt = (Button) view
				.findViewById(R.id.complete_and_renling_bt);
		append_title_et = (EditText) view.findViewById(R.id.append_title_et);
		append_content_et = (EditText) view
				.findViewById(R.id.append_content_et);
		complete_bt = (Button) view.findViewById(R.id.complete_bt);

		product_category_rl = (RelativeLayout) view
				.findViewById(R.id.product_category_rl);
		category_name_tv = (TextView) view.findViewById(R.id.category_name_tv);
		band_id_rl = (RelativeLayout) view.findViewById(R.id.band_id_rl);
		band_name_tv = (TextView) view.findViewById(R.id.band_name_tv);
		tab_tv = (TextView) view.findViewById(R.id.tab_tv);

		add_video_rl = view.findViewById(R.id.add_video_rl);
		video_thumbnail_img = (ImageView) view
				.findViewById(R.id.video_thumbnail_img);
		video_delete_bt = view.findViewById(R.id.video_delete_bt);
		video_hint_tv = view.findViewById(R.id.video_hint_tv);

		gridView = (GridView) view.findViewById(R.id.activity_gridview_gv);

	}

	@Override
	protected void processLogic() {
		// de.greenrobot EventBus throws if the same subscriber registers twice, so registration is
		// guarded in case processLogic runs again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Bundle arguments = getArguments();
		if (ListUtils.isEmpty(imgPaths)) {
			imgPaths = new ArrayList<String>();
		}
		if (arguments != null) {
			// The list created just above is replaced by the passed list, if any.
			if (arguments.getSerializable("photos") != null) {
				imgPaths = (ArrayList<String>) arguments.getSerializable("photos");
			}
			// A passed VideoBean is shown as a preview (type 1). Long-pressing the thumbnail
			// toggles the delete button.
			video = (VideoBean) arguments.getSerializable("video");
			if (video != null) {
				type = 1;
				video_head_url = video.getThumbnail();
				video_hint_tv.setVisibility(View.GONE);
				video_thumbnail_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(video.getThumbnail(),
						video_thumbnail_img,
						ImageLoaderManager.getDisplayImageOptions());
				video_thumbnail_img
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if (video_delete_bt.isShown()) {
									video_delete_bt.setVisibility(View.GONE);
								} else {
									video_delete_bt.setVisibility(View.VISIBLE);
								}
								return true;
							}
						});
				video_delete_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteVideo();
					}
				});
			} else {
				video_hint_tv.setVisibility(View.VISIBLE);
				video_thumbnail_img.setVisibility(View.GONE);
				video_delete_bt.setVisibility(View.GONE);
			}

		}
		// The adapter is built only after imgPaths holds its final list, so the grid shows any
		// passed photos.
		detailPublish_imgs_ll();
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		complete_and_renling_bt.setOnClickListener(this);
		complete_bt.setOnClickListener(this);
		add_tab_rl.setOnClickListener(this);

		product_category_rl.setOnClickListener(this);
		band_id_rl.setOnClickListener(this);

		add_video_rl.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// 拦截返回键，关闭页面并通知取消发布
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP handles each back press once. Returning true stops the
				// default back handling, which would otherwise pop the fragment.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					mActivity.finish();
					EventBus.getDefault().post(
							new EventMessage(UPLOAD_cancel,Tag,
									null));
					return true;

				}

				return false;
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.complete_bt:
			// This button publishes and skips the claim step.
			renlingAfterPost = false;
			upload(complete_bt);
			break;
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			mActivity.finish();
			EventBus.getDefault().post(new EventMessage(UPLOAD_cancel,Tag,
					null));
			break;
		case R.id.add_tab_rl:
			// Passing the saved tabbundle lets the tag page receive the tags chosen last time.
			if (tabbundle != null) {
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
						PersnSkillTabPage.class.getName(), tabbundle);
			} else {
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
						PersnSkillTabPage.class.getName(), null);
			}
			break;
		case R.id.add_video_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					DiscoverVideoPage.class.getName(), null);
			break;
		case R.id.band_id_rl:// 品牌
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					BandPage.class.getName(), null);
			break;
		case R.id.product_category_rl:// 类别
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					ProductCategoryPage.class.getName(), null);
			break;

		case R.id.complete_and_renling_bt:// 认领
			// Only users whose identity status is "1" may publish and claim in one step. Anyone
			// else is shown a confirmation dialog first.
			if ("1".equals(TeMeApp.getInstance().getCurrentUser()
					.getId_idenfy_status())) {
				 renlingAfterPost = true;
				 upload(complete_and_renling_bt);
			} else {	
				// Confirming this dialog still publishes, but without renlingAfterPost, so the claim page
				// is skipped.
				alertDialog = PromptManager.showCustomDialog(mActivity, "提示",
						"实名之后才能认领", "确定", "取消", new View.OnClickListener() {
							public void onClick(View v) {
								renlingAfterPost = false;
								upload(complete_and_renling_bt);
							}

						}, new View.OnClickListener() {
							public void onClick(View v) {

								// Cancelling only closes the dialog, so nothing is published.
								alertDialog.dismiss();
							}

						});
				alertDialog.show();

			}

			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast. The order is media
	 * (photos, a recorded cover or a chosen thumbnail), then title, content, brand and category.
	 * Tags are optional. Only the pressed button is disabled, but every upload result event
	 * re-enables both buttons.
	 */
	private void upload(Button button) {
		title = append_title_et.getText().toString().trim();
		content = append_content_et.getText().toString().trim();
		if (ListUtils.isEmpty(imgPaths) && TextUtils.isEmpty(video_img_Path)
				&& TextUtils.isEmpty(video_head_url)) {
			showToast("至少选择一幅图片");
		} else if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空");
		} else if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空");
		} else if (band == null) {
			showToast("品牌不能为空");
		} else if (TextUtils.isEmpty(category_id)) {
			showToast("类别不能为空");
		} else {
			button.setClickable(false);
			button.setBackgroundResource(R.drawable.button_gray_shape);
			upload_qi_niu();

		}
	}

	private void upload_qi_niu() {
		mActivity.showLoadingDialog("");
		UploadFilesToQiNiuEngin.getInstance().clearCahce();

		if (!isRealPic) {
			// Decoding and re-encoding run on a pool thread, so uploadFiles is also called from
			// that thread.
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> _imgPaths = new ArrayList<String>();
					// The loop condition tolerates a null or empty list, which yields an empty
					// _imgPaths.
					for (int i = 0; !ListUtils.isEmpty(imgPaths)
							&& i < imgPaths.size(); i++) {
						String realPath = Tools.getRealPath(imgPaths.get(i));
						File fileDIr = FileUtils.getDiskCacheDir(mActivity,
								AppConstants.CacheName);
						String savePath = fileDIr.getAbsolutePath()
								+ File.separator + System.currentTimeMillis()
								+ ".jpg";
						// Each photo is decoded with sampling against the 720 by 1280 bounds in
						// RGB_565, then saved as a new jpg in the disk cache directory.
						Bitmap bitmap = ImageUtils
								.decodeSampledBitmapFromFile(realPath, 720,
										1280, Bitmap.Config.RGB_565);
						// A photo that fails to decode goes up as it is.
						if (bitmap != null) {
							ImageUtils.compressBitmapAndSave(bitmap, 256, new File(
									savePath));
							_imgPaths.add(savePath);
						} else {
							_imgPaths.add(imgPaths.get(i));
						}
					}
					// Stays null when no recorded cover exists, so uploadFiles receives null for
					// the cover.
					String _video_img_Path = null;
					// 压缩视频封面图片
					if (!StringUtils.isEmpty(video_img_Path)) {
						String realPath = Tools.getRealPath(video_img_Path);
						File fileDIr = FileUtils.getDiskCacheDir(mActivity,
								AppConstants.CacheName);
						_video_img_Path = fileDIr.getAbsolutePath()
								+ File.separator + System.currentTimeMillis()
								+ ".jpg";
						Bitmap bitmap = ImageUtils
								.decodeSampledBitmapFromFile(realPath, 720,
										1280, Bitmap.Config.RGB_565);
						// A cover that fails to decode goes up as it is.
						if (bitmap != null) {
							ImageUtils.compressBitmapAndSave(bitmap, 256, new File(
									_video_img_Path));
						} else {
							_video_img_Path = video_img_Path;
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						System.gc();
					}
					UploadFilesToQiNiuEngin.getInstance().uploadFiles(
							mActivity, uploadFileToQiNiu_requestCode, "",
							_imgPaths, _video_img_Path);
				}
			});
		} else {
			// The original photo and cover paths go up unchanged on the current thread.
			UploadFilesToQiNiuEngin.getInstance().uploadFiles(
					mActivity, uploadFileToQiNiu_requestCode, "",
					imgPaths, video_img_Path);
		}

	}

	/**
	 * Starts the second stage. imgKeys and video_img_Path here are the file engine's results, and
	 * the parameter shadows the field of the same name. Both branches make the same upload_post
	 * call and differ only in aleady_load_video.
	 */
	private void uploadProduction(String which_load,
			ArrayList<String> imgKeys, String video_img_Path) {
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// A held VideoBean refreshes the link and thumbnail so they match the chosen video.
		if (video != null) {
			video_url = video.getLink();
			video_head_url = video.getThumbnail();
		}
		// Reopens the loading dialog that onEventMainThread dismissed just before calling this
		// method.
		mActivity.showLoadingDialog("正在上传照片");
		if (!TextUtils.isEmpty(video_url)) {
			aleady_load_video = true;
			OtherEngine.getInstance().upload_post(mActivity, upload_post_requestCode,
					title, content, user.getUid(), category_id, band_id,
					tagid, video_url, video_head_url, imgKeys,
					video_img_Path,type);
		} else {
			aleady_load_video = false;
			OtherEngine.getInstance().upload_post(mActivity, upload_post_requestCode,
					title, content, user.getUid(), category_id, band_id,
					tagid, video_url, video_head_url, imgKeys,
					video_img_Path,type);
		}
	}

	private void detailPublish_imgs_ll() {
		gridViewAdapter = new SettingPublishPhotoAlbumAdapter(mActivity, this,
				imgPaths);
		gridView.setAdapter(gridViewAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A selection replaces the photos only when it is non-empty, so an empty result keeps the
		// current grid.
		if (requestCode == GET_Image_requestCode && resultCode == mActivity.RESULT_OK ) {
			ArrayList<String> photos = (ArrayList<String>) data
					.getSerializableExtra("photos");
			if (!ListUtils.isEmpty(photos)) {
				// The list is cleared and refilled in place, so the adapter and upload keep using
				// the same object.
				imgPaths.clear();
				imgPaths.addAll(photos);
				gridViewAdapter.resetData(imgPaths);
			}
		}
	}

	/* 接收消息 */
	@Override
	public void onEventMainThread(EventMessage event) {
		// Each event is routed by its request code together with its type string. Both upload_post
		// branches re-enable the buttons before reading "success".
		int requestCode = event.getRequestCode();
		// This branch and the !renlingAfterPost branch below match the same OtherEngine result and
		// differ only by renlingAfterPost, which the last button press set.
		if (requestCode == upload_post_requestCode && event.getType().equals(AppConstants.OtherEngine) && renlingAfterPost) {
			mActivity.dismissLoadingDialog();
			complete_and_renling_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_renling_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			// On failure this branch only restores the buttons and shows no toast.
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				Bundle bundle = event.getBundle();
				// Both arms store the same value, so "flag" always equals aleady_load_video.
				if (aleady_load_video) {
					bundle.putBoolean("flag", aleady_load_video);
				} else {
					bundle.putBoolean("flag", aleady_load_video);
				}
				// The claim page receives the engine's result bundle with category_id added to it.
				bundle.putString("category_id", category_id);
				mActivity.changeSubFragment(this,
						mActivity.fragment_content_id,
						CompleteAndRenlingPage.class.getName(), bundle);

			}
		}
		else if(requestCode  == uploadFileToQiNiu_requestCode && event.getType().equals(UploadFilesToQiNiuEngin.getInstance().TAG)){
			mActivity.dismissLoadingDialog();
			boolean success = event.getBundle().getBoolean("success");
			complete_and_renling_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_renling_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			// On success the engine's uploaded keys and cover start upload_post. A failed file
			// upload only restores the buttons.
			if(success){
				ArrayList<String> imgKeys = UploadFilesToQiNiuEngin.getInstance().getImgKeys();
				String video_img_Path = UploadFilesToQiNiuEngin.getInstance().getVideo_img_Path();
				uploadProduction(which_load, imgKeys, video_img_Path);
			}
		}
		else if (requestCode == upload_post_requestCode && event.getType().equals(AppConstants.OtherEngine) && !renlingAfterPost) {
			mActivity.dismissLoadingDialog();
			complete_and_renling_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_renling_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				mActivity.finish();
				EventBus.getDefault().post(new EventMessage(UPLOAD_SUCCESS,Tag,
						null));
			} else {
				showToast("上传失败, 请重试");
			}
		} else if (requestCode == 1001 && event.getType().equals(AppConstants.Prompt)) {
			mActivity.dismissLoadingDialog();
			complete_and_renling_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_renling_bt
					.setBackgroundResource(R.drawable.button_blue_shape);

		}
		else if (requestCode == SET_VIDEO_CODE ) {
			VideoBean serializable = (VideoBean) event.getBundle().getSerializable("video");
		}
	}

	/**
	 * Clears every piece of video state, so upload_post sends empty video fields with type 3. A
	 * deleted video also no longer counts as media in upload's check.
	 */
	private void deleteVideo() {
		video_thumbnail_img.setVisibility(View.GONE);
		video_delete_bt.setVisibility(View.GONE);
		video = null;
		video_img_Path = "";
		video_url = "";
		video_head_url = "";
		type = 3;
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// The label shows "name/detail" when a detail name exists. For example, name "Bags" with
		// detail "Tote" gives "Bags/Tote".
		if (fragment instanceof ProductCategoryPage) {
			if (bundle != null) {
				category = (TeMeCategory) bundle.getSerializable("category");
				category_id = category.getCategory_id();
				if (TextUtils.isEmpty(category.getDetail_name())) {
					category_name_tv.setText(category.getName());
				} else {
					category_name_tv.setText(category.getName() + "/"
							+ category.getDetail_name());
				}
			}
		} else if (fragment instanceof BandPage) {
			// 品牌
			if (bundle != null) {
				// upload requires band to be non-null, and band_id is what gets sent.
				band = (TeMeBand) bundle.getSerializable("band");
				band_id = band.getBand_id();
				band_name_tv.setText(band.getName());
			}
		} else if (fragment instanceof DiscoverVideoPage) {
			if (bundle != null) {
				video = (VideoBean) bundle.getSerializable("video");
				video_img_Path = bundle.getString("savePath");
				video_url = bundle.getString("URL");
				// A recorded video (both cover path and URL present) takes precedence. It nulls
				// video and the thumbnail URL and sets type 2. Otherwise a returned VideoBean sets
				// type 1 and clears the cover path.
				if(!TextUtils.isEmpty(video_img_Path) && !TextUtils.isEmpty(video_url)){
					video = null;
					type = 2;
					video_head_url = "";
					video_thumbnail_img.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(video_img_Path,
							video_thumbnail_img,
							ImageLoaderManager.getDisplayImageOptions());
				}else if(video != null){
					video_img_Path = "";
					type = 1;
					video_head_url = video.getThumbnail();
					video_thumbnail_img.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(video.getThumbnail(),
							video_thumbnail_img,
							ImageLoaderManager.getDisplayImageOptions());
				}
				video_hint_tv.setVisibility(View.GONE);
				video_thumbnail_img
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if (video_delete_bt.isShown()) {
									video_delete_bt.setVisibility(View.GONE);
								} else {
									video_delete_bt.setVisibility(View.VISIBLE);
								}
								return true;
							}
						});
				video_delete_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteVideo();
					}
				});
			} else {
				video_hint_tv.setVisibility(View.VISIBLE);
				video_thumbnail_img.setVisibility(View.GONE);
				video_delete_bt.setVisibility(View.GONE);
			}
		} else if (fragment instanceof PersnSkillTabPage) {
			if (bundle != null) {
				ArrayList<TeMeTag> tablist = (ArrayList<TeMeTag>) bundle
						.getSerializable("tablist");
				String tagname = "";
				// tagid is rebuilt from scratch on each result. Names are joined with a comma and
				// the last comma is cut, so tags A and B give "A,B," and then "A,B". An empty list
				// leaves the text empty.
				tagid.clear();
				for (int i = 0; !ListUtils.isEmpty(tablist)
						&& i < tablist.size(); i++) {
					tagname += tablist.get(i).getName() + ",";
					tagid.add(tablist.get(i).getTag_id());
				}
				if (!TextUtils.isEmpty(tagname)) {
					tagname = (String) tagname.subSequence(0,
							tagname.lastIndexOf(","));
				}
				tab_tv.setText(tagname);
				tabbundle = new Bundle();
				tabbundle.putSerializable("tags", tablist);
			} else {
				// A null result shows the placeholder text and leaves tagid and tabbundle as they
				// were.
				tab_tv.setText("选填");
			}
		}else if (fragment instanceof ShowPublishBigPicturePage) {
			// Only the compression flag changes, and the grid is redrawn with its current data.
			isRealPic = bundle.getBoolean("isRealPic");
			gridViewAdapter.notifyDataSetChanged();
		}
	}

}
