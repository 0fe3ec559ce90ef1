/*
 * Shows one team member's role detail for a product and lets the signed-in user support or
 * question that member. processLogic reads the "teMeProductDetail" and "role" Serializable
 * arguments, fills the header from the role bean, registers on EventBus and asks OtherEngine1 for
 * the conform list. Replies arrive later in onEventMainThread, matched by request code and
 * OtherEngine1's TAG. A successful support, or a successful question event carrying
 * QuestionPage.QUESTION_CODE, starts another conform_list request. The list reply then sets both
 * counters, chooses whether state_ll or rl_shenhe_success_state is visible, and refills the
 * adapter.
 */
package app.zenronia.teme.activity.mainpage.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zenronia.teme.AppConstants;
import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.subpage.QuestionPage;
import app.zenronia.teme.adapter.ProductTeamDetailAdapter;
import app.zenronia.teme.application.TeMeApp;
import app.zenronia.teme.bean.TeMeConformListBean;
import app.zenronia.teme.bean.TeMeProductDetail;
import app.zenronia.teme.bean.TeMeRoleBean;
import app.zenronia.teme.engine.OtherEngine1;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.manager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.StringUtils;
import com.view.common.CircleImageView;
import com.view.pulltorefresh.PullToRefreshBase;
import com.view.pulltorefresh.PullToRefreshListView;
import com.zenronia.TeMe.R;

/**
 * 类描述：团队信息详细页面
 */
public class ProductTeamDetailPage extends BaseSubFragment {
	
	private View title_back_img;
	private PullToRefreshListView state_list;
	private Button question_bt ;
	private Button support_bt ;
	private ProductTeamDetailAdapter adapter;
	private CircleImageView head_portrait_img;//人物头像
	private TextView people_name;//人物名称
	private TextView people_zhiwei;//人物角色
	private TextView  support_user_count_tv;//支持
	private TextView  query_user_count_tv;//疑惑
	private LinearLayout state_ll;//疑惑与支持的布局文件
	private RelativeLayout rl_shenhe_success_state;//审核通过后疑惑 (审核通过后显示)
	private TeMeRoleBean rolebean;//人物个人信息的集合
	private TeMeProductDetail teMeProductDetail;
	/**
	 * Passed to conform_join and matched in onEventMainThread to pick out the reply to a support
	 * request.
	 */
	private int conform_join_requestCode=20054;//支持框接口
	/**
	 * Shared by every conform_list call on this page, both the first load and the refreshes after
	 * support or question, so all of their replies go through one branch.
	 */
	private int GET_CONFORM_LIST=20064;//获取支持疑惑列表

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		View productLayout = inflater.inflate(R.layout.page_sub_detail_person, container, false);
		return productLayout;
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = view.findViewById(R.id.title_back_img);
		state_list = (PullToRefreshListView)view.findViewById(R.id.state_list);
		question_bt = (Button) view.findViewById(R.id.question_bt);
		support_bt = (Button) view.findViewById(R.id.support_bt);
		head_portrait_img = (CircleImageView) view.findViewById(R.id.head_portrait_img);
		people_name = (TextView) view.findViewById(R.id.people_name);
		people_zhiwei = (TextView) view.findViewById(R.id.people_zhiwei);
		support_user_count_tv  = (TextView) view.findViewById(R.id.support_user_count_tv );
		query_user_count_tv = (TextView) view.findViewById(R.id.query_user_count_tv);
		state_ll = (LinearLayout) view.findViewById(R.id.state_ll);
		rl_shenhe_success_state = (RelativeLayout) view.findViewById(R.id.rl_shenhe_success_state);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_img:
			popBackStack();
			break;
			
