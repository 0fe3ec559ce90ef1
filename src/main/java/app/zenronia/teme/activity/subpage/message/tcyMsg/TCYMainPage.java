/*
 * Hosts three message sub-pages in a ViewPager behind three title views and keeps the title colors
 * in step with the page shown. findViewById builds the pages and the adapter in a fixed order:
 * index 0 SiXinPage, 1 PingTaiPage, 2 XiangmuPage. onClick maps each title to one of these
 * indexes, and onPageSelected maps an index back to title colors, so all three places must change
 * together if the order changes. processLogic selects the first page and posts a refresh event to
 * MessagePage.
 */
package app.zenronia.teme.activity.subpage.message.tcyMsg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.zenronia.teme.activity.base.BaseSubFragment;
import app.zenronia.teme.activity.mainpage.MessagePage;
import app.zenronia.teme.bean.ParcelPage;

import de.greenrobot.event.EventBus;
import com.event.EventMessage;
import com.zenronia.TeMe.R;

import java.util.ArrayList;

/**
 * 说明： 特创益消息
 */

public class TCYMainPage extends BaseSubFragment {
    private ImageView title_back_img;
    private TextView title_msg_tv;
    private TextView title_pingtai_tv;
    private TextView title_xiangmu_tv;
    private ViewPager main_msg_pager;
    /**
     * The order in this list is the page index used by onClick and onPageSelected.
     */
    private ArrayList<ParcelPage> parcelPages;
    private PingTaiPage pingTaiPage;
    private SiXinPage siXinPage;
    private XiangmuPage xiangmuPage;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.page_sub_message_tcy_main, container, false);
    }

    @Override
    protected void findViewById(View view) {
        title_back_img = (ImageView) view.findViewById(R.id.title_back_img);
        main_msg_pager = (ViewPager) view.findViewById(R.id.main_discover_pager);
        title_msg_tv = (TextView) view.findViewById(R.id.title_msg_tv);
        title_pingtai_tv = (TextView) view.findViewById(R.id.title_pingtai_tv);
        title_xiangmu_tv = (TextView) view.findViewById(R.id.title_xiangmu_tv);

        // New sub-page instances are created every time findViewById runs, and they reach the
        // pager wrapped in ParcelPage with a title.
        pingTaiPage = new PingTaiPage();
        siXinPage = new SiXinPage();
        xiangmuPage = new XiangmuPage();
        parcelPages = new ArrayList<>();
        parcelPages.add(new ParcelPage("私信", siXinPage));
        parcelPages.add(new ParcelPage("平台", pingTaiPage));
        parcelPages.add(new ParcelPage("项目", xiangmuPage));
        // The adapter uses the activity's subFragmentManager, not a child manager of this
        // fragment.
        main_msg_pager.setAdapter(new MyAdapter(mActivity.subFragmentManager, parcelPages));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                popBackStack();
                break;
            case R.id.title_msg_tv:
                // The clicked title is colored here. setCurrentItem then moves the pager, and
                // onPageSelected recolors all three titles when the page changes.
                title_msg_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                title_pingtai_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                title_xiangmu_tv.setVisibility(View.VISIBLE);
                main_msg_pager.setCurrentItem(0);
                mActivity.colseSoftInputMethod(title_msg_tv);
                break;
            case R.id.title_pingtai_tv:
                title_pingtai_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                title_msg_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                title_xiangmu_tv.setVisibility(View.VISIBLE);
                main_msg_pager.setCurrentItem(1);
                mActivity.colseSoftInputMethod(title_pingtai_tv);
                break;
            case R.id.title_xiangmu_tv:
                title_xiangmu_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                title_msg_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                title_pingtai_tv.setVisibility(View.VISIBLE);
                main_msg_pager.setCurrentItem(2);
                mActivity.colseSoftInputMethod(title_xiangmu_tv);
                break;
        }
    }

    @Override
    protected void setListener() {
        title_msg_tv.setOnClickListener(this);
        title_back_img.setOnClickListener(this);
        title_pingtai_tv.setOnClickListener(this);
        title_xiangmu_tv.setOnClickListener(this);
        // A swipe reaches only this listener, so this is what keeps the title colors matched to
        // the page after a swipe. Each branch sets all three colors, so no earlier highlight is
        // left behind.
        main_msg_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    title_msg_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                    title_pingtai_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    title_xiangmu_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                } else if (position == 1) {
                    title_msg_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    title_pingtai_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                    title_xiangmu_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                } else if (position == 2){
                    title_msg_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    title_pingtai_tv.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    title_xiangmu_tv.setTextColor(mActivity.getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void processLogic() {
        // performClick runs the title_msg_tv case of onClick, selecting page 0 and coloring its
        // title. It reaches onClick only because setListener registered this fragment as the click
        // listener.
        title_msg_tv.performClick();
        // Sent through the default EventBus with MessagePage's code and TAG so MessagePage can
        // refresh; the event carries no bundle.
        EventBus.getDefault().post(new EventMessage(MessagePage.FRESH_t_msg_CODE, MessagePage.TAG, null));
    }


    /**
     * Serves the fragments from the ParcelPage list in list order, with getCount equal to the list
     * size.
     */
    class MyAdapter extends FragmentPagerAdapter {
        ArrayList<ParcelPage> parcelPages;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyAdapter(FragmentManager fm,
                         ArrayList<ParcelPage> parcelPages) {
            super(fm);
            // getCount and getItem read this list, which is the same list built in findViewById.
            this.parcelPages = parcelPages;
        }

        @Override
        public int getCount() {
            return parcelPages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return parcelPages.get(position).getFragment();
        }
    }

}
