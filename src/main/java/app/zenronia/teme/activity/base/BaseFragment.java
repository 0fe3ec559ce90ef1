package app.zenronia.teme.activity.base;

import android.support.v4.app.Fragment;

/**
 * 所有页面的基类
 */
public abstract class BaseFragment extends Fragment {
}
