/*
 * Sends product, tag, company, favourite and comment requests to one server and hands each reply
 * back to the screen that asked for it. Each request is an asynchronous HTTP GET to
 * AppConstants.TeMeHost with a "query" parameter naming the operation and, in most cases, a "data"
 * parameter holding the arguments as a JSON string. In each handler the fastjson reply's "result"
 * code is checked, the outcome goes into a Bundle, and an EventMessage carrying the caller's
 * requestCode and TAG is posted on the default EventBus, so callers learn the result only by
 * subscribing. The support-toggle listener differs: handleSupportClick binds it to a row, and it
 * updates that row's views and product object directly instead of posting.
 */
package app.zenronia.teme.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.PhotoBean;
import app.zenronia.teme.bean.TeMeBand;
import app.zenronia.teme.bean.TeMeCategory;
import app.zenronia.teme.bean.TeMeComment;
import app.zenronia.teme.bean.TeMeCompanyBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.bean.TeMeTag;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.net.AsyncHttpClientHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.util.L;
import com.util.ListUtils;
import com.util.LogUtil;
import com.util.PromptManager;
import com.util.SingletonUtils;
import com.util.StringUtils;
import com.util.ViewUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class ProductEngine {
    /**
     * Created on first use by getInstance and never reset in this class, so every caller shares
     * one instance and one TAG.
     */
    private static ProductEngine instance;
    /**
     * Every EventMessage posted here carries this value as its sender label, so subscribers can
     * combine it with requestCode to tell these replies from other events. It is public and not
     * final, so changing it relabels all later posts from the shared instance.
     */
    public String TAG = "ProductEngine";

    /**
     * The outer null test skips locking once the instance exists, and the second test under the
     * lock stops two threads that both saw null from each building an instance. The lock is the
     * SingletonUtils class object, so it is shared with any other code that synchronizes on that
     * class.
     */
    public static ProductEngine getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new ProductEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 点赞
     *
     * @param mContext
     * @param requestCode
     * @param uid
     */
    public void supportClick(final Activity mContext, final int requestCode, String uid, String post_id, boolean action_to_support) {
        // supportClick sends a support or withdraw request for one post and posts the outcome. The
        // bundle is final because the anonymous handler fills it later, after this method has
        // already returned.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        // The query value selects the server operation, and the arguments travel together as one
        // JSON string in the data parameter. Every request in this class is built this way.
        requestParams.put("query", "support");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("post_id",post_id);
        // true sends type "1" (support) and false sends "2" (withdraw). These are the same codes
        // the click listener below reads back from data.type: 1 adds one to the count, 2 removes
        // one.
        jsonObject.put("type", action_to_support ? "1" : "2");
        requestParams.put("data", jsonObject.toJSONString());
        LogUtil.info("supportClick-->" + requestParams.toString());
        // The call returns at once. The result reaches the caller only through the EventBus post
        // in one of the two callbacks, never as a return value.
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    // getIntValue gives 0 when "result" is missing, so a reply without that field
                    // takes the error branch.
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);//原始成功状态
                    } else {
                        // On a non-200 reply the message shown comes from data.des. If data is
                        // absent this line throws, the catch below only logs it, and no toast
                        // appears.
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            // A fixed fallback message, used when the server sends no des, so the
                            // toast is never blank.
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    // This catch only logs and writes no success value. After a parse error the
                    // posted bundle may therefore lack the success key, and a receiver calling
                    // getBoolean gets its default instead.
                    L.e(String.valueOf(e.getMessage()));
                }
                // The post comes after the try/catch, so each HTTP success produces exactly one
                // message whatever the parse outcome.
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }

            // Transport failures post success false with no payload keys.
            @Override
            public void onFailure(Throwable error, String content) {

                super.onFailure(error, content);
                bundle.putBoolean("success", false);
                EventBus.getDefault().post(new EventMessage(requestCode, TAG, bundle));
            }
        });
    }

    /**
     * 点赞和取消赞处理
     *
     * @param mContext
     * @param uid
     * @param product_support_ll
     */

    public void handleSupportClick(final BaseActivity mContext,
                                   final String uid,
                                   final TeMeProductDetail databean,
                                   final View product_support_ll) {
        // handleSupportClick binds a support row to one product. Both child views are looked up
        // inside the given container, so it must hold support_bt and is_support_num_tv, or the
        // casts below work on null.
        final ImageView support_bt = (ImageView) product_support_ll.findViewById(R.id.support_bt);
        final TextView is_support_num_tv = (TextView) product_support_ll.findViewById(R.id.is_support_num_tv);
        // With a null product or an empty uid nothing is bound. The count text, icon, tag and any
        // listener set earlier all stay as they were.
        if (databean != null && !StringUtils.isEmpty(uid)) {
            String state = databean.getIsSupported();
            // The count shown here is later parsed back into an integer by the click listener, so
            // this text must stay a plain number.
            is_support_num_tv.setText(String.valueOf(databean.getSupported()));
            String action;

            // An IsSupported value of "1" means the user already supports the post: show the
            // filled icon and queue "2" so the next tap withdraws. Any other value, including null
            // or "0", shows the empty icon and queues "1".
            if (!StringUtils.isEmpty(state) && state.equals("1")) {
                support_bt.setImageResource(R.drawable.product_supported_icon);
                action = "2";
            } else {
                support_bt.setImageResource(R.drawable.product_support_icon);
                action = "1";
            }
            // The tag carries the next action from binding to the tap. onClick reads it and sends
            // it as the request type, and the success handler overwrites it after every toggle.
            support_bt.setTag(action);
            //点赞
            product_support_ll.setOnClickListener(
                    new SupportOnCliskLinsten(mContext, uid, databean));
        }
    }

    /**
     * 点赞事件监听内部类
     */
    public class SupportOnCliskLinsten implements View.OnClickListener {
        /**
         * The activity is used for the HTTP client, toasts and the loading dialog. uid and
         * databean go into the request, and databean is also updated on success so its count and
         * state match the row.
         */
        private BaseActivity mContext;
        private String uid;
        private TeMeProductDetail databean;

        public SupportOnCliskLinsten(BaseActivity mContext, String uid, TeMeProductDetail databean) {
            this.mContext = mContext;
            this.uid = uid;
            this.databean = databean;
        }

        @Override
        public void onClick(final View v) {
            // The row stays disabled until a reply or failure arrives, so quick repeated taps
            // cannot send overlapping requests with the same stale tag. Both callbacks enable it
            // again.
            v.setClickable(false);
            // This tag was set by handleSupportClick or by the last successful toggle: "1" asks to
            // support, "2" asks to withdraw.
            String action = (String) v.findViewById(R.id.support_bt).getTag();
            ImageView support_bt = (ImageView) v.findViewById(R.id.support_bt);
            // The shrink-then-grow animation starts at once as tap feedback and does not wait for
            // the request. Its listener methods are empty, so nothing depends on when it ends.
            ViewUtils.smallThenBig(support_bt, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
            RequestParams requestParams = new RequestParams();
            requestParams.put("query", "support");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("post_id", databean.getPost_id());
            // The type sent is the tag value as it was when the tap happened.
            jsonObject.put("type", action);
            requestParams.put("data", jsonObject.toJSONString());
            LogUtil.info("supportClick-->" + requestParams.toString());
            client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The row is enabled again before the reply is parsed, so even a parse error
                    // leaves it tappable.
                    v.setClickable(true);
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(content);
                        int key = jsonObject.getIntValue("result");
                        if (key == 200) {
                            String action = null;
                            // The new state comes from the server's data.type, not from the action
                            // that was sent, so the row shows what the server reports.
                            int type = jsonObject.getJSONObject("data").getIntValue("type");
                            ImageView support_bt = (ImageView) v.findViewById(R.id.support_bt);
                            TextView is_support_num_tv = (TextView) v.findViewById(R.id.is_support_num_tv);
                            // The count is read from the displayed text, not from the product
                            // object. For example, text "12" with type 1 becomes 13, and with type
                            // 2 becomes 11. Text that is not an integer makes valueOf throw; the
                            // catch only logs, and the row keeps its old state.
                            int count = Integer.valueOf(is_support_num_tv.getText().toString());
                            if (type == 1) {//点赞
                                support_bt.setImageResource(R.drawable.product_supported_icon);
                                action = "2";
                                count += 1;
                                is_support_num_tv.setText(String.valueOf(count));
                                databean.setSupported(count);
                                databean.setIsSupported("1");
                            } else if (type == 2) {//取消赞
                                support_bt.setImageResource(R.drawable.product_support_icon);
                                action = "1";
                                count -= 1;
                                is_support_num_tv.setText(String.valueOf(count));
                                databean.setSupported(count);
                                databean.setIsSupported("0");
                            }
                            // If type is neither 1 nor 2, action stays null, so the tag is cleared
                            // while the icon and count stay unchanged.
                            support_bt.setTag(action);
                        } else {
                            String word = jsonObject.getJSONObject("data").getString("des");
                            if (StringUtils.isEmpty(word)) {
                                word = "\u672a\u77e5\u5f02\u5e38";
                            }
                            // Unlike the engine methods, this listener posts no EventBus message.
                            // Its result shows only in the changed views and in databean.
                            PromptManager.showCustomToast(mContext, word);
                        }
                    } catch (Exception e) {
                        L.e(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {

                    super.onFailure(error, content);
                    // Enabling the row here is what allows a retry after a network error. The
                    // icon, count and tag are not touched, so the retry sends the same action
                    // again.
                    mContext.dismissLoadingDialog();
                    v.setClickable(true);
                }
            });
        }
    }

    /**
     * 搜索产品
     *
     * @param mContext
     * @param requestCode
     * @param category_id 产品类目ID
     * @param Type
     * @param keywords    搜索关键词
     * @param page
     */
    public void searchProduct(final Activity mContext, final int requestCode, String category_id, String Type, String keywords, String page) {

        // searchProduct posts one page of products matching a category, type, keywords and page.
        // All four values are sent exactly as the caller passes them, as strings.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "search");
        JSONObject json = new JSONObject();
        json.put("category_id", category_id);
        json.put("type", Type);
        json.put("keywords", keywords);
        json.put("page", page);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("registerNext" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);//原始成功状态
                        // Results are read from data.res. A missing res makes the loop run zero
                        // times, so the reply counts as success with an empty list.
                        JSONArray res = jsonObject.getJSONObject("data").getJSONArray("res");
                        ArrayList<TeMeProductDetail> details = new ArrayList<>();
                        for (int i = 0; res != null && i < res.size(); i++) {
                            // Each item is parsed twice: once whole into TeMeProductDetail, and
                            // once more for its photo array, which is then set through set_photo.
                            TeMeProductDetail detail = JSON.parseObject(res.getJSONObject(i).toJSONString(), TeMeProductDetail.class);
                            try {
                                // Because of this inner try, an item with a missing or malformed
                                // photo array is still added, only without photos, and the
                                // remaining items are still processed.
                                JSONArray jsonArray = res.getJSONObject(i).getJSONArray("photo");
                                List<PhotoBean> photos = JSON.parseArray(jsonArray.toJSONString(), PhotoBean.class);
                                detail.set_photo(photos);
                            } catch (Exception e) {
                                L.d(e.getMessage());
                            }
                            details.add(detail);
                        }
                        // details is declared as an ArrayList so it can go into the bundle as
                        // Serializable. Receivers read it under this key.
                        bundle.putSerializable("teMeProductDetails", details);
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    // As in supportClick, this catch only logs. A malformed reply can therefore
                    // post a bundle with success already true but no product list, or with no
                    // success key at all.
                    L.e(String.valueOf(e.getMessage()));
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
     * 获取类别
     *
     * @param mContext
     * @param requestCode
     * @param isHot_tag
     */
    public void getCategory(final Activity mContext, final int requestCode, boolean isHot_tag) {

        // getCategory fetches the category list and, optionally, hot tags. isHot_tag decides both
        // what is asked for ("1" or "0") and whether the hot_tag array is read from the reply.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "category");
        JSONObject json = new JSONObject();
        json.put("isHot_tag", isHot_tag ? "1" : "0");
        requestParams.put("data", json.toJSONString());
        LogUtil.info("getCategory" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);//原始成功状态
                        // data.category must be present. If it is missing, getJSONArray returns
                        // null, toJSONString throws, and the catch sets success to false.
                        List<TeMeCategory> teMeCategories = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("category").toJSONString(), TeMeCategory.class);
                        if (!ListUtils.isEmpty(teMeCategories)) {
                            ArrayList<TeMeCategory> categories = new ArrayList<>();
                            categories.addAll(teMeCategories);
                            // A non-empty list goes both into the bundle and into the application
                            // object via setTeMeCategories, where it stays available after this
                            // reply. An empty list leaves the application value unchanged and puts
                            // no category key in the bundle.
                            bundle.putSerializable("category", categories);
                            TeMeApp.getInstance().setTeMeCategories(categories);
                        }
                        //热门标签
                        if (isHot_tag) {
                            // This runs after the categories have been stored in the application.
                            // If hot_tag is missing the line throws and success is reset to false,
                            // but the stored categories stay.
                            List<TeMeTag> teMeTags = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("hot_tag").toJSONString(), TeMeTag.class);
                            if (!ListUtils.isEmpty(teMeTags)) {
                                ArrayList<TeMeTag> hotTags = new ArrayList<>();
                                hotTags.addAll(teMeTags);
                                bundle.putSerializable("hot_tag", hotTags);
                            }
                        }
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }

                } catch (Exception e) {
                    // Unlike supportClick and searchProduct, this catch sets success to false, so
                    // receivers see failure for any parse error.
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 收藏
     *
     * @param mContext
     * @param requestCode
     */
    public void post_favour(final Activity mContext, final int requestCode, String uid, String post_id, boolean is_favour) {

        // post_favour adds a post to, or removes it from, the user's favourites. is_favour true
        // sends type "1" (add) and false sends "0" (remove).
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "post_favour");
        JSONObject json = new JSONObject();
        json.put("post_id", post_id);
        json.put("uid", uid);
        json.put("type", is_favour ? "1" : "0");
        requestParams.put("data", json.toJSONString());
        LogUtil.info("post_favour" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    // Success uses different codes for each direction: 113 when adding and 114
                    // when removing, and 200 counts as failure here. For example, is_favour true
                    // with result 114 shows a toast and posts success false.
                    if (is_favour) {
                        if (key == 113) {
                            bundle.putBoolean("success", true);
                        } else {
                            String word = jsonObject.getJSONObject("data").getString("des");
                            if (StringUtils.isEmpty(word)) {
                                word = "\u672a\u77e5\u5f02\u5e38";
                            }
                            PromptManager.showCustomToast(mContext, word);
                            bundle.putBoolean("success", false);
                        }
                    } else {
                        if (key == 114) {//不收藏
                            bundle.putBoolean("success", true);
                        } else {
                            String word = jsonObject.getJSONObject("data").getString("des");
                            if (StringUtils.isEmpty(word)) {
                                word = "\u672a\u77e5\u5f02\u5e38";
                            }
                            PromptManager.showCustomToast(mContext, word);
                            bundle.putBoolean("success", false);
                        }
                    }


                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 渲染获取渲染能力
     *
     * @param mContext
     * @param requestCode
     */
    public void getBand(final Activity mContext, final int requestCode) {

        // getBand sends only the query, with no data parameter, and posts the list under "band".
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "band_list");
        LogUtil.info("getBand" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        // Here data must itself be an array, unlike category or search replies
                        // where the list sits inside data. A non-array data makes this throw,
                        // which leads to success false. The error branch reads data as an object,
                        // so the two branches expect data in different shapes.
                        List<TeMeBand> teMeBands = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), TeMeBand.class);
                        if (!ListUtils.isEmpty(teMeBands)) {
                            ArrayList<TeMeBand> band = new ArrayList<>();
                            band.addAll(teMeBands);
                            // An empty list still posts success true but without a band key, so
                            // receivers must allow for the key being absent.
                            bundle.putSerializable("band", band);
                        }
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 获取适用角色
     *
     * @param mContext
     * @param requestCode
     * @param category_id
     * @param uid
     */
    public void get_role_list(final Activity mContext, final int requestCode, String category_id, String uid) {

        // get_role_list asks for the roles available to a user in one category. Like getBand, it
        // reads data as a plain array and posts a non-empty result under "role".
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "get_role_list");
        JSONObject json = new JSONObject();
        json.put("category_id", category_id);
        json.put("uid", uid);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("get_role_list" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        List<TeMeRoleBean> roles = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), TeMeRoleBean.class);
                        if (!ListUtils.isEmpty(roles)) {
                            ArrayList<TeMeRoleBean> role = new ArrayList<>();
                            role.addAll(roles);
                            bundle.putSerializable("role", role);
                        }
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 获取公司列表
     *
     * @param mContext
     * @param requestCode
     */
    public void get_company(final Activity mContext, final int requestCode, String search) {

        // get_company sends the search text as given and posts matching companies under "company".
        // The same empty-list rule applies: success can be true with no key.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "get_company");
        JSONObject json = new JSONObject();
        json.put("search", search);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("get_company" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        List<TeMeCompanyBean> company = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), TeMeCompanyBean.class);
                        if (!ListUtils.isEmpty(company)) {
                            ArrayList<TeMeCompanyBean> companies = new ArrayList<>();
                            companies.addAll(company);
                            bundle.putSerializable("company", companies);
                        }
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 添加公司
     *
     * @param mContext
     * @param requestCode
     */
    public void add_company(final Activity mContext, final int requestCode, String name, String create_uid) {

        // add_company creates a company with the given name and creator uid. On success it posts
        // the new company under "company", the same key get_company uses for a list, so receivers
        // must use requestCode to know which type to expect.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "add_company");
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("create_uid", create_uid);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("add_company" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        // The bean is parsed before success is set. If parsing fails, success true
                        // is never written and the catch writes false instead.
                        TeMeCompanyBean company = JSONObject.parseObject(jsonObject.getJSONObject("data").toJSONString(), TeMeCompanyBean.class);
                        bundle.putSerializable("company", company);
                        bundle.putBoolean("success", true);
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        bundle.putBoolean("success", false);
                        PromptManager.showCustomToast(mContext, word);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 修改任务状态
     *
     * @param mContext
     * @param requestCode
     */
    public void update_post_status(final Activity mContext, final int requestCode, String uid) {

        // update_post_status sends only the uid. On success it posts data.url and data.des as
        // plain strings rather than a parsed bean.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "update_post_status");
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("update_post_status" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        // getString returns null for a missing field, so url or des can be null in
                        // a bundle that still says success true.
                        bundle.putString("url", jsonObject.getJSONObject("data").getString("url"));
                        bundle.putString("des", jsonObject.getJSONObject("data").getString("des"));
                        bundle.putBoolean("success", true);
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        bundle.putBoolean("success", false);
                        PromptManager.showCustomToast(mContext, word);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 搜索标签
     *
     * @param mContext
     * @param requestCode
     * @param search
     */
    public void search_tag(final Activity mContext, final int requestCode, String search) {

        // search_tag sends the search text. The reply's data is a flat array, and a non-empty
        // result is posted under "tab".
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "search_tag");
        JSONObject json = new JSONObject();
        json.put("search", search);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("search_tag" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        List<TeMeTag> tab = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), TeMeTag.class);
                        if (!ListUtils.isEmpty(tab)) {
                            ArrayList<TeMeTag> tags = new ArrayList<>();
                            tags.addAll(tab);
                            bundle.putSerializable("tab", tags);
                        }
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 获取热门标签
     *
     * @param mContext
     * @param requestCode
     * @param keywords
     * @param page
     */
    public void get_hot_tag(final Activity mContext, final int requestCode, String keywords, String page) {

        // get_hot_tag pages through hot tags matching keywords. Here the tags sit under data.res,
        // not directly in data as in search_tag, but they are posted under the same "tab" key.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "hot_tag");
        JSONObject json = new JSONObject();
        json.put("keywords", keywords);
        json.put("page", page);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("hot_tag" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);
                        List<TeMeTag> tab = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("res").toJSONString(), TeMeTag.class);
                        if (!ListUtils.isEmpty(tab)) {
                            ArrayList<TeMeTag> tags = new ArrayList<>();
                            tags.addAll(tab);
                            bundle.putSerializable("tab", tags);
                        }
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 添加标签
     *
     * @param mContext
     * @param requestCode
     * @param name
     */
    public void add_tag(final Activity mContext, final int requestCode, String name) {

        // add_tag creates a tag with the given name and, on success, posts the created tag back.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "add_tag");
        JSONObject json = new JSONObject();
        json.put("name", name);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("add_tag" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        // data is read as raw JSON text and parsed into one TeMeTag. It goes under
                        // "tab" like the list results, but as a single bean, so receivers must
                        // tell them apart by requestCode.
                        TeMeTag bean = JSON.parseObject(jsonObject.getString("data"),TeMeTag.class);
                        bundle.putBoolean("success", true);
                        bundle.putSerializable("tab", bean);
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        bundle.putBoolean("success", false);
                        PromptManager.showCustomToast(mContext, word);
                    }

                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 获取产品详情
     *
     * @param mContext
     * @param requestCode
     */
    public void getProductDetail(final Activity mContext, final int requestCode, String post_id) {

        // getProductDetail fetches one post as seen by the signed-in user and posts it under
        // "teMeProductDetail".
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "post_detail");
        JSONObject json = new JSONObject();
        json.put("post_id", post_id);
        // The uid is taken from the current user at call time. If getCurrentUser returns null,
        // this throws before any request is sent, and nothing is posted.
        json.put("uid", TeMeApp.getInstance().getCurrentUser().getUid());
        requestParams.put("data", json.toJSONString());

        LogUtil.info("getProductDetail" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // AllowComment lets the parser accept comments embedded in the reply text.
                    JSONObject jsonObject = JSONObject.parseObject(content, Feature.AllowComment);
                    int key = jsonObject.getIntValue("result");
                    // post_id is stored before the result check, so every parsed reply, success or
                    // failure, tells receivers which post it answers.
                    bundle.putString("post_id", post_id);
                    if (key == 200) {
                        bundle.putBoolean("success", true);//原始成功状态
                        try {
                            // IgnoreNotMatch asks the parser to skip fields that don't fit the
                            // bean. The inner try means a bean that fails to parse still posts
                            // success true, but without the teMeProductDetail key.
                            TeMeProductDetail teMeProductDetail = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), TeMeProductDetail.class, Feature.IgnoreNotMatch);
                            bundle.putSerializable("teMeProductDetail", teMeProductDetail);
                        } catch (Exception e) {
                            L.e(e.getMessage());
                        }

                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * 添加任务评论
     *
     * @param mContext
     * @param requestCode
     * @param post_id
     */
    public void addComment(final Activity mContext, final int requestCode, String post_id, String uid, String to_uid, String content) {

        // addComment posts a comment on a post from uid to to_uid. Inside the handler, the
        // callback parameter content hides this method's content argument, so there it refers to
        // the response body.
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "post_comment");
        JSONObject json = new JSONObject();
        json.put("post_id", post_id);
        json.put("uid", uid);
        json.put("to_uid", to_uid);
        json.put("content", content);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("addComment" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    if (key == 200) {
                        bundle.putBoolean("success", true);//原始成功状态
                        // On success the server returns the created comment in data, and it is
                        // posted under teMeComment.
                        TeMeComment teMeComment = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), TeMeComment.class);
                        bundle.putSerializable("teMeComment", teMeComment);
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
     * deleteComment sends its post_id argument as post_comment_id, so callers must pass the
     * comment's id. position is not sent to the server; it is only echoed back to the receiver.
     */
    public void deleteComment(final Activity mContext, final int requestCode, String post_id, final int position) {
        // A loading dialog appears before the request is built, so it is visible for the whole
        // round trip.
        PromptManager.showTMFrameLoadDataDialog(mContext);
        final Bundle bundle = new Bundle();
        AsyncHttpClient client = AsyncHttpClientHelper.getInstance(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("query", "del_comment");
        JSONObject json = new JSONObject();
        json.put("post_comment_id", post_id);
        requestParams.put("data", json.toJSONString());
        LogUtil.info("deleteComment" + requestParams.toString());
        client.get(mContext, AppConstants.TeMeHost, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    int key = jsonObject.getIntValue("result");
                    // This operation reports success with 202, not 200. position goes into the
                    // bundle only then, so the receiver knows which row to remove.
                    if (key == 202) {
                        bundle.putInt("position", position);
                        bundle.putBoolean("success", true);//原始成功状态
                    } else {
                        String word = jsonObject.getJSONObject("data").getString("des");
                        if (StringUtils.isEmpty(word)) {
                            word = "\u672a\u77e5\u5f02\u5e38";
                        }
                        PromptManager.showCustomToast(mContext, word);
                        bundle.putBoolean("success", false);
                    }
                } catch (Exception e) {
                    bundle.putBoolean("success", false);
                    L.e(String.valueOf(e.getMessage()));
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
}
