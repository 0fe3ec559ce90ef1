/*
 * Uploads a post's images, then its video, one file at a time through the Qiniu upload client, and
 * reports the outcome through EventBus. uploadFiles first gets an upload token from the app host
 * if none was given, then starts with the first image, or with the video when there are no images.
 * UpCompletionHandlerImpl records the key the server returns on the shared instance, removes the
 * finished image from the caller's list and calls uploadFiles again for the next one. Once the
 * last file is done, it posts an EventMessage carrying the request code, TAG and a success flag.
 * Results are read from imgKeys and video_img_Path afterwards.
 */
package app.zenronia.teme.engine;

import android.app.Activity;
import android.os.Bundle;

import app.zenronia.teme.AppConstants;

import com.alibaba.fastjson.JSONObject;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.util.L;
import com.util.ListUtils;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;
import com.util.Tools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/************************************************************************
 * 							七牛上传管理类
*************************************************************************/

public class UploadFilesToQiNiuEngin {
    public String TAG = "UploadFilesToQiNiuEngin";
    /**
     * Single upload client built from AppConstants.qiNiuConfig(). Every upload here goes through
     * it, including those started from completion handlers.
     */
    UploadManager uploadManager = new UploadManager(AppConstants.qiNiuConfig());

    /**
     * After a video upload this holds the storage key the server returned, not a local path.
     * Completion handlers also check it to decide whether the video still needs uploading.
     */
    private String video_img_Path;
    /**
     * Keys returned by the server for each uploaded image, appended in upload order.
     */
    private ArrayList<String> imgKeys = new ArrayList<>();

    /**
     * Clears both results between batches. Without this, keys from an earlier batch stay in
     * imgKeys, and a leftover video key makes the handler report success without uploading the new
     * video.
     */
    public void clearCahce(){
        this.video_img_Path = null;
        this.imgKeys.clear();
    }

    public String getVideo_img_Path() {
        return video_img_Path;
    }

    public void setVideo_img_Path(String video_img_Path) {
        this.video_img_Path = video_img_Path;
    }

    public ArrayList<String> getImgKeys() {
        return imgKeys;
    }

    public void setImgKeys(ArrayList<String> imgKeys) {
        this.imgKeys = imgKeys;
    }

    private static UploadFilesToQiNiuEngin instance = null;

