/*
 * Lists blocked users and lets a long press remove one after confirmation. Until resetData
 * supplies a list, getCount is 0. Confirming removes the row from the list and refreshes it. Then,
 * if the current user has a uid, it shows a loading dialog and calls UserEngine.blacklist with
 * false, passing the page's getRemove_blackList() object. The confirm dialog is one adapter-wide
 * field, not one per row.
 */
package app.zenronia.teme.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseActivity;
import app.zenronia.teme.activity.subpage.myself.setting.BlackListPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import com.util.ListUtils;
import com.util.PromptManager;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

import java.util.List;

public class MyBlackListAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private List<UserBean> blackList;
	private BlackListPage blackListPage;


    public MyBlackListAdapter(BaseActivity mContext, BlackListPage blackListPage) {
        super();
        this.mContext = mContext;
		this.blackListPage = blackListPage;
	}

    /**
     * A null or empty argument keeps the current list, and the view is refreshed either way.
     */
    public void resetData(List<UserBean> blackList) {
        if (!ListUtils.isEmpty(blackList)) {
            this.blackList = blackList;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return !ListUtils.isEmpty(blackList) ? blackList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list has been set.
        return !ListUtils.isEmpty(blackList) ? blackList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	/**
	 * One dialog is shared by all rows. It is built on the first long press and cleared by either
	 * button or by the back key or an outside tap, so the next long press builds a new one bound to
	 * that row.
	 */
	private AlertDialog confirmDialog;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_my_black_list, null);
		}
		// Copied into a final local so the dialog listeners created below can capture this row's
		// index.
		final int itemPosition = position;
		final UserBean bean = blackList.get(position);
		TextView message_name = (TextView) ViewHolder.get(convertView, R.id.message_name);
		TextView msg_content_tv = (TextView) ViewHolder.get(convertView, R.id.msg_content_tv);
		message_name.setText(bean.getName());
		// The second line shows the user's role id as its raw text.
		msg_content_tv.setText(bean.getRole_id());
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (confirmDialog==null) {
					confirmDialog = PromptManager.showCustomDialog(mContext, "提示", "确认移出黑名单?", "删除", "取消",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Removes by index from the list object passed to resetData,
									// so the caller's list shrinks too. The index must still point
									// at the same user.
									blackList.remove(itemPosition);
									notifyDataSetChanged();
									confirmDialog.dismiss();
									// 对话框绑定了当前条目，用完需重建
									confirmDialog = null;
									// The server call is skipped when the current user has no uid,
									// but the row stays removed from the list.
									if(bean!=null && !StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())){
										mContext.showLoadingDialog("");
										UserEngine.getInstance().blacklist(mContext, blackListPage.getRemove_blackList(), TeMeApp.getInstance().getCurrentUser().getUid(), bean.getUid(), false);
									}
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The isShowing check means dismiss is called only on a dialog
									// that is on screen.
									if (confirmDialog != null && confirmDialog.isShowing()) {
										confirmDialog.dismiss();
									}
									confirmDialog = null;
								}
							});
					confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							confirmDialog = null;
						}
					});
				}
				confirmDialog.show();
				// Returning false reports the long press as not consumed by this listener.
				return false;
			}
		});
		return convertView;
	}
}
