/*
 * Lets the user report content: six checkboxes add or remove fixed reason labels in a list, and a
 * text field takes extra words while showing how many characters are left. The commit action sends
 * both to OtherEngine1.accuse. processLogic creates the list and reads the target ids, so checkbox
 * changes and commit depend on it having run first. The reply arrives as an EventBus message, and
 * the page closes itself only when that reply reports success.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 举报
 *
 */
public class ReportPage extends BaseSubFragment implements CompoundButton.OnCheckedChangeListener{

	private EditText addition_et;
	private View title_back_img;
	private TextView text_sum_tv;
	private TextView title_commit;
	private CheckBox seqing_cb, qizha_cb, wuru_cb, saorao_cb, zhengzhi_cb, qingquan_cb;

	/**
	 * Tags the accuse request so onEventMainThread can pick out its own reply from other EventBus
	 * messages.
	 */
	private int requestcode = 20050;
	private ArrayList<String> list;
	/**
	 * oid and post_id come from the fragment arguments, stay null when there are none, and are
	 * passed to accuse unchanged.
	 */
	private String oid;
	private String post_id;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_message_report, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		addition_et = (EditText)view.findViewById(R.id.addition_et);
		text_sum_tv =  (TextView)view.findViewById(R.id.text_sum_tv);
		title_commit = (TextView)view.findViewById(R.id.title_commit);
		seqing_cb = (CheckBox)view.findViewById(R.id.seqing_cb);
		qizha_cb = (CheckBox)view.findViewById(R.id.qizha_cb);
		wuru_cb = (CheckBox)view.findViewById(R.id.wuru_cb);
		saorao_cb = (CheckBox)view.findViewById(R.id.saorao_cb);
		zhengzhi_cb = (CheckBox)view.findViewById(R.id.zhengzhi_cb);
		qingquan_cb = (CheckBox)view.findViewById(R.id.qinquan_cb);
		addition_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows 50 minus the current length, so 12 typed characters display 38.
				text_sum_tv.setText(50 - s.length() + "");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
		case R.id.title_commit:
			String uid = TeMeApp.getInstance().getCurrentUser().getUid();
			// Joins the list's toString with the trimmed extra text; labels A and B plus text x
			// give "[A, B],x", and with no extra text a trailing comma is left.
			String reason = list.toString() + "," + addition_et.getText().toString().trim();
			// Submission is refused only when no label is checked and the trimmed text is empty;
			// either one alone is enough.
			if (list.isEmpty() && TextUtils.isEmpty(addition_et.getText().toString().trim())) {
				showToast("举报理由不能为空");
				return;
			}
			// With an empty uid nothing is sent and no dialog appears; otherwise the loading
			// dialog stays up until the matching event arrives.
			if (!TextUtils.isEmpty(uid)) {
				mActivity.showLoadingDialog("");
				OtherEngine1.getInstance().accuse(mActivity,requestcode, uid, reason, post_id ,oid);
			}
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_commit.setOnClickListener(this);
		seqing_cb.setOnCheckedChangeListener(this);
		qizha_cb.setOnCheckedChangeListener(this);
		wuru_cb.setOnCheckedChangeListener(this);
		saorao_cb.setOnCheckedChangeListener(this);
		zhengzhi_cb.setOnCheckedChangeListener(this);
		qingquan_cb.setOnCheckedChangeListener(this);
	}

	@Override
	protected void processLogic() {
		// greenrobot EventBus throws on a second register of the same subscriber, so the check
		// makes repeated calls harmless.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		list = new ArrayList<String>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			oid = bundle.getString("oid");
			post_id = bundle.getString("post_id");
		}
	}

	/**
	 * Labels are added on check and removed by value on uncheck, so each appears at most once
	 * while checks and unchecks alternate, in the order they were checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.seqing_cb:
			if (isChecked) {
				list.add("色情");
			}else{
				list.remove("色情");
			}
			break;
		case R.id.qizha_cb:
			if (isChecked) {
				list.add("欺诈");
			}else{
				list.remove("欺诈");
			}
			break;
		case R.id.wuru_cb:
			if (isChecked) {
				list.add("侮辱");
			}else{
				list.remove("侮辱");
			}
			break;
		case R.id.saorao_cb:
			if (isChecked) {
				list.add("骚扰");
			}else{
				list.remove("骚扰");
			}
			break;
		case R.id.zhengzhi_cb:
			if (isChecked) {
				list.add("政治");
			}else{
				list.remove("政治");
			}
			break;
		case R.id.qinquan_cb:
			if (isChecked) {
				list.add("侵权");
			}else{
				list.remove("侵权");
			}
			break;
		}
	}
	
	@Override
	public void onEventMainThread(EventMessage msg) {
		int requestCode = msg.getRequestCode();
		// On failure the dialog is closed but the page stays open, so the user can submit again.
		if (requestCode == requestcode && msg.getType().equals(OtherEngine1.getInstance().TAG)) {
			mActivity.dismissLoadingDialog();
			boolean success = msg.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if (success) {
				popBackStack();
			}
		}
	}
}
