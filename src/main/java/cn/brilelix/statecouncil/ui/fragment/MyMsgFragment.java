/*
 * Shows a user's messages under three fixed-width tabs: all, replied and unreplied. setUpViews
 * applies the tab theme, then rebuilds the pager's pages. It clears mTabPageAdapter and adds one
 * MyMsgListFragment_ per label, each given the tab position and userId. Nothing is built when
 * there is no page adapter.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.base.BaseTabFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.tablayout)
public class MyMsgFragment extends BaseTabFragment {

    public static final String TAG = MyMsgFragment.class.getName();

    String[] types = {"全部", "已回复", "未回复"};

    @FragmentArg
    int userId;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setTabLayoutTheme();
        setTabFragment();
    }


    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            mTabPageAdapter.clear();
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setPadding(0, 0, 0, 0);
            tabLayout.setBackgroundResource(R.color.colorWhite);
            // One page per label, in the order of types.
            for (int i = 0; i < types.length; i++) {
                MyMsgListFragment fragment = new MyMsgListFragment_();
                Bundle bundle = new Bundle();
                // MyMsgListFragment sends this position as its isReply value, so tabs 0, 1 and 2
                // request 0, 1 and 2.
                bundle.putInt("index", i);
                bundle.putInt("userId", userId);
                fragment.setArguments(bundle);
                mTabPageAdapter.addFragment(fragment, types[i]);
            }
            // Notifies once, after all pages are added.
            mTabPageAdapter.notifyDataSetChanged();
        }

    }


}