		case R.id.support_bt://支持框
			// A blank uid counts as not signed in, so only the login dialog is shown and no
			// request is sent.
			if(StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())){
				TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			}else{
				// Support needs both argument beans and an isjoined value of exactly "1"; any
				// other case only shows the toast. The request sends the role's post_join_id, the
				// current uid, the post id and a fixed "1".
				if(rolebean!=null&&teMeProductDetail!=null&&"1".equals(teMeProductDetail.getIsjoined())){
					 OtherEngine1.getInstance().conform_join(mActivity, conform_join_requestCode,//调用支持人物角色/词条详情接口
							rolebean.get_user().getPost_join_id(), TeMeApp.getInstance().getCurrentUser().getUid(),
							teMeProductDetail.getPost_id(), "1", null);
				}else{
					showToast("认领或参与后才可认同");
				}
			}
			break;
		case R.id.question_bt:
			if(StringUtils.isEmpty(TeMeApp.getInstance().getCurrentUser().getUid())){
				TeMeApp.getInstance().showNeedLoginDialog(mActivity, null);
			}else{
				if(rolebean!=null&&teMeProductDetail!=null&&"1".equals(teMeProductDetail.getIsjoined())){
					// The question screen gets the ids under the keys "Post_join_id" and
					// "Post_id"; a successful question comes back here as a QUESTION_CODE event.
					Bundle bunlde = new Bundle();
					bunlde.putString("Post_join_id",  rolebean.get_user().getPost_join_id());
					bunlde.putString("Post_id", teMeProductDetail.getPost_id());
					mActivity.changeSubFragment(this, mActivity.fragment_content_id, QuestionPage.class.getName(),bunlde);
				}else{
					showToast("认领或参与后才可质疑");
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		question_bt.setOnClickListener(this);
		support_bt.setOnClickListener(this);
		state_ll.setOnClickListener(this);
		rl_shenhe_success_state.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		//注册事件
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		// Pull-to-refresh is off, so the list changes only when a conform_list reply arrives.
		state_list.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new ProductTeamDetailAdapter(mActivity);
		state_list.setAdapter(adapter);
		Bundle bundle = getArguments();
		if(bundle != null){
			teMeProductDetail=(TeMeProductDetail) bundle.getSerializable("teMeProductDetail");
			rolebean = (TeMeRoleBean) bundle.getSerializable("role");
			if(rolebean != null){
				//加载头像
				ImageLoader.getInstance().displayImage(AppConstants.QiNiuImageURL+rolebean.get_user().getHead_url()+AppConstants.QiNiuThumbMethod,
						head_portrait_img, ImageLoaderManager.getHeadPortraitDisplayImageOptions());
				people_name.setText(rolebean.get_user().getName());
				people_zhiwei.setText(rolebean.getRole_name());
				support_user_count_tv.setText(rolebean.get_user().getConformed_num());
				query_user_count_tv.setText(rolebean.get_user().getUnconformed_num());
				
			}
			 /*
		     * 如果人物角色的认领人时自己 则隐藏疑惑与支持的框 显示质押成功的状态
		    */
			if(TeMeApp.getInstance().getCurrentUser().getUid().equals(rolebean.get_user().getUid())){
				 state_ll.setVisibility(View.GONE);
				 rl_shenhe_success_state.setVisibility(View.VISIBLE);
			 }else{
				 state_ll.setVisibility(View.VISIBLE);
				 rl_shenhe_success_state.setVisibility(View.GONE);
			 }
			// The dialog is closed only in the GET_CONFORM_LIST branch of onEventMainThread.
			mActivity.showLoadingDialog("");
			OtherEngine1.getInstance().conform_list(mActivity, GET_CONFORM_LIST,rolebean.get_user().getPost_join_id(),TeMeApp.getInstance().getCurrentUser().getUid());
		}
		
	}
	
	@Override
	public void onEventMainThread(EventMessage event) {
		int requestCode=event.getRequestCode();
		// The TAG comparison means an event from another engine with the same number is ignored.
		if(requestCode==conform_join_requestCode && event.getType().equals(OtherEngine1.getInstance().TAG)){//调用支持人物详情界面加载接口
			boolean success=event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if(success){
				// The count goes up at once on screen, for example "12" becomes "13". The
				// conform_list reply that follows replaces it with the server's number.
				support_user_count_tv .setText((Integer.valueOf(support_user_count_tv.getText().toString())+1)+"");//认同之后支持框加一
				OtherEngine1.getInstance().conform_list(mActivity, GET_CONFORM_LIST,rolebean.get_user().getPost_join_id(),TeMeApp.getInstance().getCurrentUser().getUid());//在此调用支持人物的人员详情列表来更新数据
			}
		}else if(requestCode==QuestionPage.QUESTION_CODE && event.getType().equals(OtherEngine1.getInstance().TAG)){ //刷新数据
			boolean success=event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if(success){//质疑了之后可以进行刷新数据
				OtherEngine1.getInstance().conform_list(mActivity, GET_CONFORM_LIST,rolebean.get_user().getPost_join_id(),TeMeApp.getInstance().getCurrentUser().getUid());//在此调用支持人物的人员详情列表来更新数据
			}
		}else if(requestCode==GET_CONFORM_LIST && event.getType().equals(OtherEngine1.getInstance().TAG)){ //获取支持疑惑列表
			boolean success= event.getBundle().getBoolean("success");
			mActivity.dismissLoadingDialog();
			if(success){
				TeMeConformListBean dataBeans = (TeMeConformListBean) event.getBundle().getSerializable("dataBeans");
				 // The reply sets both counters and the visibility, so it overrides the local
				 // increment and the owner check.
				 String ifConform = dataBeans.getIsConform();//判断是否支持过当前的个人信息
				 support_user_count_tv.setText(dataBeans.getConform());
				 query_user_count_tv.setText(dataBeans.getUnConform());
				 
				 // "1" means the current user has already supported this member, so the support
				 // and question box is hidden; any other value shows it again.
				 if(ifConform.equals("1")){//支持框
					 state_ll.setVisibility(View.GONE);
					 rl_shenhe_success_state.setVisibility(View.VISIBLE);
				 } else{
					 state_ll.setVisibility(View.VISIBLE);
					 rl_shenhe_success_state.setVisibility(View.GONE);
				 }
				 // The adapter receives the whole reply bean rather than a list.
				 adapter.resetData(dataBeans);
			}
			
		}
	}
}
