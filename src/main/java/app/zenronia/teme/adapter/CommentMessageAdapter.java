/*
 * Lists comment messages. Each row shows the commenter's name and avatar, the comment text, the
 * post title in 《》, the text being replied to and a formatted time. A state label is hidden when
 * the message type is "1" and shown for every other type. addData appends to the stored list and
 * resetData replaces it.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeSupportBean;
import app.zenronia.teme.bean.UserBean;

import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ListUtils;
import com.util.TimeUtils;
import com.view.common.CircleImageView;
import com.zenronia.TeMe.R;

import java.util.ArrayList;
import java.util.List;

public class CommentMessageAdapter extends BaseAdapter {
    private List<TeMeSupportBean> mComments;
    private Activity mContext;

    /**
     * The given list is kept by reference, not copied.
     */
    public CommentMessageAdapter(Activity mContext, List<TeMeSupportBean> comments) {
        this.mContext = mContext;
        this.mComments = comments;
    }

    /**
     * Starts with no list, so getCount reports zero until addData or resetData supplies rows.
     */
    public CommentMessageAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Creates a fresh list when the current one is null or empty, otherwise appends in place.
     */
    public void addData(List<TeMeSupportBean> dynamicBeans) {
        if (ListUtils.isEmpty(mComments)) {
            mComments = new ArrayList<TeMeSupportBean>();
        }
        if (!ListUtils.isEmpty(dynamicBeans)) {
            mComments.addAll(dynamicBeans);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty input keeps the current rows, so a refresh that returns nothing leaves the
     * old comments shown. It still notifies.
     */
    public void resetData(List<TeMeSupportBean> comments) {
        if (!ListUtils.isEmpty(comments)) {
            this.mComments = comments;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(mComments) ? mComments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return !ListUtils.isEmpty(mComments) ? mComments.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The comment, its user and its post are read before inflating and used without null
        // checks, so every item must carry a user and a post.
        TeMeSupportBean comment = mComments.get(position);
        UserBean user = comment.get_user();
        TeMeProductDetail pro = comment.get_post();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discover_comment,
                    null);
        }
        TextView name_tv = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView state_tv=ViewHolder.get(convertView, R.id.state_tv);
        TextView content_tv = ViewHolder.get(convertView, R.id.content_tv);
        TextView pro_title = ViewHolder.get(convertView, R.id.pro_title);
        TextView pro_content = ViewHolder.get(convertView, R.id.comment_tv);
        CircleImageView head_portrait_img = ViewHolder.get(convertView, R.id.head_portrait_img);
        name_tv.setText(user.getName());
        content_tv.setText(comment.getContent());
        // The post title is wrapped in 《》 book-title marks.
        pro_title.setText("《" + pro.getName() + "》");
        pro_content.setText(comment.getTo_content());
        tv_time.setText(TimeUtils.getTimeFormatText2(comment.getTime()));
        // Type "1" hides the state label and any other type shows it. Both branches are needed
        // because recycled rows keep the visibility of the last item they showed.
        if(comment.getType().equals("1")){
            state_tv.setVisibility(View.GONE);
        }else{
            state_tv.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(
                AppConstants.QiNiuImageURL + user.getThumb_avatar() + AppConstants.QiNiuThumbMethod,
                head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
        return convertView;
    }

}
