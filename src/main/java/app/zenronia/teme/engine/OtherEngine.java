/*
 * Sends the app's server requests and turns each reply into an EventBus message, through one
 * lazily created shared instance. Most request methods build a "query" name and a JSON "data"
 * string, call AsyncHttpClientHelper's client asynchronously, and post an EventMessage carrying
 * the caller's request code, a sender tag and a Bundle with a "success" flag and parsed beans.
 * Callers get no return value, so they must be registered subscribers that match on request code
 * and tag. Server error codes become toasts on the given Activity, while checkAppVersion answers
 * with dialogs instead of an event. Two helpers size a GridView and a single-image ImageView from
 * the screen width.
 */
package app.zenronia.teme.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.Banner;
import app.zenronia.teme.bean.CircleDynamicStateBean;
import app.zenronia.teme.bean.DataBean;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeContactBean;
import app.zenronia.teme.bean.TeMeHotBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.bean.VideoBean;
import app.zenronia.teme.service.UpdateService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.loopj.android.http.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.storage.UploadManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.util.L;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PackageUtils;
import com.util.PromptManager;
import com.util.ScreenUtils;
import com.util.SingletonUtils;
import com.util.StringUtils;
import com.view.common.GridViewForScrollView;
import com.zenronia.TeMe.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Request state stays local to each call: every method makes its own Bundle and handler, so
 * overlapping requests never mix results. The only mutable state shared between calls is
 * alertDialog.
 */
public class OtherEngine {

    /**
     * Holds the last dialog built by checkAppVersion. Its click listeners dismiss whatever this
     * field holds at click time, so a later check replaces the dialog they act on.
     */
    private AlertDialog alertDialog;
    /**
     * Sender tag for feedBack, get_msg_support and get_msg_comments, and for most network-failure
     * events. Other success paths tag with AppConstants.OtherEngine, so a subscriber that filters
     * by tag must accept both values.
     */
    public String TAG = "OtherEngine";
    /**
     * Built once per instance from AppConstants.qiNiuConfig(), when the singleton is first
     * created.
     */
    UploadManager uploadManager = new UploadManager(AppConstants.qiNiuConfig());

