/*
 * Shows a static clear-chat screen whose only action is the title bar, which pops the page.
 */
package app.zenronia.teme.activity.subpage.myself.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.zenronia.teme.activity.base.BaseSubFragment;

import com.zenronia.TeMe.R;

/**清除聊天记录
 * 
 * 
 * */
public class ClearChatPage extends BaseSubFragment
{
	private View title_rl;
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.page_sub_myself_setting_clearchat, container, false);
	}

	@Override
	protected void findViewById(View view)
	{
		title_rl=view.findViewById(R.id.title_rl);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The whole title bar, not just an icon, acts as the back control.
		case R.id.title_rl:
			popBackStack();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener()
	{
		title_rl.setOnClickListener(this);
	}

	@Override
	protected void processLogic()
	{
		
	}

}