    /**
     * Double-checked lazy creation under a lock on SingletonUtils.class. Completion handlers store
     * their results through getInstance, so results always land on this shared instance.
     */
    public static UploadFilesToQiNiuEngin getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new UploadFilesToQiNiuEngin();
                }
            }
        }
        return instance;
    }

    /**
     * imgPaths 图片列表
     * video_img_Path  视频地址
     */
    public void uploadFiles(final Activity mActivity,final int requestCode,  String _token, final ArrayList<String> imgPaths, String video_img_Path){
                // Nothing to upload (a post with only a searched video): the batch is done.
                if (ListUtils.isEmpty(imgPaths) && StringUtils.isEmpty(video_img_Path)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", true);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    return;
                }
                // With no token, one is fetched first by an asynchronous GET with query=get_token,
                // and the upload starts inside its onSuccess. With a token, the upload starts at
                // once.
                if(StringUtils.isEmpty(_token)){
                    AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mActivity);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("query", "get_token");
                    client.get(mActivity, AppConstants.TeMeHost ,  requestParams,new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                // The token is the result field of the reply. A reply that is not
                                // JSON ends up in the catch below, which reports failure.
                                String  token =  JSONObject.parseObject(content).getString("result");
                                /**
                                 * 有图片先传图片
                                 */
                                if (!ListUtils.isEmpty(imgPaths)) {
                                    // Only the first image is sent here. The completion handler
                                    // removes it from imgPaths and calls uploadFiles again for the
                                    // rest, so the caller's list is emptied as the batch goes on.
                                    File file = new File( Tools.getRealPath(imgPaths.get(0)));
                                    // The requested key is the prefix icon followed by the current
                                    // time in milliseconds. The key stored in imgKeys is the one
                                    // read back from the server's reply.
                                    uploadManager.put(file, "icon" + System.currentTimeMillis(), token,
                                            new UpCompletionHandlerImpl(mActivity,imgPaths,video_img_Path,token,requestCode), null);

                                }
                                /**
                                 * 无图片传视频
                                 */
                                else if (!StringUtils.isEmpty(video_img_Path)) {
                                    // The video goes first only when there are no images.
                                    // Otherwise the handler sends it after the last image.
                                    File file = new File(Tools.getRealPath(video_img_Path));
                                    uploadManager.put(file, "video" + System.currentTimeMillis(), token,
                                            new UpCompletionHandlerImpl(mActivity,imgPaths,video_img_Path,token,requestCode), null);

                                }
                            } catch (Exception e) {
                                // Any exception while reading the token or starting the upload
                                // ends the batch with success=false.
                                L.e(String.valueOf(e.getMessage()));
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("success",false);
                                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("success",false);
                            // A failed token request ends the batch with success=false, and no
                            // file is uploaded.
                            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                        }

                    });



                }else{
                    /**
                     * 有图片先传图片
                     */
                    if (!ListUtils.isEmpty(imgPaths)) {
                        // Same image-first order as above, reusing the given token. Recursive
                        // calls from the handler take this branch, so the token is fetched at most
                        // once per batch.
                        File file = new File( Tools.getRealPath(imgPaths.get(0)));
                        uploadManager.put(file, "icon" + System.currentTimeMillis(), _token,
                                new UpCompletionHandlerImpl(mActivity,imgPaths,video_img_Path,_token,requestCode), null);

                    }
                    /**
                     * 无图片传视频
                     */
                    else if (!StringUtils.isEmpty(video_img_Path)) {

                        File file = new File(Tools.getRealPath(video_img_Path));
                        uploadManager.put(file, "video" + System.currentTimeMillis(), _token,
                                new UpCompletionHandlerImpl(mActivity,imgPaths,video_img_Path,_token,requestCode), null);

                    }

                }

    }


    /**
     * Completion callback for one upload. It carries the batch state (remaining images, video
     * path, token and request code) forward into the next upload it starts.
     */
    class UpCompletionHandlerImpl implements UpCompletionHandler {
        private ArrayList<String> imgPaths;
        private Activity activity;
        private int requestCode;
        private String token;
        private String video_img_Path;
        /**
         * imgPaths is held by reference, so the remove in complete changes the same list the
         * caller passed to uploadFiles.
         */
        public UpCompletionHandlerImpl(Activity  activity, ArrayList<String> imgPaths, String video_img_Path, String token, int requestCode){
            this.imgPaths = imgPaths;
            this.activity = activity;
            this.requestCode = requestCode;
            this.token = token;
            this.video_img_Path = video_img_Path;
        }

        @Override
        public void complete(String key, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
            Bundle bundle = new Bundle();
        // Any reply that is not OK ends the batch at once, and no further files are uploaded.
        if (responseInfo.isOK()) {
                try {
                    // Whether the finished upload was an image or the video is judged from
                    // imgPaths. A non-empty list means its first entry was just uploaded.
                    if(!ListUtils.isEmpty(imgPaths) ){
                        UploadFilesToQiNiuEngin.getInstance().getImgKeys().add(jsonObject.getString("key"));
                    }else{
                        UploadFilesToQiNiuEngin.getInstance().setVideo_img_Path(jsonObject.getString("key"));

                    }

                } catch (JSONException e) {
                    // A reply without a key field stops the batch with success=false.
                    bundle.putBoolean("success",false);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    e.printStackTrace();
                    return;
                }
            /**
             * 进行递归调用，直到图片上传完毕，再开始传视频
             */
            if (ListUtils.isEmpty(imgPaths)) {
                if(StringUtils.isEmpty(UploadFilesToQiNiuEngin.getInstance().getVideo_img_Path())){
                    if (!StringUtils.isEmpty(video_img_Path)) {
                        File file = new File(Tools.getRealPath(video_img_Path));
                        uploadManager.put(file, "video" + System.currentTimeMillis(), token,
                                new UpCompletionHandlerImpl(activity, imgPaths, video_img_Path, token, requestCode), null);
                    } else {
                        bundle.putBoolean("success", true);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));

                    }

                }else{
                    bundle.putBoolean("success", true);
                    EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                }

            } else{
                    // Drops the image just uploaded. Trace with images a and b and video v: a's
                    // key is stored and the list becomes [b], so uploadFiles sends b. Then the
                    // list becomes empty and no video key is stored, so v is sent. v's handler
                    // sees an empty list, stores its key and posts success.
                    imgPaths.remove(0);
                if (ListUtils.isEmpty(imgPaths)) {
                    if(StringUtils.isEmpty(UploadFilesToQiNiuEngin.getInstance().getVideo_img_Path())){
                        if (!StringUtils.isEmpty(video_img_Path)) {
                            File file = new File(Tools.getRealPath(video_img_Path));
                            uploadManager.put(file, "video" + System.currentTimeMillis(), token,
                                    new UpCompletionHandlerImpl(activity, imgPaths, video_img_Path, token, requestCode), null);
                        } else {
                            bundle.putBoolean("success", true);
                            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                        }
                    }else{
                        bundle.putBoolean("success", true);
                        EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
                    }


                } else {
                    // Continues with the next image through uploadFiles, passing the token so no
                    // new token request is made.
                    UploadFilesToQiNiuEngin.getInstance().uploadFiles(activity, requestCode, token, imgPaths, video_img_Path);
                }


            }
        } else {
            // Only network-broken and server-error replies show a toast. Every non-OK reply still
            // posts success=false below.
            if(responseInfo.isNetworkBroken()) PromptManager.showCustomToast(activity, "网络中断");
            else if (responseInfo.isServerError()) PromptManager.showCustomToast(activity, "服务器异常");

            bundle.putBoolean("success",false);
            EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
        }
        }
    };




}
