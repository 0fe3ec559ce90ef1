/*
 * Collects a real or stage name plus the ID card name and number, and sends them for real-name
 * verification once all three are filled in. Tapping complete closes the keyboard and runs the
 * checks. The answer arrives as a bus event matched by this page's request code and the engine's
 * tag. On success the page tells MySelfPage to refresh and then leaves.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MySelfPage;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.zenronia.TeMe.R;

public class RealNamePage extends BaseSubFragment {
	private ImageView title_back_img;
	private EditText real_name_et, id_card_name, id_card_number;
	private TextView title_complete;
	private int UPLOAD_IDENFY = 20035;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_mysetting_realname2, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
		real_name_et = (EditText) view.findViewById(R.id.real_name_et);
		id_card_name = (EditText) view.findViewById(R.id.id_card_name);
		id_card_number = (EditText) view.findViewById(R.id.id_card_number);
		title_complete = (TextView) view.findViewById(R.id.title_complete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img:
				popBackStack();
				mActivity.colseSoftInputMethod(title_back_img);
				break;
			case R.id.title_complete:
				mActivity.colseSoftInputMethod(title_complete);
				complete();
				break;

			default:
				break;
		}
	}

	private void complete() {
		// Each field is trimmed, so input made only of spaces counts as empty.
		String real_name = real_name_et.getText().toString().trim();
		String card_name = id_card_name.getText().toString().trim();
		String card_number = id_card_number.getText().toString().trim();
		// The checks run in field order and stop at the first empty field, showing its toast and
		// sending nothing.
		if (TextUtils.isEmpty(real_name)) {
			showToast("真实姓名或者常用艺名不能为空");
		} else if (TextUtils.isEmpty(card_name)) {
			showToast("身份证姓名");
		} else if (TextUtils.isEmpty(card_number)) {
			showToast("身份证号");
		} else {
			UserBean user = TeMeApp.getInstance().getCurrentUser();
			// Without a current user nothing is sent and no message is shown.
			if (null != user) {
				OtherEngine1.getInstance().Upload_realname_idenfy(mActivity, UPLOAD_IDENFY,
				        user.getUid(), card_name, real_name, card_number);
			}
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_complete.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Guarded so that running processLogic again does not register the page a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode = event.getRequestCode();
		if (requestCode == UPLOAD_IDENFY && event.getType().equals(OtherEngine1.getInstance().TAG)) {
			boolean success = event.getBundle().getBoolean("success");
			if (success) {
				// The message carries MySelfPage's refresh code and tag, so only a handler
				// checking for that pair acts on it; it is posted before the page is popped.
				EventBus.getDefault().post(
				        new EventMessage(MySelfPage.FRESH_ID_IDENFY, MySelfPage.TAG, null));
				popBackStack();
			} else {
				L.e("实名认证失败");
			}
			// The loading dialog is dismissed on both outcomes.
			mActivity.dismissLoadingDialog();
		}
	}
}
