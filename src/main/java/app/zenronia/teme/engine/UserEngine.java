/*
 * Wraps the app's user-related server calls. Each public request method builds RequestParams with
 * a "query" name and, in most cases, a "data" field holding a JSON string of its arguments, then
 * sends it to AppConstants.TeMeHost through the shared AsyncHttpClient. The outcome comes back
 * asynchronously as an EventMessage carrying the caller's requestCode, TAG and a Bundle, so
 * callers match on requestCode and read "success" plus a method-specific key such as "userlist",
 * "dataBeans" or "userbean". In most methods a non-success result code shows the server's data.des
 * text, or a fixed fallback, as a toast before the event is posted. Login and registration also
 * write phone and password to preferences and set TeMeApp's current user. The follow button
 * differs: detailFollow paints a view from a status string and attaches AttentionOnCliskLinsten,
 * whose request updates that view, its tag and the passed beans directly instead of posting an
 * event, then refreshes the current user's info.
 */
package app.zenronia.teme.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.mainpage.MySelfPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.ChatMessage;
import app.zenronia.teme.bean.DataBean;
import app.zenronia.teme.bean.TeMeChatRecord;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeUserSpace;
import app.zenronia.teme.bean.UserBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.util.L;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PreferencesUtils;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;
import com.util.Tools;
import com.zenronia.TeMe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Used as a process-wide singleton through getInstance. The request methods mutate no fields; each
 * call builds its own Bundle and handler, so overlapping calls do not share results.
 */
public class UserEngine {

	private Activity mContext;

	/**
	 * Sent as the tag of each EventMessage this class posts, which lets subscribers tell replies
	 * from this engine apart from events that reuse the same requestCode elsewhere.
	 */
	public String TAG = "UserEngine";

	/**
	 * Created lazily by getInstance and then kept in this static field.
	 */
	private static UserEngine instance;

	private AlertDialog alertDialog;

	/**
	 * Returns the shared instance and creates it on the first call. The second null check inside
	 * the lock stops two threads that both saw null from each creating an instance. The lock is
	 * taken on SingletonUtils.class, not on this class.
	 */
	public static UserEngine getInstance() {
		if (instance == null) {
			synchronized (SingletonUtils.class) {
				if (instance == null) {
					instance = new UserEngine();
				}
			}
		}
		return instance;
	}

