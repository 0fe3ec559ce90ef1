/*
 * Sends user-related requests to AppConstants.TeMeHost and delivers each reply as an EventMessage
 * on EventBus, tagged with the caller's request code and TAG. Each method builds the request from
 * a query name and a data parameter holding JSON text, and fills one Bundle in the asynchronous
 * callback before posting it. The three list methods put the parsed data.res array under
 * dataBeans. upload_headImage puts a success flag based on the result code. A single instance is
 * shared through getInstance.
 */
package app.zenronia.teme.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.TeMeProductDetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.util.L;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserEngine1 {
    /**
     * Sent as the tag of every EventMessage posted here, so subscribers can tell these replies
     * apart from those of other engines.
     */
    public String TAG = "UserEngine";
    private static UserEngine1 instance = null;
    private Activity mContext;

    /**
     * Double-checked lazy creation under a lock on SingletonUtils.class.
     */
    public static UserEngine1 getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new UserEngine1();
                }
            }
        }
        return instance;
    }

    private AlertDialog alertDialog;

    /**
     * 获取用户播报列表
     * @param mContext
     * @param requestCode
     * @param Uid
     * @param category_id
     * @param timestamp
     * @param page
     */

    public void getUserPostList(Activity mContext, final  int requestCode, String Uid, String category_id, String timestamp, String page){


        // Declared final so the callbacks can fill it. Each call gets its own bundle, and the
        // request code tells the receiver which request it answers.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "postlist");
        // The data parameter is this object serialized to JSON text, holding the uid, timestamp,
        // category_id and page as given.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", Uid);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("category_id", category_id);
        jsonObject.put("page", page);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("UserPostList-->"+requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost ,  requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    // Reads data.res from the reply and maps each element to TeMeProductDetail. A
                    // missing node or malformed content throws, is logged, and leaves dataBeans
                    // out of the bundle.
                    List<TeMeProductDetail> dataBeans = JSON.parseArray(JSONObject.parseObject(content).getJSONObject("data").getJSONArray("res").toJSONString(),TeMeProductDetail.class);
                    // Copied into an ArrayList so putSerializable receives a Serializable type.
                    ArrayList<TeMeProductDetail> _dataBeans = new ArrayList<TeMeProductDetail>();
                    _dataBeans.addAll(dataBeans);
                    bundle.putSerializable("dataBeans",_dataBeans);
                } catch (Exception e) {
                    L.e(String.valueOf(e.getMessage()));
                }
                // Posted whether or not parsing succeeded. On this path the bundle never gets a
                // success key, so receivers can only check for dataBeans.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Network failure posts success=false and no dataBeans.
                bundle.putBoolean("success",false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

            }
        });
    }
    /**
     * Requests one page of the user's favoured list with query favoured_list and posts the parsed
     * items under dataBeans, the same way as getUserPostList.
     */
    public void  getFavouredList(Activity mContext, final int requestCode, String uid, String pageno){
        final Bundle bundle  = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "favoured_list");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", pageno);
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("favoured_list-->"+requestParams.toString());

        client.get(mContext, AppConstants.TeMeHost ,  requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    List<TeMeProductDetail> dataBeans = JSON.parseArray(JSONObject.parseObject(content).getJSONObject("data").getJSONArray("res").toJSONString(),TeMeProductDetail.class);
                    ArrayList<TeMeProductDetail> _dataBeans = new ArrayList<TeMeProductDetail>();
                    _dataBeans.addAll(dataBeans);
                    bundle.putSerializable("dataBeans",_dataBeans);
                } catch (Exception e) {
                    L.e(String.valueOf(e.getMessage()));
                }

                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure this bundle is posted empty, with neither dataBeans nor a success
                // flag.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

            }

        });
    }

    /**
     * Requests one page of the user's own posts with query my_post. The reply is handled like
     * getUserPostList: dataBeans on a successful parse, success=false on network failure.
     */
    public void get_my_post(Activity mContext, final int requestCode, String uid, String pageno) {
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(
                mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "my_post");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("page", pageno);

        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("my_post-->"+requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost ,  requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    List<TeMeProductDetail> dataBeans = JSON.parseArray(JSONObject.parseObject(content).getJSONObject("data").getJSONArray("res").toJSONString(),TeMeProductDetail.class);
                    ArrayList<TeMeProductDetail> _dataBeans = new ArrayList<TeMeProductDetail>();
                    _dataBeans.addAll(dataBeans);
                    bundle.putSerializable("dataBeans",_dataBeans);
                } catch (Exception e) {

                    L.e(String.valueOf(e.getMessage()));
                }

                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                bundle.putBoolean("success",false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

            }
        });
    }
    /**
     * 上传用户头像
     * @param mContext
     * @param requestCode
     * @param uid
     * @param head_img_path
     */
    public void  upload_headImage(Activity mContext, final int requestCode, String uid, String head_img_path){
        // Sends the avatar value for the uid as a POST with query upload_avatar, and reports the
        // outcome with a success flag.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "upload_avatar");
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("avatar", head_img_path);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("upload_avatar-->"+requestParams.toString());
        client.post(mContext, AppConstants.TeMeHost ,  requestParams,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    // Only a result code of 200 counts as success. Any other code is shown to the
                    // user as a toast with the server's message.
                    if (jsonObject.getIntValue("result") == 200) {
                        bundle.putBoolean("success",true);
                    } else {
                        // The message comes from data.des, and a fixed fallback text is used when
                        // it is empty.
                        String  word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "未知异常";
                        }
                        bundle.putBoolean("success",false);
                        PromptManager.showCustomToast(mContext, word);
                    }
                }catch (Exception e){
                    // If the reply cannot be parsed, the bundle is posted without a success key.
                    L.e(String.valueOf(e.getMessage()));

                }
                // getInstance().TAG is read from the shared instance. When this call runs on that
                // instance, as callers of getInstance do, it matches the TAG used in onFailure.
                EventBus.getDefault().post(new EventMessage(requestCode, getInstance().TAG, bundle));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                bundle.putBoolean("success",false);
                // Network failure posts success=false, and no toast is shown.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });


    }
}
