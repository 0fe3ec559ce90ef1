/*
 * Wraps calls to one server endpoint, AppConstants.TeMeHost, and hands the parsed replies back to
 * screens through EventBus. The calls cover messages, follows, co-workers, recruitment joins,
 * roles, bands, tags and posts. Each request method builds RequestParams with a "query" naming the
 * server action and a "data" field holding a JSON string of arguments, sends it with the client
 * from AsyncHttpClientHelper, and returns before any reply arrives. Its anonymous response handler
 * reads the integer "result" code, fills a Bundle with a "success" flag and parsed beans, and
 * posts an EventMessage carrying the caller's requestCode and a sender tag, so a screen must be
 * registered on EventBus to see the outcome. A few methods instead change beans and views passed
 * in by the caller, and the last one sizes a grid.
 */
package app.zenronia.teme.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.subpage.ProductDetailPage;
import app.zenronia.teme.adapter.ProductDetailAdapter;
import app.zenronia.teme.adapter.UserSpaceLabelAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeBand;
import app.zenronia.teme.bean.TeMeConformListBean;
import app.zenronia.teme.bean.TeMeMessgaeBean;
import app.zenronia.teme.bean.TeMePartenerBean;
import app.zenronia.teme.bean.TeMeProdeuctJoin;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.bean.TeMeSupportBean;
import app.zenronia.teme.bean.TeMeTChatMessageBean;
import app.zenronia.teme.bean.TeMeTPingTaiBean;
import app.zenronia.teme.bean.TeMeTPrivateBean;
import app.zenronia.teme.bean.TeMeTag;
import app.zenronia.teme.bean.TeMeUnreadBean;
import app.zenronia.teme.bean.TeMeUserSpace;
import app.zenronia.teme.bean.UserBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.storage.UploadManager;
import com.util.L;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.ScreenUtils;
import com.util.SingletonUtils;
import com.util.StringUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through the lazily created instance from getInstance. Request methods keep no per-call
 * state in fields: each builds its own Bundle, which only its anonymous handler captures and
 * fills.
 */
public class OtherEngine1 {
	/**
	 * Qiniu upload manager built from AppConstants.qiNiuConfig() when an instance is constructed,
	 * so each instance carries its own.
	 */
	UploadManager uploadManager = new UploadManager(AppConstants.qiNiuConfig());

	/**
	 * Filled by the first getInstance call and returned by every later one.
	 */
	private static OtherEngine1 instance;

	private AlertDialog alertDialog;

	/**
	 * The constructor is public, so instances other than the shared one can be made; getInstance
	 * is the path that reuses one.
	 */
	public OtherEngine1() {
	}

	/**
	 * Sender tag in most posted EventMessages. followList, get_co_join and reset_password post
	 * AppConstants.OtherEngine instead, un_join posts ProductDetailPage.TAG, and tag_counter posts
	 * null, so a listener that filters by tag must know which method it called.
	 */
	public String TAG = "OtherEngine";

	/**
	 * Double-checked creation: the outer null test skips locking once the instance exists. The
	 * inner test, run while holding the lock on SingletonUtils.class, stops two threads that both
	 * saw null from each building an instance.
	 */
	public static OtherEngine1 getInstance() {

		if (instance == null) {
			synchronized (SingletonUtils.class) {
				if (instance == null) {
					instance = new OtherEngine1();
				}
			}
		}
		return instance;
	}

