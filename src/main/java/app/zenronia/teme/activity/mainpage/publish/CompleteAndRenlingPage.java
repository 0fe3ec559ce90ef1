/*
 * Shows the form for creating or editing a claim on a post: role, content, company, time, tags,
 * pictures and a video. Sub-pages opened from onClick return their choices through
 * onFragmentResult, which fills the fields that upload_renling later reads. upload_renling checks
 * the required fields. It then either calls join_post directly or first uploads local pictures and
 * a local video thumbnail, compressing them on a pool thread unless original pictures were chosen.
 * The upload and join results come back through EventBus into onEventMainThread, matched by
 * request code and type. There the inviteAfterJoin flag, set by whichever button was pressed,
 * chooses between opening InvationPage and leaving the page.
 */
package app.zenronia.teme.activity.mainpage.publish;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.DiscoverVideoPage;
import app.zenronia.teme.activity.subpage.InvationPage;
import app.zenronia.teme.activity.subpage.myself.PersnSkillTabPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeCompanyBean;
import app.zenronia.teme.bean.TeMeProdeuctJoin;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.bean.VideoBean;
import app.zenronia.teme.engine.OtherEngine1;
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
import com.view.common.DateTimePickerPopUpWindow;
import com.zenronia.TeMe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能说明 认领的视图
 */
