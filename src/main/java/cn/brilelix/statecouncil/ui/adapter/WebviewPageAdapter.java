/*
 * Pages through a caller-supplied list of web view fragments. The list is stored by reference, so
 * the page count and the pages follow later changes to it once the pager is told through
 * notifyDataSetChanged.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.brilelix.statecouncil.ui.fragment.WebviewFragment;

import java.util.List;

public class WebviewPageAdapter extends FragmentStatePagerAdapter {

    private List<WebviewFragment> mWebviewFragments;

    public WebviewPageAdapter(FragmentManager fm, List<WebviewFragment> webviewFragments) {
        super(fm);
        this.mWebviewFragments = webviewFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mWebviewFragments.get(position);
    }

    @Override
    public int getCount() {
        return mWebviewFragments.size();
    }


}
