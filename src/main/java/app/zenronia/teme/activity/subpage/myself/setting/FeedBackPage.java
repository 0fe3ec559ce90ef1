/*
 * Collects feedback text, shows a running character count, and sends the text for the current user
 * through the user engine. processLogic registers on the EventBus and attaches the counter.
 * Submitting pops the page and sends the request, and onEventMainThread reports the result,
 * matched by POST_SUGGESTION and the engine's TAG.
 */
package app.zenronia.teme.activity.subpage.myself.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.UserBean;
import app.zenronia.teme.engine.UserEngine;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.util.L;
import com.util.StringUtils;
import com.zenronia.TeMe.R;

/**问题反馈
 * 
 * 
 * */
public class FeedBackPage extends BaseSubFragment
{
	private EditText mFeedbackContent;
	private EditText mFeedbackMail;
	private Button mSubmit;
	private TextView hint_num_tv;
	private int POST_SUGGESTION = 20024;
	private View title_back_img;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_myself_setting_feedback, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_back_img = view.findViewById(R.id.title_back_img);
        mFeedbackContent = (EditText) view.findViewById(R.id.feedback_content);
        hint_num_tv = (TextView) view.findViewById(R.id.hint_num_tv);
        mSubmit = (Button) view.findViewById(R.id.submit);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_img:
			mActivity.colseSoftInputMethod(title_back_img);
			popBackStack();
			break;
		case R.id.submit:
			String content = mFeedbackContent.getText().toString();
			// Empty text is refused with a toast and the page stays open.
			if (!StringUtils.isEmpty(content))
			{
			    // The page is left and the keyboard closed before the request goes out, so the
			    // user does not wait on this screen for the result.
			    popBackStack();
			    mActivity.colseSoftInputMethod(title_back_img);
				UserBean user = TeMeApp.getInstance().getCurrentUser();
				// With no logged-in user the page still closes but nothing is sent.
				if(user!=null)
				UserEngine.getInstance().post_suggestion(mActivity, POST_SUGGESTION, user.getUid(), content);
			} else
			{
				showToast("意见不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener()
	{
		title_back_img.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
		// The watcher reads the field itself rather than the Editable it is given; only the
		// after-change callback does any work.
		mFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String feedback = mFeedbackContent.getText().toString();
                // The label shows the length against a limit of 200, for example 12 typed
                // characters give "12/200"; past 200 it keeps its last value.
                if (feedback != null & feedback.length() <= 200) {
                    hint_num_tv.setText(feedback.length() + "/200");
                }
            }
        });
	}
	
	@Override
	public void onEventMainThread(EventMessage event)
	{
		int requestCode = event.getRequestCode();
		if(requestCode==POST_SUGGESTION&&event.getType().equals(UserEngine.getInstance().TAG)){
			mActivity.dismissLoadingDialog();
			boolean success=event.getBundle().getBoolean("success");
			// Only success reaches the user; a failure is just logged.
			if(success)
				showToast("反馈成功");
			else
				L.e("反馈失败");
		}
	}
}