public class CompleteAndRenlingPage extends BaseSubFragment {
	// 邀请和完成的按钮
	private Button complete_and_invation_bt;
	// 取消
	private TextView cancel_tv;
	// 角色片片
	private RelativeLayout as_role_rl;
	// 公司片段
	private RelativeLayout company_rl;// 公司
	// 标签
	private RelativeLayout add_tab_rl;
	// 图片
	private RelativeLayout add_picture_rl;
	// 完成
	private Button complete_bt;
	// 时间片段
	private RelativeLayout time_rl;
	// 标签数量的显示
	private TextView tab_tv;
	// 认领图片数量的显示
	private TextView image_sum;
	// 时间
	private TextView time_tv;
	// 添加视频
	private RelativeLayout add_video_rl;
	// 角色
	private TextView role_name_tv;
	// 公司
	private TextView company_name_tv;
	// 内容
	private EditText content_et;
	// 这几个属性要加入的需要上传的信息
	private String content;
	/**
	 * Required by upload_renling; comes from the edited claim in processLogic or from a
	 * CompanyPage result.
	 */
	private String company_id;
	// 如果是p发布项目/或者发布认领详情这个要传到认领详情页进行邀请
	private TeMeProductDetail prodetail;
	/**
	 * The video picked from the video library; set to null when a local video is returned or the
	 * video is deleted.
	 */
	private VideoBean video;
	private String company_name;
	/**
	 * Local thumbnail path of a recorded video. While it is non-empty, submitting goes through the
	 * upload branch; it is emptied for a library video or on delete.
	 */
	private String video_img_Path;
	/**
	 * Video link sent to join_post, taken from the library video, from the "URL" result of
	 * DiscoverVideoPage, or from the edited claim.
	 */
	private String video_url;
	/**
	 * Thumbnail URL of a library video (type 1); emptied when a local video is chosen.
	 */
	private String video_head_url;
	private TeMeRoleBean role;
	/**
	 * Required; set from the edited claim or from an AsRolePage result.
	 */
	private String role_id;// 角色ID
	// 认领图片展示
	private ArrayList<String> imgPathsRanling = new ArrayList<String>();
	// 认领的图片中已经上传的和没有上传的（七牛）
	private ArrayList<String> aleady_upload;
	/**
	 * Local picture paths still to be uploaded; stays null until AddPicturePage returns a result.
	 */
	private ArrayList<String> will_upload;
	// 修改认领时已经上传的本地视频（type 2）的 key
	private String aleady_upload_video;
	/**
	 * Tag ids sent to join_post; filled from the edited claim, then replaced as a whole when
	 * PersnSkillTabPage returns.
	 */
	private ArrayList<String> tagid = new ArrayList<String>();
	// 为true时直接上传原图，不做压缩
	private boolean isRealPic;
	/**
	 * Taken from the edited claim, but overwritten at the end of processLogic when a prodetail
	 * argument is present.
	 */
	private String post_id;
	private String post_join_id;// 认领ID
	/**
	 * Passed to join_post and matched in onEventMainThread to recognise the claim result.
	 */
	private int UPLOAD_RENLING_PRO = 20041;
	/**
	 * Passed to the upload engine and matched, together with the engine's TAG, to recognise the
	 * upload result.
	 */
	private int uploadFileToQiNiu_requestCode = 20042;
	private String url;
	private String category_id;
	/**
	 * The "IsFrom_Where" argument, handed back in the bundle given to popBackStack. When it is
	 * non-empty, returning from InvationPage pops back instead of finishing.
	 */
	private String isFrom_ProductDetail;
	/**
	 * The boolean "isFrom_ProductDetail" argument; decides between popBackStack and finish plus
	 * the refresh broadcast, both on cancel and on plain completion.
	 */
	private Boolean isFrom_Pro;
	// 控制点击完成还是呢邀请的flag
	private Boolean inviteAfterJoin = true;
	// 传给认领接口的类型：1 视频库的视频，2 本地视频，3 没有视频
	int type = 3;
	/**
	 * Last tag selection, handed back to PersnSkillTabPage so it reopens with those tags; null
	 * until a selection returns.
	 */
	private Bundle tabbundle;
	private AlertDialog alertDialog;
	private ImageView video_thumbnail_img;
	private View video_delete_bt;
	private View video_hint_tv;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.page_sub_discover_renling,
				container, false);
		return view;
	}

	@Override
	protected void findViewById(View view) {
		complete_and_invation_bt = (Button) view.findViewById(R.id.complete_and_invation_bt);
		cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
		add_picture_rl = (RelativeLayout) view.findViewById(R.id.add_picture_rl);
		add_tab_rl = (RelativeLayout) view.findViewById(R.id.add_tab_rl);
		add_video_rl = (RelativeLayout) view.findViewById(R.id.add_video_rl);
		as_role_rl = (RelativeLayout) view.findViewById(R.id.as_role_rl);
		company_rl = (RelativeLayout) view.findViewById(R.id.company_rl);
		company_name_tv = (TextView) view.findViewById(R.id.company_name_tv);
		tab_tv = (TextView) view.findViewById(R.id.tab_tv);
		role_name_tv = (TextView) view.findViewById(R.id.role_name_tv);
		image_sum = (TextView) view.findViewById(R.id.image_sum);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		complete_bt = (Button) view.findViewById(R.id.complete_bt);
		content_et = (EditText) view.findViewById(R.id.content_et);
		time_rl = (RelativeLayout) view.findViewById(R.id.time_rl);
		video_thumbnail_img = (ImageView) view.findViewById(R.id.video_thumbnail_img);
		video_delete_bt = view.findViewById(R.id.video_delete_bt);
		video_hint_tv = view.findViewById(R.id.video_hint_tv);
	}



	/**
	 * Both submit buttons run the same upload_renling; they differ only in the inviteAfterJoin
	 * value that the later join result reads.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.complete_bt:
			// inviteAfterJoin must be set before upload_renling. The join result handler reads it to
			// decide between finishing and opening InvationPage.
			inviteAfterJoin = false;
			upload_renling(complete_bt);
			break;
		case R.id.add_tab_rl:
			if (tabbundle != null) {
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
						PersnSkillTabPage.class.getName(), tabbundle);
			} else {
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
						PersnSkillTabPage.class.getName(), null);
			}
			break;

		case R.id.cancel_tv:
			mActivity.colseSoftInputMethod(view);
			// From a project page the x only goes back a level. Otherwise the activity closes and
			// the publish page is told to refresh.
			if(isFrom_Pro){//如果是从项目页来就是点x返回
				popBackStack();
			}else{
				//从认领来的话是点x回到项目页
				mActivity.finish();
				//发送刷新p页面状态的通知
				EventBus.getDefault().post(
						new EventMessage(PublishProductPage.UPLOAD_SUCCESS,
								PublishProductPage.Tag, null));
			}
			
			break;
		case R.id.as_role_rl:
			Bundle bundle2 = new Bundle();
			// category_id from the arguments is put second, so it overrides the category of
			// prodetail when both exist.
			if (prodetail != null) {
				bundle2.putString("category_id", prodetail.getCategory_id());// 这里动态的改局部页面;
			}
			if (!TextUtils.isEmpty(category_id)) {
				bundle2.putString("category_id", category_id);
			}
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					AsRolePage.class.getName(), bundle2);
			break;
		case R.id.company_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					CompanyPage.class.getName(), null);
			break;
		case R.id.time_rl:
			// The picked date is kept only as the text of time_tv, which upload_renling validates
			// and sends as the claim time.
			final DateTimePickerPopUpWindow dateTimePickerPopUpWindow = new DateTimePickerPopUpWindow(
					mActivity, "选择日期",
					new DateTimePickerPopUpWindow.onOkButtonClickListener() {
						@Override
						public void onOkButtonClick(String time) {
							time_tv.setText(time);
						}
					});
			// Anchored to the activity's main view at the bottom centre.
			dateTimePickerPopUpWindow.show(
					mActivity.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.add_picture_rl:
			Bundle bundle = new Bundle();
			// Passes the current list so the picture page opens with the pictures already chosen.
			if (!ListUtils.isEmpty(imgPathsRanling)) {
				bundle.putStringArrayList("imgPaths", imgPathsRanling);
			}
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					AddPicturePage.class.getName(), bundle, true);
			break;
		case R.id.add_video_rl:
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					DiscoverVideoPage.class.getName(), null);
			break;
		case R.id.complete_and_invation_bt:// 认领页面点击完成和邀请是两个地方
			// 点击完成就会上传认领的图片第二次才会有这个判断是否要，上传还是直接认领
			inviteAfterJoin = true;
			upload_renling(complete_and_invation_bt);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the form, then either joins at once or starts an upload whose result event
	 * triggers the join. The bt argument is not read.
	 */
	private void upload_renling(Button bt) {
		// 把内容转换为文字部分
		content = content_et.getText().toString().trim();
		UserBean user = TeMeApp.getInstance().getCurrentUser();
		// 判断用户拿到了当前的登录用户
		if (user != null) {
			// 这里有一些是必填的
			if (TextUtils.isEmpty(role_id)) {
				showToast("角色不能为空");
			} else if (TextUtils.isEmpty(content)) {
				showToast("说点什么吧");
			} else if (TextUtils.isEmpty(company_id)) {
				showToast("公司团队不能为空");
			} else if (TextUtils.isEmpty(time_tv.getText().toString())) {
				showToast("时间不能为空");
			} else {
				// 看是否有图片上传的if then else;
				if (ListUtils.isEmpty(will_upload)
						&& TextUtils.isEmpty(video_img_Path)) {
					OtherEngine1.getInstance().join_post(mActivity,
							UPLOAD_RENLING_PRO,
							TeMeApp.getInstance().getCurrentUser().getUid(),
							post_id, post_join_id, role_id, content,
							company_id,
							time_tv.getText().toString(), tagid,
							video_url, video_head_url, aleady_upload, aleady_upload_video,type);
				} else {
					// Only this button is greyed out here. onEventMainThread makes it clickable
					// again after a failed upload or any join result.
					mActivity.showLoadingDialog("");
					complete_and_invation_bt.setClickable(false);
					complete_and_invation_bt
							.setBackgroundResource(R.drawable.button_gray_shape);
					// 需要传图片到七牛
					UploadFilesToQiNiuEngin.getInstance().clearCahce();
					// When original pictures are wanted, the local paths are uploaded unchanged
					// from this thread. Otherwise each one is first recompressed on a pool thread.
					if (!isRealPic) {
						
					// The runnable only prepares files and starts the upload; its outcome arrives
					// later as an EventBus event.
					ThreadPoolManager.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								String outPath;
								String outPath2 = null;
								ArrayList<String> _imgPaths = new ArrayList<String>();
								// The loop runs only while will_upload is non-empty, so with only
								// a video thumbnail pending _imgPaths stays empty.
								for (int i = 0; !ListUtils.isEmpty(will_upload)
										&& i < will_upload.size(); i++) {
									//// 拿到path的真实路径
									String realPath = Tools
											.getRealPath(will_upload.get(i));
									// 计算缓存图片路径
									File fileDIr = FileUtils
											.getDiskCacheDir(mActivity,
													AppConstants.CacheName);
									// Each compressed copy goes into the app's disk cache
									// directory under a name built from the current time.
									outPath = fileDIr.getAbsolutePath()
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";// 输出地址
									// 解码图片 且压缩大小宽高
									Bitmap bitmap = ImageUtils
											.decodeSampledBitmapFromFile(realPath,
													720, 1280, Bitmap.Config.RGB_565);
									// 解码失败时bitmap为null，直接用原路径
									if (bitmap != null) {
										// The compressed copy, not the original, is what gets
										// uploaded.
										ImageUtils.compressBitmapAndSave(bitmap,
												256, new File(outPath));
										_imgPaths.add(outPath);// 拿到path放到imgpaths;
									} else {
										_imgPaths.add(will_upload.get(i));
									}
									// gc回收
									if (bitmap != null) {
										// Frees the bitmap before the next image is decoded, so
										// only one decoded picture is held at a time.
										if (!bitmap.isRecycled()) {
											bitmap.recycle();
										}
									}
									System.gc();
								}
								// 拿到就是video的图片的PATH
								if (!StringUtils.isEmpty(video_img_Path)) {
									String realPath = Tools
											.getRealPath(video_img_Path);
									File fileDIr = FileUtils.getDiskCacheDir(
											mActivity, AppConstants.CacheName);
									outPath2 = fileDIr.getAbsolutePath()
											+ File.separator
											+ System.currentTimeMillis()
											+ ".jpg";// 输出地址
									// 解码图片 且压缩大小宽高
									Bitmap bitmap = ImageUtils
											.decodeSampledBitmapFromFile(realPath,
													720, 1280, Bitmap.Config.RGB_565);
									// 解码失败时bitmap为null，直接用原路径
									if (bitmap != null) {
										ImageUtils.compressBitmapAndSave(bitmap, 256,
												new File(outPath2));
									} else {
										outPath2 = video_img_Path;
									}
								}
								// Called on the pool thread with the prepared paths. The result is
								// posted under uploadFileToQiNiu_requestCode.
								UploadFilesToQiNiuEngin.getInstance()
										.uploadFiles(mActivity,
												uploadFileToQiNiu_requestCode, "",
												_imgPaths, outPath2);
							}
						});
					} else {
						// Original picture paths and the raw thumbnail path are uploaded without
						// recompression.
						UploadFilesToQiNiuEngin.getInstance().uploadFiles(
								mActivity, uploadFileToQiNiu_requestCode, "",
								will_upload, video_img_Path);
					}
				}
			}
		}
	}

	/**
	 * Every clickable part of the form is handled by this fragment's onClick.
	 */
	@Override
	protected void setListener() {
		complete_and_invation_bt.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);
		add_picture_rl.setOnClickListener(this);
		add_tab_rl.setOnClickListener(this);
		add_video_rl.setOnClickListener(this);
		as_role_rl.setOnClickListener(this);
		company_rl.setOnClickListener(this);
		complete_bt.setOnClickListener(this);
		time_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The check avoids registering this fragment twice if processLogic runs again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The arguments bundle is read without a null check, so this page must be opened with
		// arguments.
		Bundle bundle = getArguments();
		isFrom_Pro = bundle.getBoolean("isFrom_ProductDetail");
		isFrom_ProductDetail = bundle.getString("IsFrom_Where");
		// A meProdeuctJoin argument means an existing claim is being edited, so the form is
		// prefilled and its ids are kept for join_post.
		TeMeProdeuctJoin meProdeuctJoin = (TeMeProdeuctJoin) bundle
				.getSerializable("meProdeuctJoin");
		if (meProdeuctJoin != null) {
			role_name_tv.setText(meProdeuctJoin.getRole_name());
			content_et.setText(meProdeuctJoin.getContent());
			company_name_tv.setText(meProdeuctJoin.getCompany_name());

			// Names are shown joined by commas and the ids are appended to tagid in the same
			// order.
			List<TeMeTag> taglist = meProdeuctJoin.get_tags();
			String tagNames = "";
			if (!ListUtils.isEmpty(taglist)) {
				for (int i = 0; i < taglist.size(); i++) {
					tagNames = tagNames + taglist.get(i).getName() + ",";
					tagid.add(taglist.get(i).getTag_id());
				}
				// The list is non-empty, so tagNames ends with one trailing comma to drop, e.g. "a,b,"
				// becomes "a,b".
				tagNames = tagNames.substring(0, tagNames.length() - 1);
				tab_tv.setText(tagNames);
			} else {
				tab_tv.setText("选填");
			}

			// This String shadows the int field type, which is set from the claim's video below.
			String type = meProdeuctJoin.getType();
			// Photo entries are loaded only for claim types "1" and "3"; for any other type
			// imgPathsRanling stays empty.
			if (!StringUtils.isEmpty(type)
					&& ("1".equals(type) || ("3".equals(type)))) {

				List<PhotoBean> list = meProdeuctJoin.get_photo();
				for (int i = 0; i < list.size(); i++) {
					// An is_video of "0" is a picture. Any other value is the video, already on the
					// server: its thumb is a video library picture (type 1) or an upload key (type 2).
					String thumb = list.get(i).getThumb();
					if (list.get(i).getIs_video().equals("0")) {// 图片类型
						imgPathsRanling.add(thumb);
					} else {
						video_url = meProdeuctJoin.getVideo_url();
						if (thumb.contains("http://")) {
							video_head_url = thumb;
							this.type = 1;
						} else {
							aleady_upload_video = thumb;
							this.type = 2;
							// Only the display URL gets the prefix and suffix constants;
							// aleady_upload_video keeps the bare key for the next join.
							thumb = AppConstants.QiNiuImageURL + thumb + AppConstants.QiNiuThumbMethod;
						}
						ImageLoader.getInstance().displayImage(thumb, video_thumbnail_img,
								ImageLoaderManager.getDisplayImageOptions());
						video_hint_tv.setVisibility(View.GONE);
						video_thumbnail_img.setVisibility(View.VISIBLE);
					}
				}
				// 图片都已经上传过了
				aleady_upload = new ArrayList<String>(imgPathsRanling);

			}
			time_tv.setText(meProdeuctJoin.getJoin_time());
			post_id = meProdeuctJoin.getPost_id();
			// The "Category_id" argument, used to filter roles when AsRolePage is opened.
			category_id = bundle.getString("Category_id");
			role_id = meProdeuctJoin.getRole_id();
			company_id = meProdeuctJoin.getCompany_id();
			post_join_id = meProdeuctJoin.getPost_join_id();

		} else {
			tab_tv.setText("选填");
		}

		// Shows the count with a suffix, e.g. three pictures give "3张".
		if (!ListUtils.isEmpty(imgPathsRanling)) {
			image_sum.setText(imgPathsRanling.size() + "张");
		} else {
			image_sum.setText("选填");
		}

		// This "flag" argument only locks video selection and is unrelated to inviteAfterJoin.
		Boolean aleady_load_video = bundle.getBoolean("flag");
		if (aleady_load_video) {
			add_video_rl.setClickable(false);
		} else {
			add_video_rl.setClickable(true);
		}
		// 如果邀请按钮要传倒下一页的一个数据detail的是这个属性
		prodetail = (TeMeProductDetail) bundle
				.getSerializable("prodetail");
		if (prodetail != null) {
			// The post of prodetail wins over the post of the edited claim.
			post_id = prodetail.getPost_id();
		}

	}

	/**
	 * Each sub-page returns its result here, identified by the fragment's class.
	 */
	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		super.onFragmentResult(fragment, bundle);
		// bundle 是从下一页传回来的信息
		if (fragment instanceof DiscoverVideoPage) {
			if (bundle != null) {
				video = (VideoBean) bundle.getSerializable("video");
				video_img_Path = bundle.getString("savePath");
				video_url = bundle.getString("URL");
				// A recorded video returns both savePath and URL. If either is missing, the result
				// is treated as a library video, and that branch acts only when a video object
				// came back.
				if (TextUtils.isEmpty(video_img_Path)
						|| TextUtils.isEmpty(video_url)) {// 要么就是选的视频库的视频，要么就是拍摄的本地文件，如果是本地文件两个参数都不为空
					if (video != null) {
						video_head_url = video.getThumbnail();
						video_url = video.getLink();
						video_img_Path = "";
						type = 1;
						ImageLoader.getInstance()
								.displayImage(
										video.getThumbnail(),
										video_thumbnail_img,
										ImageLoaderManager
												.getDisplayImageOptions());
					}
				} else {
					// Local video: type 2, and video_img_Path is kept so the next submit uploads
					// the thumbnail.
					video = null;
					type = 2;
					video_head_url = "";
					ImageLoader.getInstance().displayImage(video_img_Path,
							video_thumbnail_img,
							ImageLoaderManager.getDisplayImageOptions());
				}
				video_hint_tv.setVisibility(View.GONE);
				// 要显示视频的图片
				video_thumbnail_img.setVisibility(View.VISIBLE);
				// These listeners are set again each time a video result arrives.
				video_thumbnail_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PromptManager.showCustomToast(mActivity, "跳转webview");
					}
				});
				// 删除的框框
				video_thumbnail_img.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// 上下显示的
						if (video_delete_bt.isShown()) {
							video_delete_bt.setVisibility(View.GONE);
						} else {
							video_delete_bt.setVisibility(View.VISIBLE);
						}
						return true;
					}
				});
				// Deleting resets the video fields and sets type 3, so the next join sends no
				// video.
				video_delete_bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						video_thumbnail_img.setVisibility(View.GONE);
						video_delete_bt.setVisibility(View.GONE);
						video = null;
						video_img_Path = "";
						video_url = "";
						video_head_url = "";
						type = 3;
					}
				});
			} else {
				// A null result, e.g. backing out of the video page, hides the thumbnail and the
				// delete button.
				video_hint_tv.setVisibility(View.VISIBLE);
				video_thumbnail_img.setVisibility(View.GONE);
				video_delete_bt.setVisibility(View.GONE);
			}

		} else if (fragment instanceof CompanyPage) {
			if (bundle != null) {
				TeMeCompanyBean company = (TeMeCompanyBean) bundle
						.getSerializable("company");
				if (company != null) {
					company_name = company.getName();
					company_id = company.getCompany_id();
				}
				if (!TextUtils.isEmpty(company_name)) {
					// Only the part after the first colon is shown, e.g. "x:Team" shows "Team";
					// company_name keeps the full text.
					if (company_name.contains(":")) {
						String name = company_name.split(":")[1];
						company_name_tv.setText(name);
					} else {
						company_name_tv.setText(company_name);
					}
				}
			}
		} else if (fragment instanceof AddPicturePage) {
			isRealPic = bundle.getBoolean("isRealPic");
			imgPathsRanling = bundle.getStringArrayList("imgPaths");
			// 把这个玩意分开
			aleady_upload = new ArrayList<String>();
			will_upload = new ArrayList<String>();
			// file:///icon 开头的和非本地路径是已经上传的，其他本地文件需要上传
			if (!ListUtils.isEmpty(imgPathsRanling)) {
				image_sum.setText(imgPathsRanling.size() + "张");
				for (int i = 0; i < imgPathsRanling.size(); i++) {
					if (imgPathsRanling.get(i).contains("file:///icon")) {
						String realURL = imgPathsRanling.get(i).substring(8);
						aleady_upload.add(realURL);
					} else {
						// Other file URIs are local pictures to upload. Entries without "file",
						// such as keys or URLs, count as already uploaded.
						if (imgPathsRanling.get(i).contains("file")) {
							will_upload.add(imgPathsRanling.get(i));
						} else {
							aleady_upload.add(imgPathsRanling.get(i));
						}
					}
				}
			} else {
				image_sum.setText("选填");
			}
		} else if (fragment instanceof AsRolePage) {
			if (bundle != null) {
				role = (TeMeRoleBean) bundle.getSerializable("role");
				if (role != null) {
					role_id = role.getRole_id();
					role_name_tv.setText(role.getRole_name());
				}
			}
		} else if (fragment instanceof PersnSkillTabPage) {
			if (bundle != null) {
				ArrayList<TeMeTag> tablist = (ArrayList<TeMeTag>) bundle
						.getSerializable("tablist");
				String tagname = "";
				// 拿到标签
				tagid = new ArrayList<String>();
				for (int i = 0; !ListUtils.isEmpty(tablist)
						&& i < tablist.size(); i++) {
					tagname = tagname + tablist.get(i).getName() + ",";
					tagid.add(tablist.get(i).getTag_id());
				}
				if (!TextUtils.isEmpty(tagname)) {
					tagname = (String) tagname.subSequence(0,
							tagname.lastIndexOf(","));
				}
				tab_tv.setText(tagname);
				// Stored under "tags" so the tag page can reopen with this selection.
				tabbundle = new Bundle();// 把带有选中的当前标签拿到然后给下一页
				tabbundle.putSerializable("tags", tablist);
			}
		} else if (fragment instanceof InvationPage) {// 这里是邀请点完成，
			// With a source marker the page pops back and hands the marker on. Otherwise it
			// refreshes the publish page and closes the activity.
			if (!TextUtils.isEmpty(isFrom_ProductDetail)) { // 点完成的时候
				Bundle bundle2 = new Bundle();
				bundle2.putString("IsFrom_Where", isFrom_ProductDetail);
				popBackStack(bundle2, true);
			} else {
				EventBus.getDefault().post(
						new EventMessage(PublishProductPage.UPLOAD_SUCCESS,
								PublishProductPage.Tag, null));
				mActivity.finish();
			}
		}

	}

	/**
	 * response 消息响应处理
	 * 
	 * @param event
	 *            消息
	 */
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == uploadFileToQiNiu_requestCode
				&& event.getType().equals(
						UploadFilesToQiNiuEngin.getInstance().TAG)) {
			Bundle bundle = event.getBundle();
			// A failed upload only restores the buttons; no message is shown.
			boolean success = bundle.getBoolean("success");
			mActivity.dismissLoadingDialog();
			if (success) {
				ArrayList<String> imgKeys = UploadFilesToQiNiuEngin
						.getInstance().getImgKeys();
				// This local shadows the field. The uploaded thumbnail key is used only for this
				// join call, and the field keeps the local path. No video uploaded now keeps the
				// one already uploaded.
				String video_img_Path = UploadFilesToQiNiuEngin.getInstance()
						.getVideo_img_Path();
				if (StringUtils.isEmpty(video_img_Path)) {
					video_img_Path = aleady_upload_video;
				}
				// Earlier keys come first, then new ones, e.g. aleady_upload [k1] and imgKeys [k2,
				// k3] give [k1, k2, k3].
				ArrayList<String> allaleadyUpload = new ArrayList<String>();
				if (aleady_upload != null) {
					allaleadyUpload.addAll(aleady_upload);
				}
				allaleadyUpload.addAll(imgKeys);
				// 图片上传成功之后就走先前的那个认领的接口
				OtherEngine1.getInstance().join_post(
						mActivity,
						UPLOAD_RENLING_PRO,
						TeMeApp.getInstance().getCurrentUser().getUid(),
						post_id,
						post_join_id,
						role_id,
						content,
						company_id,
						time_tv.getText().toString(),
						tagid,
						video_url,
						video_head_url, allaleadyUpload, video_img_Path,type);
			} else {
				complete_and_invation_bt.setClickable(true);
				complete_bt.setClickable(true);
				complete_bt
						.setBackgroundResource(R.drawable.button_blue_shape);
				complete_and_invation_bt
						.setBackgroundResource(R.drawable.button_blue_shape);
			}
		} else if (requestCode == UPLOAD_RENLING_PRO
				&& event.getType().equals(OtherEngine1.getInstance().TAG)
				&& inviteAfterJoin) {
			// 点击完成并邀请按钮之后需要做的事情
			mActivity.dismissLoadingDialog();
			complete_and_invation_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_invation_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			Bundle bundle = event.getBundle();
			boolean success = bundle.getBoolean("success");
			if (success) {
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("prodetail", prodetail);
				// 如果是邀请发送一个false以便在下一级页面区分；
				bundle2.putSerializable("isFromDetail", false);
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
						InvationPage.class.getName(), bundle2);
			}
		} else if (requestCode == UPLOAD_RENLING_PRO
				&& event.getType().equals(OtherEngine1.getInstance().TAG)
				&& !inviteAfterJoin) {// 如果是不要邀请直接完成的时候的按钮
			mActivity.dismissLoadingDialog();
			complete_and_invation_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_invation_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
			Bundle bundle = event.getBundle();
			boolean success = bundle.getBoolean("success");
			if (success) {
				// 因为从详情界面过来的话是返回都是back的；所以要改到默认的
				if (isFrom_Pro) {
					Bundle bundle2 = new Bundle();
					bundle2.putString("IsFrom_Where", isFrom_ProductDetail);
					popBackStack(bundle2, true);
				} else {
					mActivity.finish();
					EventBus.getDefault().post(
							new EventMessage(PublishProductPage.UPLOAD_SUCCESS,
									PublishProductPage.Tag, null));// 发送刷新P页面状态的通知
				}
			} else {
				showToast("认领失败");
			}
		} else if (requestCode == 1001
				&& event.getType().equals(AppConstants.Prompt)) {
			mActivity.dismissLoadingDialog();
			complete_and_invation_bt.setClickable(true);
			complete_bt.setClickable(true);
			complete_bt.setBackgroundResource(R.drawable.button_blue_shape);
			complete_and_invation_bt
					.setBackgroundResource(R.drawable.button_blue_shape);
		}
	}
}
