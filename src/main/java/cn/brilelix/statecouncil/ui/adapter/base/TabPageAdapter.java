/*
 * Backs a tabbed pager with two parallel lists, the fragments and their tab titles. The two lists
 * stay index-aligned only when they are changed together through addFragment, clear and the remove
 * methods. getItemPosition reports a fragment still in the list as unchanged and any other as
 * gone, so after notifyDataSetChanged the pager drops removed pages. removeItemAndUpdateAdapter
 * finds the fragments whose "url" argument matches a category, removes each one together with that
 * category's name, and then refreshes.
 */
package cn.brilelix.statecouncil.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.util.MSaveList;

import java.util.ArrayList;
import java.util.List;

public class TabPageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments = new MSaveList<>();
    private List<String> mFragmentTitles = new MSaveList<>();

    public TabPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default treats every page as unchanged, so returning POSITION_NONE for fragments no
        // longer held is what lets removed pages disappear.
        return object instanceof Fragment && mFragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    public void clear() {
        mFragmentTitles.clear();
        mFragments.clear();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);
    }

    public void removeFragment(List<Fragment> fragments, List<String> title) {
        mFragments.removeAll(fragments);
        mFragmentTitles.removeAll(title);

    }

    /**
     * 删除Item
     */
    public void removeItemAndUpdateAdapter(List<RootCategory> tempRoot) {
        List<Fragment> tempFragments = new ArrayList<>();
        List<String> tempTitles = new ArrayList<>();

        if (this == null) return;

        for (Fragment fragment : this.getFragments()) {
            for (RootCategory it : tempRoot) {
                // Every fragment must have arguments with a non-null "url". A fragment that
                // matches several categories is collected once per match, each time with that
                // category's name.
                if ((fragment.getArguments().get("url")).equals(it.getUrl())) {
                    tempFragments.add(fragment);
                    tempTitles.add(it.getName());
                }
            }
        }
        removeFragment(tempFragments, tempTitles);
        // Makes the pager query getItemPosition, which now returns POSITION_NONE for the removed
        // fragments.
        notifyDataSetChanged();
    }

}
