/*
 * Feeds a view pager from a list of ParcelPage entries, each giving one tab's title and its
 * fragment. Count, titles and fragments are all read from that one list.
 */
package app.zenronia.teme.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.zenronia.teme.bean.ParcelPage;

import java.util.List;

/**
 * 我的主页下面的切换页面 <br/>
 */

public class MyPageAdapter extends FragmentPagerAdapter {
    private Activity mActivity; // 当前界面
    private List<ParcelPage> mParcelPages; // 切换页面内容，title和fragment

    public MyPageAdapter(FragmentManager fm, Activity activity, List<ParcelPage> parcelPages) {
        super(fm);
        mActivity = activity;
        mParcelPages = parcelPages; // 切换页面内容
    }


    public MyPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mParcelPages.get(position).getDescribe();
    }

    @Override
    public int getCount() {
        return mParcelPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has not already created a fragment for
        // that position.
        return mParcelPages.get(position).getFragment();
    }

}
