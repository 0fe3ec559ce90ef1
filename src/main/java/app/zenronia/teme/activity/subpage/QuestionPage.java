/*
 * Lets the user write a reason for questioning a joined post and submit it. processLogic reads the
 * post and join ids from the arguments. On commit, empty text is rejected with a toast; otherwise
 * the page sends the ids, the current user's uid, "2" and the text through OtherEngine1 under
 * QUESTION_CODE and pops back.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.engine.OtherEngine1;

import com.util.StringUtils;
import com.zenronia.TeMe.R;

public class QuestionPage extends BaseSubFragment {

	private View title_back_img;
	private TextView title_commit; // 提交
	private EditText content_et;
	private String post_join_id;
	private String post_id;
	/**
	 * Public and static, so other classes can read the code without an instance.
	 */
	public static int QUESTION_CODE=20055;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_detail_question, container,
				false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		content_et = (EditText) view.findViewById(R.id.content_et);
		title_commit = (TextView) view.findViewById(R.id.title_commit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			// 返回
			popBackStack();
			mActivity.colseSoftInputMethod(title_back_img);
			break;
		case R.id.title_commit:
			mActivity.colseSoftInputMethod(title_commit);
			commit();
			// 提交
			break;
		default:
			break;
		}
	}
	
	private void commit() {
		// The text is trimmed, so input made only of whitespace counts as empty and is rejected.
		String content = content_et.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			showToast("质疑原因不能为空");
			return;
		}
		
		mActivity.showLoadingDialog("");
		// The request is sent only when both ids are present, but the page pops back in either
		// case.
		if (!TextUtils.isEmpty(post_join_id)&&!TextUtils.isEmpty(post_id)) {
			OtherEngine1.getInstance().conform_join(mActivity, QUESTION_CODE, post_join_id, TeMeApp.getInstance().getCurrentUser().getUid(), post_id,"2",content);
		}
		popBackStack();
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		title_commit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Bundle bundle = getArguments();
		// The keys are case-sensitive and must match those the opening page puts in the arguments.
		post_join_id	=bundle.getString("Post_join_id");
		post_id=bundle.getString("Post_id");
	}
}
