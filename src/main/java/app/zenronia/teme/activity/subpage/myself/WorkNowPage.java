/*
 * Lets the user choose a current company and role by opening CompanyPage and AsRolePage, then
 * hands the choices back to the page that opened it. Names passed in the arguments are shown
 * first. Picks returned through onFragmentResult replace them on screen and are kept in company
 * and role. Tapping complete packs those two objects into a bundle and pops back with it.
 */
package app.zenronia.teme.activity.subpage.myself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.publish.AsRolePage;
import app.zenronia.teme.activity.mainpage.publish.CompanyPage;
import app.zenronia.teme.bean.TeMeCompanyBean;
import app.zenronia.teme.bean.TeMeRoleBean;

import com.zenronia.TeMe.R;

public class WorkNowPage extends BaseSubFragment {
	private ImageView title_back_img;
	private TextView company_tv,role_tv, complete_tv;
	private TeMeCompanyBean company;
	private TeMeRoleBean role;
	/**
	 * Copied from the returned company in onFragmentResult; company_name drives the label text.
	 */
	private String company_name, company_id;

	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.page_sub_myself_work_now, container, false);
	}

	@Override
	protected void findViewById(View view) {
		title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
		company_tv = (TextView) view.findViewById(R.id.company_et);
		role_tv = (TextView) view.findViewById(R.id.position_et);
		complete_tv = (TextView) view.findViewById(R.id.complete_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_img :
				popBackStack();
				mActivity.colseSoftInputMethod(title_back_img);
				break;
			case R.id.complete_tv :
				complete();
				break;
			case R.id.company_et :
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
				        CompanyPage.class.getName(), null);
				break;
			case R.id.position_et :
				mActivity.changeSubFragment(this, mActivity.fragment_content_id,
				        AsRolePage.class.getName(), null);
				break;
			default :
				break;
		}
	}

	private void complete() {
		mActivity.colseSoftInputMethod(title_back_img);
		Bundle bundle = new Bundle();
		// company is put even when no company was picked, while role is put only when one was.
		bundle.putSerializable("company", company);
		if (role != null)
			bundle.putSerializable("role", role);
		popBackStack(bundle, true);
		mActivity.colseSoftInputMethod(title_back_img);
	}

	@Override
	protected void setListener() {
		title_back_img.setOnClickListener(this);
		complete_tv.setOnClickListener(this);
		company_tv.setOnClickListener(this);
		role_tv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Bundle bundle = getArguments();
		// getArguments() must not be null; either name may be absent, which leaves the label's
		// layout text in place.
		String company_name = bundle.getString("company_name");
		String role_name = bundle.getString("role_name");
		if (!TextUtils.isEmpty(company_name)) {
			company_tv.setText(company_name);
		}

		if (!TextUtils.isEmpty(role_name)) {
			role_tv.setText(role_name);
		}
	}

	@Override
	public void onFragmentResult(Fragment fragment, Bundle bundle) {
		if (fragment instanceof CompanyPage) {
			if (null != bundle) {
				// A null company here also clears the stored company, while company_name and
				// company_id keep their values from any earlier pick.
				company = (TeMeCompanyBean) bundle.getSerializable("company");
				if (null != company) {
					company_name = company.getName();
					company_id = company.getCompany_id();
				}
				if (!TextUtils.isEmpty(company_name)) {
					// Show only the part after the ":" prefix
					if (company_name.contains(":")) {
						// The name is split on ":" and the second piece is shown; for example,
						// "X:Y" shows "Y".
						String name = company_name.split(":")[1];
						company_tv.setText(name);
					} else {
						company_tv.setText(company_name);
					}

				}
			}
		}  else if (fragment instanceof AsRolePage) {
			if(null!=bundle){
				// A null role from the bundle clears the stored role, so complete then leaves it
				// out, but the label keeps its old text.
				role = (TeMeRoleBean) bundle.getSerializable("role");
				if (role != null) {
					role_tv.setText(role.getRole_name());
				}
			}
			
		}
	}
}
