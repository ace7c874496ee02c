/*
 * Shows the user's messages as three tabs (all, replied, unreplied) over a ViewPager from
 * BaseNaviFragment. setupViewPager adds one MsgListFragmentTab_ per tab and passes it the tab
 * position as "index" and the userId received as a fragment argument, so each tab loads its own
 * filter. The tab strip is colored from the current theme, and the custom-tabs control is hidden.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.base.BaseNaviFragment;

import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.include_list_viewpager)
public class MsgListFragment extends BaseNaviFragment {

    /**
     * Filled from the host activity's "userId" bundle entry; 0 when no stored user was found.
     */
    @FragmentArg
    int userId;

    @ViewById(R.id.tabs) TabLayout mTabLayout;
    @ViewById ImageView showCustomTabs;
    @ViewById LinearLayout showCustomTabsly;

    /**
     * Tab titles; their order fixes the index each tab passes to getMsg: 0 for all, 1 for replied,
     * 2 for unreplied.
     */
    String[] types = {"全部", "已回复", "未回复"};

    @AfterViews
    void init() {
        showCustomTabsly.setVisibility(View.GONE);
        setTabLayoutTheme();
        // These colors are set after setTabLayoutTheme, so they replace the theme colors it just
        // applied.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                getResources().getColor(R.color.tablayout_textcolor2));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tablayout_indicator));
    }

    /**
     * Theme 1 and any unknown value use red, 2 uses green and 3 uses blue, for both the selected
     * tab text and the indicator.
     */
    private void setTabLayoutTheme() {
        int currentTheme = ThemeHelper.getTheme(getContext());
        switch (currentTheme) {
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

    /**
     * Reports 0 to BaseNaviFragment as this screen's tab index.
     */
    @Override
    protected int getTabIndex() {
        return 0;
    }

    /**
     * The TabLayout is linked to the pager before the tab pages are added; notifyDataSetChanged
     * then makes the pager and the tab strip pick up all three pages.
     */
    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setPadding(0, 0, 0, 0);
        mTabLayout.setBackgroundResource(R.color.colorWhite);
        for (int i = 0; i < types.length; i++) {
            Fragment fragment = new MsgListFragmentTab_();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("userId", userId);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, types[i]);
        }
        adapter.notifyDataSetChanged();
    }

}