    /**
     * Set once by getInstance and then shared by every caller in the process.
     */
    private static OtherEngine instance;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists. The inner
     * test, run inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static OtherEngine getInstance() {
        if (instance == null) {
            // Locks on the SingletonUtils class object rather than this class, so it contends with
            // any other code that synchronizes on that class.
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new OtherEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the contact string and the feedback text to HOST/app/feedback and shows a loading
     * dialog first. An event with requestCode and TAG is posted both when a reply arrives and on
     * network failure.
     */
    public void feedBack(final Activity mContext, final int requestCode, String conStr, String content) {
        final Bundle bundle = new Bundle();
        PromptManager.showLoadDataDialog(mContext, "正在提交");
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("conStr", conStr);
        requestParams.put("content", content);
        LogUtil.info("feedBack-->" + requestParams.toString());
        // This call goes to HOST with a path, not to the TeMeHost query endpoint, so the reply
        // uses "code" and "msg" rather than "result" and "data".
        client.post(mContext, AppConstants.HOST + "/app/feedback", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int code = jsonObject.getIntValue("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 100 sets the flag. On the error branch the Bundle has no "success"
                    // key, and Bundle.getBoolean reads a missing key as false.
                    if (code == 100) {
                        bundle.putBoolean("success", true);
                    } else {
                        // Starts from the server's msg, so an unknown code such as 404 still shows
                        // the server's text. Codes 201, 403 and 500 replace it with fixed texts.
                        String words = msg;
                        if (code == 201) {
                            words = "内容、联系方式不能为空";
                        } else if (code == 403) {
                            words = "请重新登录";
                        } else if (code == 500) {
                            words = "系统异常";
                        }
                        PromptManager.showCustomToast(mContext, words);
                    }
                } catch (Exception e) {
                    LogUtil.info(e.getMessage() + "服务器返回数据异常");
                }
                // Posted outside the try, so even an unparseable reply reaches the subscriber,
                // with the Bundle unchanged by the failed parse.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.info("服务器连接异常");
                // A network failure is the only path that writes an explicit false.
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * check 安卓app本地版本 与 线上版本
     */

    public void checkAppVersion(final Activity mContext, final boolean prompt) {
        // Fetches HOST/app/update/and and compares the server's integer "v" with the installed
        // version code. Unlike the other requests, no event is posted; the user sees dialogs or
        // toasts only. With prompt false, an up-to-date result shows nothing, and with prompt true
        // it shows a dialog with the installed version name.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        client.get(mContext, AppConstants.HOST + "/app/update/and", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int code = jsonObject.getIntValue("code");
                    if (code == 100) {
                        // If the reply lacks a data object, the next line throws a
                        // NullPointerException, which the catch below logs.
                        JSONObject version_jO = jsonObject.getJSONObject("data");
                        int vCode = version_jO.getIntValue("v");
                        String version = version_jO.getString("version");
                        final String downloadURL = version_jO.getString("downloadURL");
                        String description = version_jO.getString("description");

                        //retrieve the app local version code
                        final int versionCode_local = PackageUtils.getAppVersionCode(mContext);
                        // The comparison is strict: a server v of 12 against a local 11 offers the
                        // update, while 11 against 11 takes the up-to-date branch.
                        if (vCode > versionCode_local) {
                            // new version
                            alertDialog = PromptManager.showCustomDialog(mContext, "温馨提示",
                                    "检测到有可更新版本V" + version, "取消", "更新",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (alertDialog != null)
                                                alertDialog.dismiss();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Hands the download to UpdateService with the app
                                            // name and the downloadURL captured from this reply,
                                            // then dismisses the dialog.
                                            Intent updateIntent = new Intent(mContext, UpdateService.class);
                                            updateIntent.putExtra("app_name", mContext.getResources().getString(R.string.app_name));
                                            updateIntent.putExtra("downurl", downloadURL);
                                            mContext.startService(updateIntent);

                                            if (alertDialog != null)
                                                alertDialog.dismiss();
                                        }
                                    });
                            // show is guarded against a null return from PromptManager, as the
                            // listeners guard dismiss.
                            if (alertDialog != null)
                                alertDialog.show();
                        } else {
                            // prompt only governs this up-to-date dialog. A newer server version
                            // always shows the update dialog.
                            if (prompt) {
                                alertDialog = PromptManager.showSimpleCustomDialog(mContext, "温馨提示",
                                        "已经是最新版本," + "版本号:" + PackageUtils.getAppVersionName(mContext), "确定",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (alertDialog != null)
                                                    alertDialog.dismiss();
                                            }
                                        });
                                if (alertDialog != null)
                                    alertDialog.show();
                            }
                        }
                    } else {
                        // Any code other than 100 shows an already-up-to-date toast, whatever the
                        // value of prompt.
                        PromptManager.showCustomToast(mContext, "已经是最新版本");
                    }
                } catch (Exception e) {
                    LogUtil.info(e.getMessage() + "服务器返回数据异常");
                    // This flag is written but never posted, since this method sends no
                    // EventMessage.
                    bundle.putBoolean("success", false);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.info("服务器连接异常");
                bundle.putBoolean("success", false);
            }
        });
    }

    /**
     * 网络请求-首页banner
     *
     * @param mContext
     * @param requestCode
     */
    public void getBanner(final Activity mContext, final int requestCode) {
        // Requests query=banner from TeMeHost. Result 200 with a non-empty list sets success true
        // and puts a copy under "banners". Result 200 with an empty list still puts an empty
        // "banners" list, but with success false. Any other result, a parse error or a network
        // failure posts success false and no list. Every path posts with AppConstants.OtherEngine
        // as the tag, the network-failure path included.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        LogUtil.info("getBanner-->");
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "banner");
        // Only "query" is sent; no data parameter is needed for banners.
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    int code = jsonObject.getIntValue("result");
                    // The TeMeHost endpoint reports status in "result", where 200 is success, not
                    // in the "code" field that HOST replies use.
                    if (code == 200) {
                        bundle.putBoolean("success", true);
                        List<Banner> bannerList = new ArrayList<Banner>();
                        // Copied into an ArrayList so the list can go into the Bundle with
                        // putSerializable. The empty list first assigned to bannerList is replaced
                        // by the parse result.
                        ArrayList<Banner> banners = new ArrayList<Banner>();
                        bannerList = JSON.parseArray(jsonObject.getString("data"), Banner.class);
                        if (!ListUtils.isEmpty(bannerList)) {
                            banners.addAll(bannerList);
                        } else {
                            // Success is turned back to false so the subscriber can keep its old
                            // banners when the list is empty.
                            bundle.putBoolean("success", false);
                        }
                        bundle.putSerializable("banners", banners);
                        EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
                    } else {
                        String words = "";
                        // Only result 500 gets a fixed toast text.
                        if (code == 500) {
                            words = "系统异常";
                        }
                        PromptManager.showCustomToast(mContext, words);
                        bundle.putBoolean("success", false);
                        EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
                    }
                } catch (Exception e) {
                    // A parse failure still posts an event, so a waiting screen is always called
                    // back.
                    LogUtil.info(e.getMessage() + "-->" + "服务器返回数据异常");
                    bundle.putBoolean("success", false);
                    EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogUtil.info(error.getMessage() + "-->" + "服务器连接异常");
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }
        });
    }

    /**
     * 网络请求-查询视频
     */
    public void getVideo(final Activity mContext, String VideoKeyword) {
        // Searches videos by keyword at AppConstants.VideoURL, sending AppConstants.YouKuKey as
        // client_id. The reply has no status code: any parsable reply sets success from whether
        // the "videos" array is non-empty and posts the list under "video". If parsing throws,
        // nothing is posted.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        //这是优酷Client  ID
        requestParams.put("client_id", AppConstants.YouKuKey);
        requestParams.put("keyword", VideoKeyword);
        LogUtil.info("getVcode-->" + requestParams.toString());
        client.get(mContext, AppConstants.VideoURL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    // Set true before parsing, then overwritten with false below if the array is
                    // empty.
                    bundle.putBoolean("success", true);
                    List<VideoBean> videoList = new ArrayList<VideoBean>();
                    ArrayList<VideoBean> video = new ArrayList<VideoBean>();
                    videoList = JSON.parseArray(jsonObject.getString("videos"), VideoBean.class);
                    if (!ListUtils.isEmpty(videoList)) {
                        video.addAll(videoList);
                    } else {
                        bundle.putBoolean("success", false);
                    }
                    bundle.putSerializable("video", video);
                    // The request code is always 4 rather than one supplied by the caller, so
                    // subscribers must match on 4. The success tag is AppConstants.OtherEngine,
                    // while the failure path uses TAG.
                    EventBus.getDefault().post(new EventMessage(4, AppConstants.OtherEngine, bundle));
                } catch (Exception e) {
                    LogUtil.info("" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                //优酷视频查询请求失败
                EventBus.getDefault().post(new EventMessage(4, TAG, bundle));
            }
        });
    }

    /**
     * 网络请求-动态列表
     *
     * @param mContext
     * @param requestCode
     */
    public void feedlist(final Activity mContext, final int requestCode, String uid, String type, String page, String Timestamp) {
        // Loads one page of feed entries for uid and type. The reply's result code is not checked:
        // the data object is mapped whole onto CircleDynamicStateBean and stored under
        // "circleDynamicStateBean". No "success" key is set on that path, so subscribers should
        // test for the bean itself.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "feedlist");
        // The server takes the operation name in "query" and every argument inside one JSON string
        // in "data". The other TeMeHost calls below use the same shape.
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("type", type);
        json.put("page", page);
        // The key is sent capitalised as "Timestamp", unlike postlist, which sends "timestamp".
        json.put("Timestamp", Timestamp);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("feedlist-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = JSONObject.parseObject(content);
                    JSONObject data = jb.getJSONObject("data");
                    // Reserialising the data object and parsing it again maps it onto the bean's
                    // fields. A missing data object throws a NullPointerException here instead.
                    CircleDynamicStateBean circleDynamicStateBean = JSON.parseObject(data.toJSONString(), CircleDynamicStateBean.class);
                    bundle.putSerializable("circleDynamicStateBean", circleDynamicStateBean);
                } catch (Exception e) {
                    L.e(e.getMessage() + "");
                }
                // Posted whether or not parsing succeeded. After a failure the Bundle holds
                // neither a bean nor a flag.
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                // Only a network failure writes success false for this request.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 网络请求-发现-热门列表
     *
     * @param mContext
     * @param requestCode
     */
    public void get_hot_list(final Activity mContext, final int requestCode, String uid, String pageno, String pagenum, String userpageno, String userpagenum) {
        // Fetches the discovery hot list with two separate paging pairs, pageno/pagenum and
        // userpageno/userpagenum. uid goes out under the key userId. Result 200 stores the data
        // object as a TeMeHotBean under "hotbean". Any other result toasts the server's data.des,
        // or a fixed fallback text when that is empty.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "get_hot_list");
        JSONObject json = new JSONObject();
        json.put("userId", uid);
        json.put("pageno", pageno);
        json.put("pagenum", pagenum);
        json.put("userpageno", userpageno);
        json.put("userpagenum", userpagenum);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("get_hot_list-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = JSONObject.parseObject(content);
                    int key = jb.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        JSONObject data = jb.getJSONObject("data");

                        // The whole data object, holding both paged lists, becomes one bean.
                        // Splitting it is left to the subscriber.
                        TeMeHotBean dataBeans = JSON.parseObject(data.toJSONString(), TeMeHotBean.class);
                        bundle.putSerializable("hotbean", dataBeans);
                    } else {
                        // A reply without a data object throws here. The toast is then skipped and
                        // "success" stays unset, because the false below is never reached.
                        String word = jb.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "未知异常";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    L.e(e.getMessage() + "");
                }
                // Posted outside the try, so every reply that arrives produces exactly one event,
                // parsed or not.
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 网络请求-发现-发布商品
     *
     * @param mContext
     * @param requestCode
     */
    public void upload_post(final Activity mContext, final int requestCode, String name, String content, String create_uid, String category_id,
                            String band_id, ArrayList<String> tag, String video_url, String video_head_url,
                            ArrayList<String> imgPath, String video_img_Path, int type
    ) {
        // Publishes a product post by POST. type picks the video field: 1 sends video_head_url, 2
        // sends video_img_Path under "video", and any other value sends neither. Result 200 puts
        // the returned data as a TeMeProductDetail under "prodetail" with success true. Other
        // results toast data.des or a fallback text.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "upload_post");
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("content", content);
        json.put("create_uid", create_uid);
        json.put("category_id", category_id);
        json.put("band_id", band_id);
        // fastjson writes the tag list out as a JSON array inside data.
        json.put("tag", tag);
        json.put("video_url", video_url);
        if (type == 1) {
            json.put("video_head_url", video_head_url);
        } else if (type == 2) {
            json.put("video", video_img_Path);
        }

        //遍历数组
        JSONArray array = new JSONArray();
        // The emptiness test sits in the loop condition. When ListUtils.isEmpty reports the list
        // empty, the "image" key is still sent, holding an empty array. Three paths go out as a
        // three-element array in their original order.
        for (int i = 0; !ListUtils.isEmpty(imgPath) && i < imgPath.size(); i++) {
            array.add(imgPath.get(i));
        }
        json.put("image", array);

        requestParams.put("data", json.toJSONString());
        LogUtil.info("upload_post-->" + requestParams.toString());
        // Sent as POST, unlike the list queries, but with the same query/data parameter shape and
        // the same TeMeHost endpoint.
        client.post(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int result = jsonObject.getIntValue("result");
                    if (result == 200) {
                        // The data object is turned into a string and parsed again into the
                        // product bean, which tells the subscriber what the server stored.
                        TeMeProductDetail prodetail = JSONObject.parseObject(jsonObject.getJSONObject("data").toString(), TeMeProductDetail.class);
                        bundle.putBoolean("success", true);
                        bundle.putSerializable("prodetail", prodetail);
                    } else {
                        // When result is not 200 and the reply has no data object, this throws.
                        // Then no toast is shown and "success" stays unset.
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "未知异常";
                        }
                        bundle.putBoolean("success", false);
                        PromptManager.showCustomToast(mContext, word);
                    }
                } catch (Exception e) {
                    L.e(e.getMessage() + "");
                }
                // One event per reply, tagged AppConstants.OtherEngine. Network failures use TAG
                // instead.
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 网络请求-发现-发布商品
     *
     * @param mContext
     * @param requestCode
     */
    public void upload_post2(final Activity mContext, final int requestCode, String name, String content, String create_uid, String category_id,
                             String band_id, ArrayList<String> tag, String video_url, String video_head_url,
                             ArrayList<String> imgPath, String video_img_Path) {
        // Same request and reply handling as upload_post, with no type switch. Both video_head_url
        // and the "video" field are put into data on every call, so callers pass values for
        // whichever apply.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "upload_post");

        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("content", content);
        json.put("create_uid", create_uid);
        json.put("category_id", category_id);
        json.put("band_id", band_id);
        json.put("tag", tag);
        json.put("video_url", video_url);
        json.put("video_head_url", video_head_url);

        //遍历数组
        JSONArray array = new JSONArray();
        for (int i = 0; !ListUtils.isEmpty(imgPath) && i < imgPath.size(); i++) {
            array.add(imgPath.get(i));
        }
        json.put("image", array);

        // Put after the image array. Key order in data has no effect on the server-side lookup by
        // name.
        json.put("video", video_img_Path);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("upload_post-->" + requestParams.toString());
        client.post(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int result = jsonObject.getIntValue("result");
                    if (result == 200) {
                        TeMeProductDetail prodetail = JSONObject.parseObject(jsonObject.getJSONObject("data").toString(), TeMeProductDetail.class);
                        bundle.putBoolean("success", true);
                        bundle.putSerializable("prodetail", prodetail);
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "未知异常";
                        }
                        bundle.putBoolean("success", false);
                        PromptManager.showCustomToast(mContext, word);
                    }
                } catch (Exception e) {
                    L.e(e.getMessage() + "");
                }
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * Fetches the follow list of the given type for uid.
     */
    public void followList(final Activity mContext, final int requestCode, final String uid, String type) {
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "followList");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("type", type);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("followList-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // uid is copied into the Bundle first, so a subscriber handling several lists can
                // tell which user this reply belongs to, even after a parse failure.
                bundle.putString("uid", uid);
                ArrayList<UserBean> list;
                try {
                    JSONObject json = JSONObject.parseObject(content);
                    // Set true before parsing and overwritten with false in the catch. The result
                    // code is never consulted, so any reply that parses counts as success.
                    bundle.putBoolean("success", true);
                    // The cast lets the list go into the Bundle as a Serializable. If it or the
                    // parse throws, the catch marks the reply as failed.
                    list = (ArrayList<UserBean>) JSON.parseArray(json.getString("data"),
                            UserBean.class);
                    bundle.putSerializable("list", list);
                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(e.getMessage() + "");
                }
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 获取用户已经参与的活动
     *
     * @param mContext
     * @param requestCode
     * @param uid
     */
    public void get_co_join(final Activity mContext, final int requestCode, final String uid) {
        // Fetches the activities the user has joined (query co_join) and posts them under "list".
        // Success is set true first and cleared if parsing fails, as in followList, but uid is not
        // echoed back.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "co_join");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("get_co_join-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ArrayList<UserBean> list;
                try {
                    JSONObject json = JSONObject.parseObject(content);
                    // Success here depends only on parsing. The server's result code is never
                    // checked.
                    bundle.putBoolean("success", true);
                    list = (ArrayList<UserBean>) JSON.parseArray(json.getString("data"),
                            UserBean.class);
                    bundle.putSerializable("list", list);
                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(e.getMessage() + "");
                }
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 修改用户密码
     *
     * @param mContext
     * @param requestCode
     * @param uid
     */
    public void change_password(final Activity mContext, final int requestCode, final String uid,
                                String oldpassword, String newpwd) {
        // Sends uid, the old password under "password" and the new one under "newpwd", by POST.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "change_password");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("password", oldpassword);
        jsonObject.put("newpwd", newpwd);
        requestParams.put("data", jsonObject.toJSONString());
        // Only uid is logged, so neither password reaches the log. The other methods log the full
        // params.
        LogUtil.info("change_password-->" + uid);
        client.post(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSONObject.parseObject(content);
                    int code = json.getIntValue("result");
                    String word;
                    //202为修改成功，102为密码错误，其他为后台异常
                    if (code == 202) {
                        bundle.putBoolean("success", true);
                        word = "修改密码成功";
                    } else {
                        if (code == 102) {
                            word = "密码错误";
                            bundle.putBoolean("false", false);
                        } else {
                            // For any other code, the server's data.des is the toast text, and a
                            // fixed fallback text is used when it is empty.
                            word = json.getJSONObject("data").getString("des");
                            if (StringUtils.isEmpty(word)) {
                                word = "未知异常";
                            }
                            bundle.putBoolean("success", false);
                        }
                    }
                    // A toast is shown for every reply that parses, success included, before the
                    // event is posted.
                    PromptManager.showCustomToast(mContext, word);
                } catch (Exception e) {
                    // Parse errors show no toast and post success false.
                    bundle.putBoolean("success", false);
                    L.e(e.getMessage() + "");
                }
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 通过小分类查贴子
     *
     * @param mContext
     */
    public void postlist(final Activity mContext, final int requestCode, String uid, String
            category_id, String timestamp, String page) {
        // Lists posts in one sub-category, paged by page and timestamp. Result 200 walks data.res
        // and builds one TeMeProductDetail per element, collected under "teMeProductDetails".
        // Other results set success false without a toast.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "postlist");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("category_id", category_id);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("page", page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("registerPhoneNumber-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSONObject.parseObject(content);
                    int code = json.getIntValue("result");

                    if (code == 200) {
                        bundle.putBoolean("success", true);
                        // A reply with status 200 but no data object throws here. The catch only
                        // logs, so the event goes out without a "success" key.
                        JSONArray res = json.getJSONObject("data").getJSONArray("res");
                        ArrayList<TeMeProductDetail> details = new ArrayList<>();
                        // The res != null test in the loop condition makes a reply with no res
                        // array give an empty list instead of throwing.
                        for (int i = 0; res != null && i < res.size(); i++) {
                            // Each element is parsed twice: once whole into the detail bean, and
                            // again below for its photo array.
                            TeMeProductDetail detail = JSON.parseObject(res.getJSONObject(i).toJSONString(), TeMeProductDetail.class);
                            try {
                                // The inner try keeps one bad or missing photo array from ending
                                // the whole list. That item is logged and still added, without
                                // photos.
                                JSONArray jsonArray = res.getJSONObject(i).getJSONArray("photo");
                                List<PhotoBean> photos = JSON.parseArray(jsonArray.toJSONString(), PhotoBean.class);
                                // set_photo fills the detail's photos from the list built from
                                // that element's "photo" array.
                                detail.set_photo(photos);
                            } catch (Exception e) {
                                L.d(e.getMessage());
                            }
                            details.add(detail);
                        }
                        bundle.putSerializable("teMeProductDetails", details);
                    } else {
                        String word = json.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                        }
                        // Non-200 replies are reported by the flag alone; this method shows no
                        // toast.
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    LogUtil.info("" + e.getMessage());
                }
                // One event per reply. When parsing fails, the Bundle holds only what was set
                // before the failure.
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 上传联系人列表
     *
     * @param mContext
     * @param requestCode
     * @param uid
     * @param contacts
     */
    public void upload_contact_list(final Activity mContext, final int requestCode, String uid, JSONObject contacts) {
        // Uploads the contact book for uid as a nested JSON object inside data and posts the
        // contact beans that the server returns.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "upload_contacts");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("contacts", contacts);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("upload_contact_list-->" + requestParams.toString());
        // Sent with GET, so the whole contacts object travels in the query string.
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = JSONObject.parseObject(content);
                    int code = json.getIntValue("result");
                    if (code == 200) {
                        bundle.putBoolean("success", true);
                        // The list is parsed straight from the top-level "data" string. Other
                        // calls read a data.res array.
                        List<TeMeContactBean> contactlist = JSONObject.parseArray(json.getString("data"), TeMeContactBean.class);
                        ArrayList<TeMeContactBean> list = new ArrayList<>();
                        // A null or empty parse result still leaves an empty "contact" list in the
                        // Bundle, so subscribers never receive a null list on status 200.
                        if (!ListUtils.isEmpty(contactlist)) {
                            list.addAll(contactlist);
                        }
                        bundle.putSerializable("contact", list);
                    } else {
                        String word = json.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "未知异常";
                        }
                        bundle.putBoolean("success", false);
                        PromptManager.showCustomToast(mContext, word);
                    }
                } catch (Exception e) {
                    LogUtil.info("" + e.getMessage());
                }
                EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.OtherEngine, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }


    /**
     * 获取-点赞列表
     *
     * @param mContext
     * @param requestCode
     * @param uid
     * @param page
     */
    public void get_msg_support(final Activity mContext, final int requestCode, String uid, String page) {
        // Fetches one page of likes for uid. The result code is not checked. success true is set
        // only after data.res has been parsed into DataBean objects, so a malformed reply posts
        // with no "success" key. Both outcomes post with TAG.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "get_msg_support");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("userinfo-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = JSONObject.parseObject(content);
                    JSONObject data = jb.getJSONObject("data");

                    // A missing data object or res array throws a NullPointerException here, which
                    // the catch only logs.
                    List<DataBean> dataBeans = JSON.parseArray(data.getJSONArray("res").toJSONString(), DataBean.class);
                    ArrayList<DataBean> _dataBeans = new ArrayList<>();
                    _dataBeans.addAll(dataBeans);
                    bundle.putSerializable("dataBeans", _dataBeans);
                    bundle.putBoolean("success", true);
                } catch (Exception e) {
                    L.e(e.getMessage() + "");
                }
                // Tagged with TAG, not AppConstants.OtherEngine, unlike most of the list queries.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 获取-评论列表
     *
     * @param mContext
     * @param requestCode
     */
    public void get_msg_comments(final Activity mContext, final int requestCode, String uid, String page) {
        // Fetches one page of comments for uid. Unlike get_msg_support, it checks the result code,
        // and a parse error sets success false. Every event uses TAG.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "get_msg_comments");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("get_msg_comments-->" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = JSONObject.parseObject(content);
                    int key = jb.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        JSONObject data = jb.getJSONObject("data");
                        List<DataBean> dataBeans = JSON.parseArray(data.getJSONArray("res").toJSONString(), DataBean.class);
                        ArrayList<DataBean> _dataBeans = new ArrayList<>();
                        _dataBeans.addAll(dataBeans);
                        bundle.putSerializable("dataBeans", _dataBeans);
                    } else if (key == 201) {
                        bundle.putBoolean("success", true);
                    } else {
                        // Other results show the server's data.des, or a fixed fallback text when
                        // it is empty.
                        String word = jb.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "未知异常";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(e.getMessage() + "");
                }
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }


    /**
     * 网络请求--通过GET获取消息
     *
     * @param mContext
     * @param requestCode
     */
    private void getDataFromServerByGet(final Activity mContext, final int requestCode) {
        // Requests m=User and a=get_msg from HOST and hands the reply to parseData, which posts
        // the event. A network failure posts nothing, so a subscriber waiting on requestCode gets
        // no callback.
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("m", "User");
        requestParams.put("a", "get_msg");
        LogUtil.info("getServiceData_DealMessageBean" + requestParams.toString());
        client.get(mContext, AppConstants.HOST, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // The try only catches what parseData throws outside its own catch, for
                    // example from the toast or the post.
                    parseData(mContext, content, requestCode);
                } catch (Exception e) {
                    LogUtil.info("" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 网络请求--通过POST提交订单
     *
     * @param mContext
     * @param requestCode
     */
    private void getDataFromServerByPost(final Activity mContext, final int requestCode) {
        // Sends the JSON body {"order_list": []} to HOST, with m=Goods and a=submit_order in the
        // URL. The body goes as an application/json entity, not as form params. Replies go through
        // parseData, and a network failure posts no event.
        JSONArray order_list = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("order_list", order_list);

        // The loading dialog is shown before the request body is built.
        PromptManager.showLoadDataDialog(mContext, "");
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        try {
            // Encoded with AppConstants.ENCODE. If that charset name is not supported, the
            // constructor throws, the catch prints the stack trace and no request is sent.
            StringEntity entity = new StringEntity(jsonObject.toJSONString(), AppConstants.ENCODE);
            LogUtil.info(TAG + jsonObject.toJSONString());
            client.post(mContext, AppConstants.HOST + "?m=Goods&a=submit_order", entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // Unlike the GET variant, any exception from parseData is not caught
                            // here.
                            parseData(mContext, content, requestCode);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析返回的json数据
     *
     * @param mContext
     * @param content
     * @param requestCode
     */
    private void parseData(Activity mContext, String content, final int requestCode) {
        // Shared reply parser for the two private requests. It reads "code", where 100 is success,
        // and posts with AppConstants.TemplateEngine as the tag, not this class's own tags.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            int code = jsonObject.getIntValue("code");
            String message = jsonObject.getString("message");
            if (code == 100) {
                // Both the success and error paths put an empty "dealMessages" list, so a
                // subscriber always gets a non-null list when the reply parsed.
                bundle.putSerializable("dealMessages", new ArrayList<>());
                bundle.putBoolean("success", true);
            } else {
                String words = "";
                // Codes 201, 403 and 500 get fixed texts. Any other failing code is toasted
                // without one.
                if (code == 201) {
                    words = "内容、联系方式不能为空";
                } else if (code == 403) {
                    words = "请重新登录";
                } else if (code == 500) {
                    words = "系统异常";
                }
                PromptManager.showCustomToast(mContext, words);
                bundle.putSerializable("dealMessages", new ArrayList<>());
                bundle.putBoolean("success", false);
            }
            EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.TemplateEngine, bundle));
        } catch (Exception e) {
            LogUtil.info("" + e.toString());
            // A reply that cannot be parsed gets a fixed toast and success false, and
            // "dealMessages" is not set.
            PromptManager.showCustomToast(mContext, "服务器返回数据异常");
            bundle.putBoolean("success", false);
            EventBus.getDefault().post(new EventMessage(requestCode, AppConstants.TemplateEngine, bundle));
        }
    }

    /**
     * 计算GridView 列数 、列宽
     *
     * @param mActivity
     */
    public void calculateGridViewColumnsAndWidth(Activity mActivity,
                                                 GridViewForScrollView sub_productr_detail_gridview, int size) {
        // Lays out a GridView for a post with size images. STRETCH_COLUMN_WIDTH lets the columns
        // widen to fill any remainder left by the integer division, so a 1081-pixel screen with
        // three columns of 360 leaves one pixel to share.
        int width = ScreenUtils.getScreenWidth(mActivity);
        sub_productr_detail_gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // Two images get two columns, each half the screen wide: 540 pixels on a 1080-pixel
        // screen.
        if (size == 2) {
            sub_productr_detail_gridview.setColumnWidth(width / 2);
            sub_productr_detail_gridview.setNumColumns(2);

        } else if (size == 3) {
            sub_productr_detail_gridview.setColumnWidth(width / 3);
            sub_productr_detail_gridview.setNumColumns(3);
        } else if (size == 4) {
            // Four images also get two columns, which lays them out as a 2x2 block instead of rows
            // of three.
            sub_productr_detail_gridview.setColumnWidth(width / 2);
            sub_productr_detail_gridview.setNumColumns(2);
        } else {
            // Every other count, including 0, 1, 5 and more, falls back to three columns, each a
            // third of the width: 360 pixels on a 1080-pixel screen.
            sub_productr_detail_gridview.setColumnWidth(width / 3);
            sub_productr_detail_gridview.setNumColumns(3);
        }
    }

    /**
     * 动态计算 只有一张图片时的ImageView的宽高
     *
     * @param mContext
     * @param imageView
     * @param path
     */
    public void calculateOneImageW_H(final Activity mContext, final ImageView imageView, String path) {
        // Sizes the ImageView for a post with a single image, fitting the image within the screen
        // width and keeping its aspect ratio. Loading runs asynchronously, so the view keeps its
        // old size until a callback runs. path must be non-null, because contains is called on it.
        final int screenWidth = ScreenUtils.getScreenWidth(mContext);
        String imgURL;
        if (path.contains("http://")) {
            imgURL = path;
        } else {
            imgURL = AppConstants.QiNiuImageURL + path;
        }
        // The bitmap is loaded without a target view, so the listener itself applies the size and
        // sets the image.
        ImageLoader.getInstance().loadImage(imgURL, ImageLoaderManager.getDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the view becomes a square one third of the screen wide, 360x360 on a
                // 1080-pixel screen, and gets no bitmap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
                imageView.setLayoutParams(params);
                //method called when image couldn't be loaded because of any reason.
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //this method called when image has been loaded successfully
                int max_W_Size;
                // max_W_Size is the image width capped at the screen width. A 2000-pixel-wide
                // image on a 1080 screen gives 1080, and an 800-pixel one stays 800.
                if (loadedImage.getWidth() - screenWidth > 0) {
                    max_W_Size = screenWidth;
                } else {
                    max_W_Size = loadedImage.getWidth();
                }
                LinearLayout.LayoutParams params;
                // Landscape images take max_W_Size as their width and scale their height by h/w,
                // so 2000x1000 on a 1080 screen becomes 1080x540. Square and portrait images go to
                // the else branch.
                if (loadedImage.getWidth() - loadedImage.getHeight() > 0) {
                    //当图片的宽大于高时
                    params = new LinearLayout.LayoutParams(max_W_Size, (int) (max_W_Size / (float) loadedImage.getWidth() * loadedImage.getHeight()));
                } else {
                    // Portrait or square images take max_W_Size as their height and scale their
                    // width by w/h. A 600x900 image gives a max of 600 and a 400x600 view, and a
                    // 500x500 square stays 500x500.
                    int width = (int) (loadedImage.getWidth() / (float) loadedImage.getHeight() * max_W_Size);
                    params = new LinearLayout.LayoutParams(width, max_W_Size);
                }
                // LinearLayout.LayoutParams require the ImageView's parent to be a LinearLayout.
                // The size is set before the bitmap so the view lays out at the computed size.
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                //method called when image loading was canceled.
            }
        });
    }


}
