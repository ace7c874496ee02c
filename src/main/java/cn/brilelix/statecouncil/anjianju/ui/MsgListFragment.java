/*
 * Builds the tabbed message list. init hides the custom tab toggle and styles the TabLayout, first
 * from the current theme and then with fixed color resources. setupViewPager lets the base class
 * prepare the pager, then adds one MsgListFragmentTab_ per entry in types. Each tab gets its
 * position as "index" plus the userId received through the fragment arguments.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseNaviFragment;

import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.include_list_viewpager)
public class MsgListFragment extends BaseNaviFragment {

    @ViewById(R.id.tabs)
    TabLayout mTabLayout;

    @ViewById
    LinearLayout showCustomTabsly;

    @ViewById
    ImageView showCustomTabs;

    @FragmentArg
    int userId;

    /**
     * Tab titles: all, replied, unreplied. Each title's position is the "index" passed to its tab
     * fragment.
     */
    String types[] = {"全部","已回复","未回复"};

    @AfterViews
    void init() {

        showCustomTabsly.setVisibility(View.GONE);

        //切换颜色
        setTabLayoutTheme();

        mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                getResources().getColor(R.color.tablayout_textcolor2));

        // 设置下划线颜色
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tablayout_indicator));
    }

    private void setTabLayoutTheme() {

        int themePosition = ThemeHelper.getTheme(getContext());

        // Theme 1 and any unknown value use red, 2 uses green and 3 uses blue, for both the
        // selected tab text and the indicator.
        switch (themePosition) {

            case 1:

                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.red_color_primary));

                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary));

                break;

            case 2:

                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.green_color_primary));

                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_color_primary));

                break;

            case 3:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.blue_color_primary));

                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue_color_primary));
                break;
            default:

                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.red_color_primary));

                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary));

                break;
        }

    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected void setupViewPager(ViewPager viewPager) {
        // The adapter used below is set up by the base class, so this call must come before tabs
        // are added.
        super.setupViewPager(viewPager);

        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setPadding(0, 0, 0, 0);
        mTabLayout.setBackgroundResource(R.color.colorWhite);

        // Produces three tabs, one per title, each with its own arguments bundle.
        for (int i = 0; i < types.length; i++) {
            Fragment fragment = new MsgListFragmentTab_();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("userId", userId);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, types[i]);
        }

        // The pager is refreshed once, after all tab fragments are added.
        adapter.notifyDataSetChanged();

    }

}
