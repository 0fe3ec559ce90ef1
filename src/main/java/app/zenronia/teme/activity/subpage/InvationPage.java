/*
 * Shows the name of the post being claimed and offers two ways to invite others to claim it. Each
 * way opens a sub-page with a ready message built from the post's name. processLogic must run
 * before any click, because both rows read prodetail from the arguments. Back and "完成" behave the
 * same way; which kind of return they make depends on isFromDetail.
 */
package app.zenronia.teme.activity.subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.myself.AttentionPage;
import app.zenronia.teme.bean.TeMeProductDetail;

import com.zenronia.TeMe.R;

/**
 * 邀请合作伙伴
 * Invites partners to the post "prodetail": the people one follows (AttentionPage, a row opens the
 * chat with the invitation) or phone contacts by SMS (MobileContactsInvationPage). "完成" goes back;
 * opened after a claim ("isFromDetail" false) it hands a result to the claim page, which closes.
 */
public class InvationPage extends BaseSubFragment {
	private View title_back_img;
	private TextView complete_tv;
	private TextView invation_post_name_tv;
	private RelativeLayout invation_attention_rl;// 我关注的人
	private RelativeLayout invation_contacts_rl;// 手机联系人
	private TeMeProductDetail prodetail;
	private boolean isFromDetail;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_invation, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		complete_tv = (TextView) view.findViewById(R.id.complete_tv);
		invation_post_name_tv = (TextView) view.findViewById(R.id.invation_post_name_tv);
		invation_attention_rl = (RelativeLayout) view.findViewById(R.id.invation_attention_rl);
		invation_contacts_rl = (RelativeLayout) view.findViewById(R.id.invation_contacts_rl);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
		case R.id.complete_tv:
			// Opened from the detail page, the page just pops. Any other opener gets an empty
			// bundle as the result, so only the fact that a result came back carries meaning.
			if (isFromDetail) {
				popBackStack();
			} else {
				popBackStack(new Bundle(), true);
			}
			break;
		case R.id.invation_attention_rl:
			// 关注列表里点一个人就进入聊天，带上邀请的话和项目id
			Bundle bundle = new Bundle();
			// AttentionPage gets the message under "what" together with the post id. For a post
			// named X the message is "我认领了项目《X》，邀请你一起来认领".
			bundle.putString("what", "我认领了项目《" + prodetail.getName() + "》，邀请你一起来认领");
			bundle.putString("post_id", prodetail.getPost_id());
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					AttentionPage.class.getName(), bundle);
			break;
		case R.id.invation_contacts_rl:
			// where是要发的短信内容
			Bundle smsBundle = new Bundle();
			smsBundle.putString("where", "我在特内个认领了项目《" + prodetail.getName() + "》，来开通特内个一起认领吧");
			mActivity.changeSubFragment(this, mActivity.fragment_content_id,
					MobileContactsInvationPage.class.getName(), smsBundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		complete_tv.setOnClickListener(this);
		invation_attention_rl.setOnClickListener(this);
		invation_contacts_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Bundle bundle = getArguments();
		prodetail = (TeMeProductDetail) bundle.getSerializable("prodetail");
		// A missing flag reads as false, so openers that do not set it get the path that returns a
		// result.
		isFromDetail = bundle.getBoolean("isFromDetail");
		// "prodetail" must be in the arguments, because getName is called on it here without a
		// check.
		invation_post_name_tv.setText("项目：" + prodetail.getName());
	}
}