	/**
	 * Fetches one page of support messages for uid and posts with TAG. This method never sets a
	 * "success" key, so a listener can tell the outcome only by whether "dataBeans" is present.
	 */
	public void get_msg_support(final Activity mContext,
			final int requestCode, String uid, String page) {
		final Bundle bundle = new Bundle();
		// The request is queued on the shared client; results come back only through the handler
		// and the EventBus post, never as a return value.
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_msg_support");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("page", page);
		// All server arguments travel as one JSON string in the data parameter, next to the query
		// action name.
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("userinfo-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// The chain from parse to data.res sits inside try. If data or res is
							// missing, fastjson returns null and the next call throws; the
							// exception is only logged and leaves the bundle empty.
							List<TeMeSupportBean> dataBeans = JSON.parseArray(
									JSONObject.parseObject(content)
											.getJSONObject("data")
											.getJSONArray("res")
											.toJSONString(),
									TeMeSupportBean.class);
							// Copied into an ArrayList because Bundle.putSerializable takes a
							// Serializable, and the declared List type does not promise one.
							ArrayList<TeMeSupportBean> _dataBeans = new ArrayList<TeMeSupportBean>();
							_dataBeans.addAll(dataBeans);
							bundle.putSerializable("dataBeans", _dataBeans);
						} catch (Exception e) {
							L.e(String.valueOf(e.getMessage()));
						}
						// Posted after the try, so the listener hears back whether or not parsing
						// worked.
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A network failure posts the same bundle, still empty.
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Fetches a page of comment messages for uid. Unlike get_msg_support it checks the result code
	 * and sets "success", but it still parses the items as TeMeSupportBean under "dataBeans".
	 */
	public void get_msg_comments(final Activity mContext,
			final int requestCode, String uid, String page) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_msg_comments");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("page", page);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("get_msg_comments-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							// 200 marks a good fetch. Any other code takes the else branch,
							// including a missing result, which getIntValue reads as 0.
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<TeMeSupportBean> dataBeans = JSON
										.parseArray(
												jb.getJSONObject("data")
														.getJSONArray("res")
														.toJSONString(),
												TeMeSupportBean.class);
								ArrayList<TeMeSupportBean> _dataBeans = new ArrayList<TeMeSupportBean>();
								_dataBeans.addAll(dataBeans);
								bundle.putSerializable("dataBeans",
										_dataBeans);
							} else {
								// No toast is shown here for a non-200 code; only the false flag
								// reaches the listener.
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
								}
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// This failure path posts without a "success" key, and Bundle.getBoolean
						// then returns its default of false.
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * 关注列表
	 */
	public void followList(final Activity mContext, final int requestCode,
			String uid, String type) {
		// Lists users linked to uid, filtered by type. The reply's data field is itself the array.
		// The event goes out under AppConstants.OtherEngine, not TAG.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "followList");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("type", type);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("followList-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							// Set to true before parsing. If parsing or the ArrayList cast throws,
							// the catch overwrites it with false.
							bundle.putBoolean("success", true);
							// The result code is not read: success depends only on data parsing as
							// a UserBean array and the cast to ArrayList holding.
							ArrayList<UserBean> list = (ArrayList<UserBean>) JSON
									.parseArray(
											json.getString("data"),
											UserBean.class);
							bundle.putSerializable("list", list);
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode,
										AppConstants.OtherEngine, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Unlike the get_msg methods, a network failure here sets an explicit
						// false.
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode,
										AppConstants.OtherEngine, bundle));
					}

				});
	}

	/**
	 * 合作人列表
	 */
	public void get_co_join(final Activity mContext, final int requestCode,
			String uid) {
		// Same flow as followList but with action co_join and only uid: the result code is not
		// read, data is parsed as a UserBean array, and the event carries
		// AppConstants.OtherEngine.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "co_join");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("get_co_join-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							bundle.putBoolean("success", true);
							ArrayList<UserBean> list = (ArrayList<UserBean>) JSON
									.parseArray(
											json.getString("data"),
											UserBean.class);
							bundle.putSerializable("list", list);
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode,
										AppConstants.OtherEngine, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode,
										AppConstants.OtherEngine, bundle));
					}

				});
	}

	/**
	 * Submits realname, nickname and idenfy_no for uid. Code 202 counts as success here. Any other
	 * code shows the server's des text as a toast and reports false; an empty des is replaced by
	 * the fixed fallback message.
	 */
	public void Upload_realname_idenfy(final Activity mContext,
			final int requestCode, String uid, String realname,
			String nickname, String idenfy_no) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "upload_realname_idenfy");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("realname", realname);
		jsonObject.put("nickname", nickname);
		jsonObject.put("idenfy_no", idenfy_no);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("Upload_realname_idenfy-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							// Update-style actions in this class use 202 as their success code,
							// while fetches use 200, so take care when copying a handler between
							// methods.
							if (jsonObject.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jsonObject
										.getJSONObject("data").getString(
												"des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							// An exception here is only logged and leaves no "success" key, which
							// a listener calling getBoolean reads as false. A reply without a data
							// object on the failure branch ends here too, with no toast.
							L.e(String.valueOf(e.getMessage()));
						}

						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Resets the password for phone using a verification code. It is the only request here sent as
	 * POST, and its event is tagged AppConstants.OtherEngine.
	 */
	public void reset_password(final Activity mContext,
			final int requestCode, String phone, String code, String password) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "reset_password");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put("code", code);
		jsonObject.put("password", password);
		requestParams.put("data", jsonObject.toJSONString());
		// Only the label is logged, so phone, code and password do not reach the log output.
		LogUtil.info("reset_password-->");
		client.post(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							// 202 sets success and shows a fixed confirmation toast. Other codes
							// toast the server's des, or the fallback message when des is empty.
							if (jsonObject.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
								PromptManager
										.showCustomToast(mContext, "成功");
							} else {
								String word = jsonObject
										.getJSONObject("data").getString(
												"des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							L.e(String.valueOf(e.getMessage()));
						}

						EventBus.getDefault().post(
								new EventMessage(requestCode,
										AppConstants.OtherEngine, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode,
										AppConstants.OtherEngine, bundle));
					}

				});
	}

	/**
	 * Requests get_co_person_list for uid. data is read as a JSON array of TeMePartenerBean, and
	 * the result code is not checked.
	 */
	public void get_co_persons(final Activity mContext,
			final int requestCode, String uid) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_co_person_list");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("get_co_persons-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							// Set before parsing. If data is missing, getJSONArray returns null,
							// the chained toJSONString throws, and the catch records false.
							bundle.putBoolean("success", true);
							List<TeMePartenerBean> dataBeans = JSON
									.parseArray(
											json.getJSONArray("data")
													.toJSONString(),
											TeMePartenerBean.class);
							ArrayList<TeMePartenerBean> _dataBeans = new ArrayList<TeMePartenerBean>();
							_dataBeans.addAll(dataBeans);
							bundle.putSerializable("dataBeans", _dataBeans);
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * 加入招募
	 * 
	 * @param post_join_id
	 *            加入ID
	 */
	public void join_post(final Activity mContext, final int requestCode,
			String uid, String post_id, String post_join_id, String role_id,
			String content, String company_id, String time,
			ArrayList<String> tag, String video_url, String video_head_url,
			ArrayList<String> imgPath, String video_img_Path, int type) {
		// Signs uid up to post_id with a role, text, company, time, tags, video and images. On
		// code 200 the server returns the updated product detail, which is posted as "prodetail".
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "join_post");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("post_id", post_id);
		jsonObject.put("post_join_id", post_join_id);
		jsonObject.put("role_id", role_id);
		jsonObject.put("content", content);
		jsonObject.put("company_id", company_id);
		// The tag list is put as a Java list, so toJSONString writes it as a JSON array.
		jsonObject.put("tag", tag);
		// The time argument goes out under the key join_time.
		jsonObject.put("join_time", time);
		jsonObject.put("video_url", video_url);
		// type picks the extra media field. Type 1 adds video_head_url, type 2 adds "video" set to
		// video_img_Path, and any other value adds neither; for example, type 2 with path p sends
		// "video": p and no video_head_url.
		if (type == 1) {
			jsonObject.put("video_head_url", video_head_url);
		} else if (type == 2) {
			jsonObject.put("video", video_img_Path);
		}

		// image is added only when ListUtils.isEmpty reports the list non-empty, so an empty image
		// array is never sent.
		if (!ListUtils.isEmpty(imgPath)) {
			JSONArray array = new JSONArray();
			// Paths are copied in their given order into a fastjson JSONArray.
			for (int i = 0; !ListUtils.isEmpty(imgPath) && i < imgPath.size(); i++) {
				array.add(imgPath.get(i));
			}
			jsonObject.put("image", array);
		}

		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("get_co_persons-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							// Only code 200 writes to the bundle. Any other code posts a bundle
							// with neither "success" nor "prodetail", and shows no toast.
							if (jsonObject.getIntValue("result") == 200) {
								// 报名成功
								TeMeProductDetail prodetail = JSONObject
										.parseObject(
												jsonObject.getJSONObject(
														"data").toString(),
												TeMeProductDetail.class);
								bundle.putBoolean("success", true);
								bundle.putSerializable("prodetail",
										prodetail);
							}
						} catch (Exception e) {
							// Reached when data is absent or does not map onto TeMeProductDetail.
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Updates uid's categories, company and role. 200 is success; other codes toast des, or the
	 * fallback message when des is empty.
	 */
	public void update_userInfo(final Activity mContext,
			final int requestCode, String uid,
			ArrayList<String> category_id, String company_id, String role_id) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "update_userInfo");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		// category_id is a list and is written as a JSON array.
		jsonObject.put("category_id", category_id);
		jsonObject.put("company_id", company_id);
		jsonObject.put("role_id", role_id);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("update_userInfo-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Creates a role called name for uid. On 200 the created role comes back in data and is posted
	 * as "role", ready for the caller to select it.
	 */
	public void add_role(final Activity mContext, final int requestCode,
			String uid, String name) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "add_role");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("name", name);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("add_role-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								// Parsed from the data object itself, not from a nested array as
								// in the list fetches.
								TeMeRoleBean dataBeans = JSON.parseObject(json
										.getJSONObject("data")
										.toJSONString(), TeMeRoleBean.class);
								bundle.putSerializable("role", dataBeans);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Sends clear_msg for uid and oid. 202 is success; other codes toast des or the fallback
	 * message.
	 */
	public void clear_msg(final Activity mContext, final int requestCode,
			String uid, String oid) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "clear_msg");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("oid", oid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("clear_msg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Sends an accuse report from from_uid about to_uid and post_id with a reason. Here 205 is the
	 * success code, and a toast appears on both outcomes.
	 */
	public void accuse(final Activity mContext, final int requestCode,
			String from_uid, String reason, String post_id, String to_uid) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "accuse");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("from_uid", from_uid);
		jsonObject.put("reason", reason);
		jsonObject.put("post_id", post_id);
		jsonObject.put("to_uid", to_uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("accuse-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							// des is read before the code check, so the success branch can toast
							// the server's text as well. A reply with no data object throws at
							// this point and is reported as false, even when its code is 205.
							String word = json
									.getJSONObject("data").getString("des");
							if (json.getIntValue("result") == 205) {
								bundle.putBoolean("success", true);
							} else {
								word = json
										.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
							}
							// Sits outside the if, so both branches show word; the fallback
							// message replaces an empty des only on the failure branch.
							PromptManager.showCustomToast(mContext, word);
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Saves tags, passed as a single string rather than a list, for uid. 202 is success.
	 */
	public void set_private_tags(final Activity mContext,
			final int requestCode, String uid, String tags) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "set_private_tags");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("tags", tags);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("set_private_tags-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Loads the users attached to postid and posts them as "userlist". The signed-in user's uid is
	 * added when TeMeApp reports a non-empty one.
	 */
	public void post_splist(final Activity mContext,
			final int requestCode, String postid) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "post_splist");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("post_id", postid);
		// With an empty current uid, the request carries only post_id.
		if (!StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())) {
			jsonObject.put("uid", TeMeApp.getInstance().getCurrentUser().getUid());
		}
		
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("post_splist-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<UserBean> users = JSON.parseArray(
										json.getString("data"),
										UserBean.class);
								ArrayList<UserBean> list = new ArrayList<UserBean>();
								// Items are copied only when ListUtils.isEmpty passes them, but
								// "userlist" is still put on this branch, so a successful listener
								// gets at least an empty list.
								if (!ListUtils.isEmpty(users)) {
									list.addAll(users);
								}
								bundle.putSerializable("userlist", list);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Sends a conform_join decision for post_join_id from from_uid on post_id, with a type and
	 * reason. 202 is success.
	 */
	public void conform_join(final Activity mContext,
			final int requestCode, String post_join_id, String from_uid,
			String post_id, String type, String reason) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "conform_join");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("post_join_id", post_join_id);
		jsonObject.put("from_uid", from_uid);
		jsonObject.put("post_id", post_id);
		jsonObject.put("type", type);
		jsonObject.put("reason", reason);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("conform_join-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
								 // On success a second event is posted before the caller's own,
								 // asking ProductDetailPage to refresh through REFRESH_PRO. Its
								 // separate bundle is given success false, while the caller's
								 // bundle gets true.
								 Bundle refreshBundle = new Bundle();
								 refreshBundle.putBoolean("success", false);
								 EventBus.getDefault().post(
								 new EventMessage(ProductDetailPage.REFRESH_PRO,
								 ProductDetailPage.TAG, refreshBundle));
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						// The caller's event follows the refresh event, so listeners on
						// ProductDetailPage see theirs first.
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Loads a page of system messages for uid. On 200, data.res becomes an ArrayList of
	 * TeMeMessgaeBean under "tmlist".
	 */
	public void get_sysmsg(final Activity mContext, final int requestCode,
			String uid, String page) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_sysmsg");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("page", page);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("get_sysmsg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<TeMeMessgaeBean> list = JSON.parseArray(
										json.getJSONObject("data")
												.getJSONArray("res")
												.toJSONString(),
										TeMeMessgaeBean.class);
								ArrayList<TeMeMessgaeBean> tmlist = new ArrayList<TeMeMessgaeBean>();
								tmlist.addAll(list);
								bundle.putSerializable("tmlist", tmlist);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Flips teMeTag's clicked state on the server for tag_id and click_uid, then updates the given
	 * count and name views in place. It posts no requestCode event; it sends only
	 * FRESH_LABEL_ADAPTER with the whole list.
	 */
	public void tag_counter(final Activity mContext, final String uid,
			String tag_id, final String click_uid,
			final LinearLayout label_ll, final TextView label_count_tv,
			final TextView label_name_tv, final TeMeTag teMeTag,
			final int position, final ArrayList<TeMeTag> list) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "tag_counter");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("tag_id", tag_id);
		jsonObject.put("click_uid", click_uid);
		// Clicked "0" sends type 1 and "1" sends type 2, and the label row stops taking clicks
		// until the reply, so a quick second tap cannot send a second request. Any other value
		// sends no type and leaves the row clickable.
		if (teMeTag.getClicked().equals("0")) {
			jsonObject.put("type", 1);
			label_ll.setClickable(false);
		} else if (teMeTag.getClicked().equals("1")) {
			jsonObject.put("type", 2);
			label_ll.setClickable(false);
		}

		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("tag_counter-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 202) {
								// Clickability comes back on the 202 branch, the non-202 branch
								// and in onFailure. An exception thrown before these steps leaves
								// the row disabled.
								label_ll.setClickable(true);
								if (teMeTag.getClicked().equals("0")) {
									// Turning on raises the count string by one: "5" becomes "6".
									// Clicked is already "1" at this point, so if the count is not
									// numeric, Integer.valueOf throws, the catch skips the view
									// updates and the list refresh, and the bean keeps the new
									// state.
									teMeTag.setClicked("1");
									teMeTag.setNumber(Integer.valueOf(
											teMeTag.getNumber()).intValue()
											+ 1
											+ "");
									label_count_tv.setText(teMeTag.getNumber());
									label_name_tv.setTextColor(mContext
											.getResources().getColor(
													R.color.gray));
									label_count_tv.setBackgroundColor(mContext
											.getResources().getColor(
													R.color.gray));
								} else if (teMeTag.getClicked().equals("1")) {
									// Turning off lowers the count, "6" becomes "5", and restores
									// the label_color text and the btn_green_normal count
									// background.
									teMeTag.setClicked("0");
									teMeTag.setNumber(Integer.valueOf(
											teMeTag.getNumber()).intValue()
											- 1
											+ "");
									label_count_tv.setText(teMeTag.getNumber());
									label_name_tv.setTextColor(mContext
											.getResources().getColor(
													R.color.label_color));
									label_count_tv.setBackgroundColor(mContext
											.getResources().getColor(
													R.color.btn_green_normal));
								}
							} else {
								label_ll.setClickable(true);
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
							// Runs after both the 202 and refusal branches, so listeners refresh
							// even when the server refused; on refusal teMeTag is unchanged. The
							// bean is written back at position in the caller's list.
							list.set(position, teMeTag);

							Bundle labelBundle = new Bundle();
							labelBundle.putSerializable("taglist", list);
							labelBundle.putString("touserid", click_uid);
							labelBundle.putString("uid", uid);
							// The event's tag is null, so a listener must match it on
							// FRESH_LABEL_ADAPTER alone, and it reads taglist, touserid and uid
							// from the bundle.
							EventBus.getDefault()
									.post(
											new EventMessage(
													UserSpaceLabelAdapter.FRESH_LABEL_ADAPTER,
													null, labelBundle));
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A network failure restores clickability only; no event or toast follows.
						label_ll.setClickable(true);
					}

				});
	}

	/**
	 * Follows or unfollows the user held in teMeUserSpace on behalf of from_uid, then swaps the
	 * two buttons. It posts no event; it changes the UserBean and the buttons directly.
	 */
	public void addFollow(final Activity mContext, final String from_uid,
			final TeMeUserSpace teMeUserSpace, final Button add_attention_bt,
			final Button aleady_attention_bt) {
		final Bundle bundle = new Bundle();
		final UserBean bean = teMeUserSpace.getUser();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "addFollow");
		JSONObject jsonObject = new JSONObject();
		int type;
		jsonObject.put("from_uid", from_uid);
		jsonObject.put("followed_uid", bean.getUid());
		// A null followStatus makes the equals calls below throw before any request is sent.
		String states = bean.getFollowStatus();
		// Status "0" or "2" sends a follow (action 1). Any other value, such as "1" or "3", sends
		// an unfollow (action 2).
		if (states.equals("0") || states.equals("2")) {
			// 添加关注
			type = 1;
			jsonObject.put("action", "1");

		} else {
			// 取消关注
			type = 2;
			jsonObject.put("action", "2");
		}
		// Copied into a final local so the anonymous handler can read it.
		final int followType = type;
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("tag_counter-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							int key = json.getIntValue("result");
							// 200 answers a follow, and the server's new status picks the label:
							// "3" gives the mutual icon and text, "1" the plain followed one. Any
							// other status still swaps the buttons but keeps the button's previous
							// text.
							if (key == 200) {
								// 加关注成功
								if (followType == 1) {
									// The bean takes the server's value, so a later call chooses
									// follow or unfollow from it.
									String followStatus = json.getJSONObject(
											"data").getString("followStatus");
									bean.setFollowStatus(followStatus);
									aleady_attention_bt
											.setVisibility(View.VISIBLE);
									add_attention_bt.setVisibility(View.GONE);
									if (followStatus.equals("3")) {
										aleady_attention_bt
												.setCompoundDrawablesWithIntrinsicBounds(
														mContext.getResources()
																.getDrawable(
																		R.drawable.each_other_attion),
														null, null, null);
										aleady_attention_bt.setText("相互关注");
										aleady_attention_bt
												.setVisibility(View.VISIBLE);
										add_attention_bt
												.setVisibility(View.GONE);
									} else if (followStatus.equals("1")) {
										aleady_attention_bt
												.setCompoundDrawablesWithIntrinsicBounds(
														mContext.getResources()
																.getDrawable(
																		R.drawable.aleady_attention),
														null, null, null);
										aleady_attention_bt.setText("已关注");
										aleady_attention_bt
												.setVisibility(View.VISIBLE);
										add_attention_bt
												.setVisibility(View.GONE);
									}
								}
							} else if (key == 202) {
								// 取消关注状态
								if (followType == 2) {
									if (bean.getFollowStatus().equals("1")) {
										bean.setFollowStatus("0");
									} else if (bean.getFollowStatus().equals(
											"3")) {
										bean.setFollowStatus("2");
									}
									aleady_attention_bt
											.setVisibility(View.GONE);
									add_attention_bt
											.setVisibility(View.VISIBLE);
								}
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
					}

					// A failure changes nothing and shows nothing.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * Withdraws teMeProdeuctJoin from its post. On 202 it removes the entry from
	 * teMeProdeuctJoins, the caller's own list object, so the caller sees the removal even before
	 * any event arrives.
	 */
	public void un_join(final Activity mContext, final ProductDetailAdapter adapter,
			final TeMeProdeuctJoin teMeProdeuctJoin,
			final List<TeMeProdeuctJoin> teMeProdeuctJoins) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "un_join");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("post_join_id", teMeProdeuctJoin.getPost_join_id());
		jsonObject.put("uid", teMeProdeuctJoin.getUid());
		jsonObject.put("post_id", teMeProdeuctJoin.getPost_id());
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("un_join-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
								// remove matches by TeMeProdeuctJoin.equals. The shrunken list is
								// then copied into an ArrayList for the bundle.
								teMeProdeuctJoins.remove(teMeProdeuctJoin);
								ArrayList<TeMeProdeuctJoin> list = new ArrayList<TeMeProdeuctJoin>();
								list.addAll(teMeProdeuctJoins);
								bundle.putSerializable("teMeProdeuctJoins",
										list);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						// Posted to ProductDetailPage.REFRESH_PRO with that page's TAG instead of
						// a requestCode, both on a reply and on a failure.
						EventBus.getDefault().post(
								new EventMessage(ProductDetailPage.REFRESH_PRO,
										ProductDetailPage.TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(ProductDetailPage.REFRESH_PRO,
										ProductDetailPage.TAG, bundle));
					}

				});
	}

	/**
	 * Searches roles by keywords. On 200 data is the array itself, and the matches are posted as
	 * "dataBeans".
	 */
	public void search_role(final Activity mContext, final int requestCode,
			String keywords) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "search_role");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("keywords", keywords);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("search_role-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<TeMeRoleBean> dataBeans = JSON.parseArray(
										json.getJSONArray("data")
												.toJSONString(),
										TeMeRoleBean.class);
								ArrayList<TeMeRoleBean> list = new ArrayList<TeMeRoleBean>();
								list.addAll(dataBeans);
								bundle.putSerializable("dataBeans", list);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Fetches conform_list data for post_join_id and uid as one TeMeConformListBean, posted under
	 * "dataBeans" though it is a single object.
	 */
	public void conform_list(final Activity mContext, final int requestCode,
			String post_join_id, String uid) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "conform_list");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("post_join_id", post_join_id);
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("search_role-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								TeMeConformListBean bean = JSON.parseObject(
										json.getJSONObject("data")
												.toString(),
										TeMeConformListBean.class);
								bundle.putSerializable("dataBeans", bean);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Fetches the data array for uid as TeMeUnreadBean items and posts them as "dataBeans".
	 * Non-200 codes toast des or the fallback message.
	 */
	public void get_user_msg(final Activity mContext, final int requestCode, String uid) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_user_msg");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("search_role-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<TeMeUnreadBean> dataBeans = JSON.parseArray(
										json.getJSONArray("data")
												.toString(), TeMeUnreadBean.class);
								ArrayList<TeMeUnreadBean> list=new ArrayList<TeMeUnreadBean>();
								list.addAll(dataBeans);
								bundle.putSerializable("dataBeans", list);
							} else {
								String word = json.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}
					
				});
	}

	/**
	 * Loads a page of t_message items whose shape depends on type. type is final so the handler
	 * can branch on it after the reply.
	 */
	public void t_message_list(final Activity mContext, final int requestCode,
			String uid, String page, final String type) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "t_message_list");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("page", page);
		jsonObject.put("type", type);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("t_message_list-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								// On 200, success is true for every type, but only types "1", "2"
								// and "3" add a payload; any other type posts true with nothing
								// else.
								bundle.putBoolean("success", true);
								// Type "1" reads data as one TeMeTPrivateBean, posted as
								// "priBean".
								if (type.equals("1")) {
									TeMeTPrivateBean privateBean = JSON
											.parseObject(
													json.getJSONObject(
															"data")
															.toJSONString(),
													TeMeTPrivateBean.class);
									bundle.putSerializable("priBean",
											privateBean);

								} else if (type.equals("2")) {
									// Types "2" and "3" both read data.data_list as
									// TeMeTPingTaiBean and turn each entry into a TeMeMessgaeBean
									// holding only its content and cdatetime, posted as "meglist".
									// For example, two entries give a two-item list in the same
									// order.
									List<TeMeTPingTaiBean> list = JSON
											.parseArray(
													json.getJSONObject("data")
															.getJSONArray(
																	"data_list")
															.toJSONString(),
													TeMeTPingTaiBean.class);
									ArrayList<TeMeMessgaeBean> meglist = new ArrayList<TeMeMessgaeBean>();
									for (int i = 0; i < list.size(); i++) {
										TeMeMessgaeBean bean = new TeMeMessgaeBean();
										bean.setMessage(list.get(i)
												.getContent());
										bean.setTime(list.get(i).getCdatetime());
										meglist.add(bean);
									}
									bundle.putSerializable("meglist", meglist);
								} else if (type.equals("3")) {
									List<TeMeTPingTaiBean> list = JSON
											.parseArray(
													json.getJSONObject("data")
															.getJSONArray(
																	"data_list")
															.toJSONString(),
													TeMeTPingTaiBean.class);
									ArrayList<TeMeMessgaeBean> meglist = new ArrayList<TeMeMessgaeBean>();
									for (int i = 0; i < list.size(); i++) {
										TeMeMessgaeBean bean = new TeMeMessgaeBean();
										bean.setMessage(list.get(i)
												.getContent());
										bean.setTime(list.get(i).getCdatetime());
										meglist.add(bean);
									}
									bundle.putSerializable("meglist", meglist);
								}

							} else {
								// Non-200 codes report false here without a toast.
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
								}
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Searches bands by keywords and page; on 200 the matches are read from data.res.
	 */
	public void Search_band(final Activity mContext, final int requestCode,
			String keywords, String page) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "search_band");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("keywords", keywords);
		jsonObject.put("page", page);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("Search_band-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);

								List<TeMeBand> teMeBands = JSON
										.parseArray(
												json.getJSONObject("data")
														.getJSONArray("res")
														.toJSONString(),
												TeMeBand.class);
								// An empty result leaves "band" out, so success true without a
								// "band" key means there were no matches.
								if (!ListUtils.isEmpty(teMeBands)) {
									ArrayList<TeMeBand> band = new ArrayList<TeMeBand>();
									band.addAll(teMeBands);
									bundle.putSerializable("band", band);

								}

							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Creates a band called Bandname for uid, sent as band_name. On 200 the created band comes
	 * back in data and is posted as "band".
	 */
	public void add_band(final Activity mContext, final int requestCode,
			String uid, String Bandname) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "add_band");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("band_name", Bandname);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("add_band-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								TeMeBand band = JSON.parseObject(
										json.getJSONObject("data")
												.toString(), TeMeBand.class);
								bundle.putSerializable("band", band);

							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}

	/**
	 * Loads a page of messages for dialog_id from data.data_list, posted as "chatMessages".
	 */
	public void t_dialog_message(final Activity mContext, final int requestCode,
			String dialog_id, String page) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "t_dialog_message");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("dialog_id", dialog_id);
		jsonObject.put("page", page);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("t_dialog_message-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);

								// If the list from parseArray is not an ArrayList, the cast throws
								// and the catch reports false.
								ArrayList<TeMeTChatMessageBean> list = (ArrayList<TeMeTChatMessageBean>) JSON
										.parseArray(
												json.getJSONObject("data")
														.getJSONArray(
																"data_list")
														.toJSONString(),
												TeMeTChatMessageBean.class);
								bundle.putSerializable("chatMessages", list);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

				});
	}
	
	
	/**
	 * Deletes post_id on behalf of uid. 202 is success; other codes toast des or the fallback
	 * message.
	 */
	public void delete_post(final Activity mContext, final int requestCode,
			String uid, String post_id) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "delete_post");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("post_id", post_id);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("t_dialog_message-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = JSONObject.parseObject(content);
							if (json.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = json.getJSONObject(
										"data").getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								bundle.putBoolean("success", false);
								PromptManager.showCustomToast(mContext, word);
							}
						} catch (Exception e) {
							bundle.putBoolean("success", false);
							L.e(String.valueOf(e.getMessage()));
						}
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}
					
				});
	}

	
	/**
	 * Fixes the grid at two columns, each half the screen width by integer division: a 1080 px
	 * screen gives 540 per column, and 1081 gives 540 too. STRETCH_COLUMN_WIDTH lets the columns
	 * widen to fill any leftover pixel.
	 */
	public void calculateGridViewColumnsAndWidthProDetail(Activity mActivity,GridViewForScrollView sub_productr_detail_gridview,int size) {
		int screenWidth = ScreenUtils.getScreenWidth(mActivity);
		sub_productr_detail_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		sub_productr_detail_gridview.setColumnWidth(screenWidth / 2);
		sub_productr_detail_gridview.setNumColumns(2);
	}

}