	// 获取验证码
	public void getVcode(Activity mContext, final int requestCode,
			String action, final String PhoneNumber) {
		// Requests a verification code for PhoneNumber with the given act value. The bundle is
		// created before the request and captured by both callbacks, so it gathers whatever each
		// path puts and is posted once per reply.
		final Bundle bundle = new Bundle();
		// The Activity is passed both here and to client.get; loopj groups requests by that
		// context, which is what allows them to be cancelled per Activity.
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		// The server dispatches on the query value. The method-specific arguments travel as one
		// JSON string in the data parameter, not as separate request parameters.
		requestParams.put("query", "sendvcode");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("act", action);
		jsonObject.put("phone", PhoneNumber);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("registerPhoneNumber-->" + requestParams.toString());
		// The call returns at once and the handler runs later. loopj delivers callbacks through
		// the Looper of the thread that created the handler, so calling from the UI thread lets
		// the handlers show toasts directly.
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							// fastjson's getIntValue yields 0 when result is missing, so a reply
							// without it falls to the error branch.
							int key = jsonObject.getIntValue("result");
							// number is put before the result check, so the receiver gets the
							// phone back on both success and server error. It is not put when
							// parsing content fails first.
							bundle.putString("number", PhoneNumber);
							// This endpoint reports success as 202, unlike login and registration,
							// which use 200.
							if (key == 202) {
								bundle.putBoolean("success", true);

							} else {
								// The error reply is expected to carry data as an object with a
								// des message. If data is missing, the null leads to an exception
								// that goes to the catch below, and no toast is shown.
								String word = jsonObject.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									// An empty or missing des falls back to a fixed generic
									// message so the toast is not blank.
									word = "未知异常";
								}
								// The toast is shown before the event is posted, while the
								// subscriber is still waiting for the result.
								PromptManager.showCustomToast(mContext, word);
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
							// Parse errors are only logged here and success is not set on this
							// path. Bundle.getBoolean returns false for an absent key, so
							// receivers that read it that way see a failure.
							L.e(String.valueOf(e.getMessage()));
						}
						// Posted after the try, so both a handled reply and a parse error reach
						// the subscriber with requestCode and TAG.
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Network or HTTP failures report success false with no message shown;
						// this handler only posts the event.
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));

					}
				});
	}

	// 注册下一步
	public void registerNext(Activity mContext, final int requestCode,
			final String PhoneNumber, final String psd, String name,
			String code, ArrayList category_id) {
		// Registers a new account with code, phone, password, name and the chosen category ids.
		// category_id is put as the list itself, so fastjson writes it as a JSON array inside the
		// data string.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "register");
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("phone", PhoneNumber);
		json.put("password", psd);
		json.put("name", name);
		json.put("category_id", category_id);
		requestParams.put("data", json.toJSONString());// 这里转换成了String
		LogUtil.info("registerNext" + PhoneNumber);
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							int key = jsonObject.getIntValue("result");
							// Registration succeeds on 200. The phone and password are then stored
							// in preferences, and the data object becomes TeMeApp's current user
							// before the event is posted, so subscribers can read the current user
							// straight away.
							if (key == 200) {
								bundle.putBoolean("success", true);
								// These are the same preference keys Login writes, so whichever of
								// the two runs last decides the stored phone and password.
								PreferencesUtils.putString(mContext, "phone",
										PhoneNumber);
								PreferencesUtils.putString(mContext, "password",
										psd);
								//把数据解析上去，保存到全局变量里
								UserBean data = JSON.parseObject(
										jsonObject.getJSONObject("data")
												.toJSONString(), UserBean.class);
								// setCurrentUser replaces the user held by TeMeApp. The follow
								// click handler in this class reads the signed-in uid from there.
								TeMeApp.getInstance().setCurrentUser(data);
							} else {
								String word = jsonObject.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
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

	// 登录
	public void Login(final Activity mContext, final int requestCode,
			final String phone, final String password) {
		// Logs in with phone and password. On result 200 it stores both in preferences and
		// installs the returned data object as TeMeApp's current user, the same handling as
		// registerNext.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "login");
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("password", password);
		requestParams.put("data", json.toJSONString());// 这里转换成了String
		LogUtil.info("Login-->" + phone);
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							int key = jsonObject.getIntValue("result");
							if (key == 200) {
								// The phone and password stored below are the exact arguments
								// passed in, not values from the reply.
								bundle.putBoolean("success", true);
								PreferencesUtils.putString(mContext, "phone",
										phone);
								PreferencesUtils.putString(mContext, "password",
										password);
								UserBean data = JSON.parseObject(
										jsonObject.getJSONObject("data")
												.toJSONString(), UserBean.class);
								TeMeApp.getInstance().setCurrentUser(data);
							} else {
								String word = jsonObject.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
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

	// get_interesting_user 查找兴趣相似的好友
	public void get_interesting_user(final Activity mContext,
			final int requestCode, final String uid) {
		// Asks for users with interests similar to uid's. The reply's data is parsed as an array
		// of UserBean.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_interesting_user");
		JSONObject json = new JSONObject();
		json.put("uid", uid);
		requestParams.put("data", json.toJSONString());// 这里转换成了String
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							int key = jsonObject.getIntValue("result");
							if (key == 200) {
								bundle.putBoolean("success", true);
								// data is read as a raw string and parsed as a UserBean array.
								// ListUtils.isEmpty below covers the case where nothing is parsed.
								List<UserBean> data = JSON.parseArray(
										jsonObject.getString("data"),
										UserBean.class);
								// userlist is put only when the list has entries. A success with
								// no users therefore reaches the subscriber without that key, and
								// receivers must treat a missing userlist as empty.
								if (!ListUtils.isEmpty(data)) {
									// The result is copied into an ArrayList because
									// putSerializable needs a Serializable, while parseArray is
									// declared to return only a List.
									ArrayList<UserBean> userlist = new ArrayList<UserBean>();
									userlist.addAll(data);
									bundle.putSerializable("userlist", userlist);
								}
							} else {
								String word = jsonObject.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {

							L.e(String.valueOf(e.getMessage()));
							// Unlike the three methods above, a parse error here also sets success
							// false explicitly.
							bundle.putBoolean("success", false);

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

	// 获取某用户的帖子列表
	public void getUserPostList(Activity mContext, final int requestCode,
			String Uid, String category_id, String timestamp, String page) {
		// Fetches a page of posts for Uid, sending timestamp and page as the paging values.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "postlist");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", Uid);
		jsonObject.put("timestamp", timestamp);
		jsonObject.put("page", page);
		LogUtil.info("UserPostList-->" + requestParams.toString());
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("get_interesting_user-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							int key = jb.getIntValue("result");
							if (key == 200) {
								bundle.putBoolean("success", true);
								// Posts sit under data.res, one level deeper than the user lists,
								// and are parsed as DataBean. If res is missing, this chained call
								// throws, so a 200 without res ends in the catch with success
								// false.
								List<DataBean> dataBeans = JSON.parseArray(
										jb.getJSONObject("data").getJSONArray("res")
												.toJSONString(), DataBean.class);
								// Copied into an ArrayList so the list can be stored with
								// putSerializable.
								ArrayList<DataBean> _dataBeans = new ArrayList<DataBean>();
								_dataBeans.addAll(dataBeans);
								bundle.putSerializable("dataBeans", _dataBeans);
							} else if (key == 204) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
							// Setting success false here overrides the true already put when the
							// 200 branch fails midway.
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

	// search_person 根据关键字查找用户
	public void search_person(final Activity mContext, final int requestCode,
			final String uid, final String keywords) {
		// Searches users by keywords on behalf of uid. Matches are returned under userlist, in the
		// same way as get_interesting_user.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "search_person");
		JSONObject json = new JSONObject();
		json.put("keywords", keywords);
		json.put("uid", uid);
		requestParams.put("data", json.toJSONString());// 这里转换成了String
		LogUtil.info("search_person-->" + requestParams.toString());

		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							int key = jsonObject.getIntValue("result");
							if (key == 200) {
								bundle.putBoolean("success", true);
								List<UserBean> data = JSON.parseArray(
										jsonObject.getString("data"),
										UserBean.class);
								if (!ListUtils.isEmpty(data)) {
									ArrayList<UserBean> userlist = new ArrayList<UserBean>();
									userlist.addAll(data);
									bundle.putSerializable("userlist", userlist);
								}
							} else {
								String word = jsonObject.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
								}
								// On a non-200 result this method only marks failure; no toast is
								// shown.
								bundle.putBoolean("success", false);
							}
						} catch (Exception e) {
							// A parse error leaves success unset here, so only its absence signals
							// the failure.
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

	// 获取收藏列表
	public void getFavouredList(Activity mContext, final int requestCode,
			String uid, String pageno) {
		// Fetches one page of uid's favoured posts. The reply has the same shape as
		// getUserPostList: posts under data.res, with 204 meaning success without a list.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "favoured_list");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("page", pageno);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("userinfo-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							int key = jb.getIntValue("result");
							if (key == 200) {
								bundle.putBoolean("success", true);
								List<DataBean> dataBeans = JSON.parseArray(
										jb.getJSONObject("data").getJSONArray("res")
												.toJSONString(), DataBean.class);
								ArrayList<DataBean> _dataBeans = new ArrayList<DataBean>();
								_dataBeans.addAll(dataBeans);
								bundle.putSerializable("dataBeans", _dataBeans);
							} else if (key == 204) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 获取黑名单列表
	public void getBlackList(Activity mContext, final int requestCode,
			String uid) {
		// Fetches uid's blacklist. Unlike the post lists, data itself is the array, and the users
		// go under the key dataBeans even though they are UserBean objects.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "get_blacklist");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("getBlackList-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<UserBean> dataBeans = JSON.parseArray(jb
										.getJSONArray("data").toJSONString(),
										UserBean.class);
								// As with the user searches, dataBeans is left out when the
								// blacklist is empty.
								if (!ListUtils.isEmpty(dataBeans)) {
									ArrayList<UserBean> _dataBeans = new ArrayList<UserBean>();
									_dataBeans.addAll(dataBeans);
									bundle.putSerializable("dataBeans",
											_dataBeans);
								}
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 修改密码
	public void changePassword(Activity mContext, final int requestCode,
			String uid, String password, String newpwd) {
		// Changes uid's password from password to newpwd, with success on result 202. This is the
		// one request in this class sent with POST rather than GET.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "change_password");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("password", password);
		jsonObject.put("newpwd", newpwd);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("changePassword-->" + uid);
		// post carries the same RequestParams in the request body instead of the query string.
		client.post(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 举报
	public void accuse(Activity mContext, final int requestCode,
			String post_id, String from_uid, String reason, String to_uid) {
		// Sends an accuse query with post_id, from_uid, reason and to_uid. Success is result 205,
		// a code no other method here checks.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "accuse");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("post_id", post_id);
		jsonObject.put("from_uid", from_uid);
		jsonObject.put("reason", reason);
		jsonObject.put("to_uid", to_uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("send_msg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 205) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// get_open_teme_url
	public void get_open_teme_url(Activity mContext, final int requestCode,
			String uid) {
		// Sends the check_post_status query for uid. On 200 the data object's url string is put
		// under url; it is null if the server omits it.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "check_post_status");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("send_msg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								// getJSONObject("data") must be present on success, or the
								// exception reports success false from the catch.
								bundle.putString("url", jb.getJSONObject("data")
										.getString("url"));
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 消息详情
	public void msg_detail(Activity mContext, final int requestCode,
			String uid, String oid) {
		// Loads the messages between uid and oid. data is an array of ChatMessage, returned under
		// chatMessages and left out when empty.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "msg_detail");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("oid", oid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("send_msg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								List<ChatMessage> _chatMessages = JSON
										.parseArray(jb.getJSONArray("data")
												.toJSONString(),
												ChatMessage.class);
								if (!ListUtils.isEmpty(_chatMessages)) {
									ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
									chatMessages.addAll(_chatMessages);
									bundle.putSerializable("chatMessages",
											chatMessages);
								}
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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
						// Here the event is posted before super.onFailure runs, the reverse of the
						// other failure handlers; the bundle content is the same.
						bundle.putBoolean("success", false);
						EventBus.getDefault().post(
								new EventMessage(requestCode, TAG, bundle));
						super.onFailure(error, content);
					}
				});
	}

	// send_msg
	public void send_msg(Activity mContext, final int requestCode,
			String from, String content, String to, String post_id) {
		// Sends content from one uid to another, tied to post_id. On 200 the returned data object
		// is parsed as a single ChatMessage and put under chatMessage.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "send_msg");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("from", from);
		jsonObject.put("content", content);
		jsonObject.put("to", to);
		jsonObject.put("post_id", post_id);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("send_msg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Inside this handler content is the response body. It shadows the
						// method's content argument, which the handler never reads.
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								ChatMessage chatMessage = JSON.parseObject(jb
										.getJSONObject("data").toJSONString(),
										ChatMessage.class);
								bundle.putSerializable("chatMessage",
										chatMessage);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// clear_msg
	public void clear_msg(Activity mContext, final int requestCode,
			String uid, String oid) {
		// Sends clear_msg for the pair uid and oid. Success is 202 and nothing else is returned.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "clear_msg");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("oid", oid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("clear_allmsg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// clear_allmsg
	public void clear_allmsg(Activity mContext, final int requestCode,
			String uid) {
		// Sends clear_allmsg with only uid. The reply handling is the same as clear_msg.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "clear_allmsg");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("clear_allmsg-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// blackList /黑名单设置:black_uid为拉黑的用户,type为1表示拉入黑名单，2表示从黑名单中删除
	public void detailBackList(Activity mContext, final int requestCode,
			String uid, String black_uid, String type) {
		// type is passed through exactly as given, so callers must supply its string form.
		// blacklist, further down, sends the same query but builds type from a boolean.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "blacklist");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("black_uid", black_uid);
		jsonObject.put("type", type);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("detailBackList-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							// Success is 202 for both the add and remove directions, and no list
							// comes back, so callers that show the blacklist must refetch it or
							// update it themselves.
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// tag_counter/tag的点击统计:tag_id为标签id, click_uid为点击标签的用户

	public void tag_counter(Activity mContext, final int requestCode,
			String uid, String tag_id, String click_uid) {
		// Records a click on tag_id, sending uid and click_uid. Success is 202 and no data is
		// returned.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "tag_counter");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("tag_id", tag_id);
		jsonObject.put("click_uid", click_uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("tag_counter-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// add_private_tags
	public void add_private_tags(Activity mContext, final int requestCode,
			String uid, String tags) {
		// Sends the set_private_tags query with uid and tags, so it issues the same request as
		// set_private_tags below.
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
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// set_private_tags
	public void set_private_tags(Activity mContext, final int requestCode,
			String uid, String tags) {
		// Saves uid's private tags as a single tags string, with success on 202.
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
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 获取用户信息
	public void userinfo(Activity mContext, final int requestCode, String Uid) {
		// Fetches the profile for Uid and returns it under userbean. TeMeApp's current user is not
		// changed, so the bundle is the only output.
		final Bundle bundle = new Bundle();

		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "userinfo");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", Uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("userinfo-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								// The data object must be present; if it is missing, the exception
								// sends success false from the catch even though success was just
								// set true.
								UserBean userbean = JSON.parseObject(jb
										.getJSONObject("data").toJSONString(),
										UserBean.class);
								bundle.putSerializable("userbean", userbean);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 获取用户空间
	public void user_space(Activity mContext, final int requestCode, String uid,
			final String to_uid) {
		// Fetches to_uid's space as seen by uid. uid is left out of data when empty, so an empty
		// uid sends only to_uid.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "user_space");
		JSONObject jsonObject = new JSONObject();
		if (!StringUtils.isEmpty(uid)) {
			jsonObject.put("uid", uid);
		}
		jsonObject.put("to_uid", to_uid);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("user_space-->" + requestParams.toString());

		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
								// to_uid is echoed into the bundle on both result branches so
								// subscribers can match the reply to the user they asked about.
								// The catch and failure paths do not add it.
								bundle.putString("to_uid", to_uid);
								TeMeUserSpace teMeUserSpace = JSON.parseObject(
										jb.getJSONObject("data").toJSONString(),
										TeMeUserSpace.class);
								bundle.putSerializable("teMeUserSpace",
										teMeUserSpace);
							} else {
								bundle.putBoolean("success", false);
								bundle.putString("to_uid", to_uid);
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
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

	// 提交意见
	public void post_suggestion(Activity mContext, final int requestCode,
			String Uid, String suggestion) {
		// Sends suggestion text for Uid. Success here is 200 and nothing is returned.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "suggestion");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", Uid);
		jsonObject.put("suggestion", suggestion);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("post_suggestion-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 上传实名认证
	public void upload_realname_idenfy(Activity mContext,
			final int requestCode, String Uid, String realname,
			String idenfy_name, String idenfy_no) {
		// Sends realname, idenfy_name and idenfy_no for Uid, with success on result 202.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "upload_realname_idenfy");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", Uid);
		jsonObject.put("realname", realname);
		jsonObject.put("idenfy_name", idenfy_name);
		jsonObject.put("idenfy_no", idenfy_no);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("upload_realname_idenfy-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 上传头像
	public void upload_avatar(Activity mContext, final int requestCode,
			String uid, String savepath) {
		// Uploads the image found from savepath as a file part. uid goes as its own request
		// parameter instead of inside a data JSON string, unlike the other requests.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "upload_avatar");
		requestParams.put("uid", uid);
		try {
			// loopj's RequestParams.put with a File throws FileNotFoundException when the file
			// does not exist. In that case only the stack trace is printed, and the request still
			// goes out with just query and uid.
			requestParams
					.put("avatar", new File(Tools.getRealPath(savepath)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.info("upload_avatar-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							// This upload reports success as 200, and the reply body is not read
							// beyond the result code.
							if (jb.getIntValue("result") == 200) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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

	// 获取我的帖子
	public void get_my_post(Activity mContext, final int requestCode,
			String uid, String pageno) {
		// Fetches a page of uid's own posts with the my_post query. Reply handling matches
		// getUserPostList, including 204 as success without dataBeans.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "my_post");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("page", pageno);
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("my_post-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							int key = jb.getIntValue("result");
							if (key == 200) {
								bundle.putBoolean("success", true);
								List<DataBean> dataBeans = JSON.parseArray(jb
										.getJSONObject("data")
										.getJSONArray("res").toJSONString(),
										DataBean.class);
								ArrayList<DataBean> _dataBeans = new ArrayList<DataBean>();
								_dataBeans.addAll(dataBeans);
								bundle.putSerializable("dataBeans", _dataBeans);
							} else if (key == 204) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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
	 * 详情关注
	 */
	public void detailFollow(BaseActivity mContext, final int requestCode,
			String from_uid, String followed_uid, View view, String state,
			TeMeProductDetail databean, UserBean bean) {
		// view must contain attention_state_iv and attention_state_tv; otherwise findViewById
		// returns null and the first setImageResource throws.
		ImageView attention_state_iv = (ImageView) view
				.findViewById(R.id.attention_state_iv);
		TextView state_tv = (TextView) view
				.findViewById(R.id.attention_state_tv);
		// 1.关注2.取消关注:

		if (bean != null) {
			// The beans override the state argument, and databean is checked last, so it wins when
			// both are given. For example, bean "1" with databean "3" paints the mutual-follow
			// state.
			state = bean.getFollowStatus();
		}
		if (databean != null) {
			state = databean.getFollowStatus();
		}
		// With no status at all, the view is painted as not followed and no click listener is set
		// here.
		if (!StringUtils.isEmpty(state)) {
			// The status maps to the action the next click will send. "3" and "1" are both
			// followed states and give action "2"; anything else gives "1".
			String action;// 执行的操作
			if (state.equals("3")) { // 已互相关注
				attention_state_iv.setImageResource(R.drawable.icon_attention2);
				state_tv.setText("相互关注");
				action = "2"; // 执行的操作
			} else if (state.equals("1")) { // 已关注
				attention_state_iv
						.setImageResource(R.drawable.icon_already_attention);
				state_tv.setText("已关注");
				action = "2"; // 执行的操作
			} else { // 未关注
				attention_state_iv
						.setImageResource(R.drawable.icon_add_attention2);
				state_tv.setText("未关注");
				action = "1"; // 执行的操作
			}
			// The tag is the hand-off to AttentionOnCliskLinsten.onClick, which reads it to choose
			// between confirming an unfollow and following at once.
			view.setTag(action);
			// Each call sets a new listener, replacing whatever this method set on the view
			// before.
			view.setOnClickListener(new AttentionOnCliskLinsten(mContext,
					requestCode, from_uid, followed_uid, view, databean, bean));
		} else {
			attention_state_iv.setImageResource(R.drawable.icon_add_attention2);
			state_tv.setText("未关注");
		}
	}

	/** 点击关注监听 */
	public class AttentionOnCliskLinsten implements View.OnClickListener {
		private BaseActivity mContext;
		private int requestCode;
		/* 要关注的人 */
		private String followed_uid;
		/**
		 * The follow view whose icon, text and tag the response handler updates. It can differ
		 * from the view passed to the private detailFollow.
		 */
		private View view;
		private String from_uid;
		/**
		 * Held in a field because the dialog's button listeners are built inside the call that
		 * returns the dialog, so they can reach it only through this field at click time.
		 */
		private AlertDialog alertDialog;
		/**
		 * Either bean may be null. Whichever is present gets its follow status updated after a
		 * reply is parsed.
		 */
		private TeMeProductDetail databean;
		private UserBean bean;

		public AttentionOnCliskLinsten(BaseActivity mContext,
				int requestCode, String from_uid, String followed_uid,
				View view, TeMeProductDetail databean, UserBean bean) {
			super();
			this.mContext = mContext;
			this.requestCode = requestCode;
			this.followed_uid = followed_uid;
			this.from_uid = from_uid;
			this.view = view;
			this.databean = databean;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// getCurrentUser must not return null here, because its uid is read without a check.
			// An empty uid shows the login prompt and sends nothing.
			if (StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser()
					.getUid())) {
				TeMeApp.getInstance().showNeedLoginDialog(mContext,null);
				return;
			}
			// The tag set by the outer detailFollow or by the last reply. A null, or any value
			// other than "2", takes the follow path.
			final String action = (String) v.getTag();
			if (!StringUtils.isEmpty(action) && action.equals("2")) { // 已关注 点击变为未关注
				// 提示是否取消关注
				alertDialog = PromptManager.showCustomDialog(mContext, "提示",
						"确定不再关注此人?", "取消", "确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancelling only closes the dialog; no request is sent and the
								// view keeps its tag.
								alertDialog.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								// v here is the dialog's confirm button, not the follow view.
								// Tagging it "2" lets the response handler, which reads the action
								// back from the view it is given, treat the reply as an unfollow.
								v.setTag("2");
								detailFollow(v, action);

							}
						});
				alertDialog.show();
			} else { // 未关注 点击变为已关注
				// Here v is the follow view itself, whose tag already holds the action.
				detailFollow(v, action);
			}
		}

		/**
		 * Sends addFollow with action "1" or "2" while a loading dialog covers the request. The
		 * reply is applied to the follow view and the beans directly; no EventMessage is posted
		 * for requestCode.
		 */
		private void detailFollow(final View v, final String action) {
			mContext.showLoadingDialog("");
			final Bundle bundle = new Bundle();
			AsyncHttpClient client = AsyncHttpClientHelper
					.getInstance(mContext);
			RequestParams requestParams = new RequestParams();
			requestParams.put("query", "addFollow");
			JSONObject json = new JSONObject();
			json.put("from_uid", from_uid);
			json.put("followed_uid", followed_uid);
			json.put("action", action);
			requestParams.put("data", json.toJSONString());// 这里转换成了String
			LogUtil.info("registerNext" + requestParams.toString());
			client.get(mContext, AppConstants.TeMeHost, requestParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							// Dismissed before parsing, so an exception below cannot leave the
							// dialog showing.
							mContext.dismissLoadingDialog();
							super.onSuccess(content);
							try {
								JSONObject jsonObject = JSONObject
										.parseObject(content);
								int key = jsonObject.getIntValue("result");
								// The action is read again from v's tag rather than from the
								// argument, which is why the confirm path tags the dialog button.
								String action = (String) v.getTag();
								// This is the status kept when the server's answer is not used:
								// "1" keeps the view followed after an unfollow attempt, and "2"
								// keeps it unfollowed after a follow attempt. For example, a
								// follow attempt answered with an error leaves "2", so the view
								// shows not followed.
								String followStatus = action.equals("2") ? "1" : "2";
								if (action.equals("2")) {// 当前是已关注
									// An unfollow succeeds on 202 and a follow on 200.
									if (key == 202) {
										bundle.putBoolean("success", true);
										// 删除关注
										followStatus = "2";
									} else {
										String word = jsonObject.getJSONObject(
												"data").getString("des");
										if (StringUtils.isEmpty(word)) {
											word = "未知异常";
										}
										PromptManager.showCustomToast(
												mContext, word);
										bundle.putBoolean("success", false);
									}
								} else {// 当前是未关注
									if (key == 200) {
										bundle.putBoolean("success", true);
										// After a successful follow, the server's followStatus
										// decides between followed "1" and mutual "3". If it is
										// missing, the equals call below throws, the catch logs
										// it, and the view is left unchanged.
										followStatus = jsonObject.getJSONObject(
												"data").getString(
												"followStatus");
									} else {
										String word = jsonObject.getJSONObject(
												"data").getString("des");
										if (StringUtils.isEmpty(word)) {
											word = "未知异常";
										}
										PromptManager.showCustomToast(
												mContext, word);
										bundle.putBoolean("success", false);
									}
								}
								ImageView attention_state_iv = (ImageView) view
										.findViewById(R.id.attention_state_iv);
								TextView state_tv = (TextView) view
										.findViewById(R.id.attention_state_tv);
								// Each branch repaints the view, chooses the next action and
								// copies the status into the beans. Any status other than "3" or
								// "1" is stored on the beans as "2".
								if (followStatus.equals("3")) {
									// 已互相关注
									attention_state_iv
											.setImageResource(R.drawable.icon_attention2);
									state_tv.setText("相互关注");
									action = "2";
									if (bean != null) {
										bean.setFollowStatus("3");
									}
									if (databean != null) {
										databean.setFollowStatus("3");
									}
								} else if (followStatus.equals("1")) {
									// 已关注
									attention_state_iv
											.setImageResource(R.drawable.icon_already_attention);
									state_tv.setText("已关注");
									action = "2";
									if (bean != null) {
										bean.setFollowStatus("1");
									}
									if (databean != null) {
										databean.setFollowStatus("1");
									}
								} else {
									// 未关注
									attention_state_iv
											.setImageResource(R.drawable.icon_add_attention2);
									state_tv.setText("未关注");
									action = "1";
									if (bean != null) {
										bean.setFollowStatus("2");
									}
									if (databean != null) {
										databean.setFollowStatus("2");
									}
								}
								// Storing the action keeps the next click consistent with what is
								// now shown: "2" after a follow and "1" after an unfollow.
								view.setTag(action);
								// 个人主页的关注数量
								UserEngine.getInstance().userinfo(mContext,
										MySelfPage.GET_USERINFO,
										TeMeApp.getInstance().getCurrentUser().getUid());
							} catch (Exception e) {

								// If parsing fails before the repaint, the view, its tag and the
								// beans keep their previous state, and the user info refresh is
								// skipped.
								L.e(String.valueOf(e.getMessage()));

							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On a network failure only the dialog is dismissed; the view keeps
							// its old state and nothing is posted.
							super.onFailure(error, content);
							mContext.dismissLoadingDialog();
						}
					});
		}
	}

	/**
	 * 解析json数据
	 */
	private void parseData(String content, int requestCode) {
		JSONObject jsonObject = JSON.parseObject(content);
		// 错误代码
		jsonObject.getString("code");
		// 某些失败字段
		jsonObject.getString("message");

		Bundle bundle = new Bundle();
		// 解析进messages
		List<Object> dealMessages = new ArrayList<Object>();
		if (!ListUtils.isEmpty(dealMessages)) {
			bundle.putSerializable("dealMessages", (Serializable) dealMessages);
			bundle.putBoolean("success", true);
		} else {
			bundle.putSerializable("dealMessages", (Serializable) dealMessages);
			bundle.putBoolean("success", false);
		}
	}

	public void chat_list(Activity mContext, final int requestCode,
			String uid) {
		// Fetches uid's chat list. data is an array of TeMeChatRecord, returned under
		// teMeChatRecords and left out when empty.
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "chat_list");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		requestParams.put("data", jsonObject.toJSONString());// 这里转换成了String
		LogUtil.info("supportClick-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(content);
							int key = jsonObject.getIntValue("result");
							if (key == 200) {
								bundle.putBoolean("success", true);// 当前状态
								List<TeMeChatRecord> _teMeChatRecords = JSON.parseArray(
                                        jsonObject.getJSONArray("data").toJSONString(),
										TeMeChatRecord.class);
								if(!ListUtils.isEmpty(_teMeChatRecords)) {
									ArrayList<TeMeChatRecord> teMeChatRecords = new ArrayList<>();
									teMeChatRecords.addAll(_teMeChatRecords);
                                    bundle.putSerializable("teMeChatRecords",teMeChatRecords);
								}
								
							} else {
								String word = jsonObject.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
								bundle.putBoolean("success", false);// 当前状态
							}
						} catch (Exception e) {
							// As in Login, a parse error here leaves success unset before the
							// event is posted.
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
	 * Adds or removes black_uid from uid's blacklist. is_add_blackList true sends type "1" and
	 * false sends "2"; otherwise the request matches detailBackList and succeeds on 202.
	 */
	public void blacklist(Activity mContext, final int requestCode,
			String uid, String black_uid, boolean is_add_blackList) {
		final Bundle bundle = new Bundle();
		AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
		RequestParams requestParams = new RequestParams();
		requestParams.put("query", "blacklist");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uid", uid);
		jsonObject.put("black_uid", black_uid);
		jsonObject.put("type", is_add_blackList ? "1" : "2");
		requestParams.put("data", jsonObject.toJSONString());
		LogUtil.info("user_space-->" + requestParams.toString());
		client.get(mContext, AppConstants.TeMeHost, requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jb = JSONObject.parseObject(content);
							// Only the result code is checked, so subscribers learn success or
							// failure but not the updated list.
							if (jb.getIntValue("result") == 202) {
								bundle.putBoolean("success", true);
							} else {
								String word = jb.getJSONObject("data")
										.getString("des");
								if (StringUtils.isEmpty(word)) {
									word = "未知异常";
								}
								PromptManager.showCustomToast(mContext, word);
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
}
