/*
 * Lists companies by name so one can be picked when publishing, using the same row layout as the
 * category picker. resetData replaces the list as given, null included, and redraws. getCount
 * turns null or empty into zero rows.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.bean.TeMeCompanyBean;

import com.util.ListUtils;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 发布时选择公司的Adapter
 *
 */
public class PublishCompanyAdapter extends BaseAdapter {

    /** 上下文 */
    private Activity mContext;
    /** 公司数据 */
    private ArrayList<TeMeCompanyBean> company;

    // 创建适配器时传递上下文对象，方便在getView方法内对数据处理
    public PublishCompanyAdapter(final Activity context) {
        mContext = context;
    }

    /**
     * gv显示的数据
     *
     * @param data
     */
    public void resetData(ArrayList<TeMeCompanyBean> data) {
        // There is no emptiness check, so null or an empty list clears every row.
        this.company = data;
        notifyDataSetChanged();
    }

    /**
     * 获取项的个数
     */
    @Override
    public int getCount() {
        return !ListUtils.isEmpty(company) ? company.size() : 0;
    }

    /**
     * 获取项的数据对象
     */
    @Override
    public Object getItem(int position) {
        // Returns null when there is no data; otherwise callers get the whole TeMeCompanyBean.
        return !ListUtils.isEmpty(company) ? company.get(position) : null;
    }

    /**
     * 获取项的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取每个项要显示的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 提高ListView和GridView的性能 ,第一：复用convertView ,第二：使用ViewHolder
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_publish_product_category, null);
        }

        // 实例化视图并绑定数据
        TextView category_name_tv = ViewHolder.get(convertView, R.id.category_name_tv);

        // Only the company name is bound to the row.
        category_name_tv.setText(company.get(position).getName());

        // 返回convertView视图对象
        return convertView;

    }

}
