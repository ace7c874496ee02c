/*
 * Sets up tabbed screens: after views are injected it attaches a TabPageAdapter built on the child
 * fragment manager to the ViewPager and links the TabLayout to it, so the tabs follow the
 * adapter's pages. On every resume the tab colours are set again from the current theme.
 * Subclasses fill mTabPageAdapter and may pick a tab with setSelectTabIndex.
 */
package cn.brilelix.statecouncil.ui.fragment.base;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.ui.adapter.base.TabPageAdapter;

import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 类名：BaseTabFragment
 * tab 布局的 Fragment  的基本Fragment
 */
@EFragment
public class BaseTabFragment extends BaseFragment {
    @ViewById
    protected TabLayout tabLayout;
    @ViewById
    protected ViewPager viewPager;
    protected TabPageAdapter mTabPageAdapter; //TabPage  适配器

    @AfterViews
    protected void setUpViews() {
        // The child fragment manager is used because the pages are fragments nested in this one.
        mTabPageAdapter = new TabPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(mTabPageAdapter); //适配器设值
        tabLayout.setupWithViewPager(viewPager); //tabLayout和ViewPager绑定
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, so a theme changed elsewhere shows when the user returns to this
        // screen.
        setTabLayoutTheme();
    }

    /**
     * 设置tabLayout选择位置
     * @param index 选择的位置
     */
    protected void setSelectTabIndex(int index){
        // The bound is the size of RootCategory.selectedCategoryList, not the tab count. A tab is
        // selected only when the index is below that size and at least one tab exists.
        if(!(index<RootCategory.selectedCategoryList.size()))
            return;
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(index).select();
        }
    }
    //设置tablayout 主题：1 红，2 绿，3 蓝
    protected void setTabLayoutTheme(){
        // Any value other than 1, 2 or 3 falls back to red, the same as 1.
        int currentTheme = ThemeHelper.getTheme(getActivity());
        switch (currentTheme) {
            case 1:
                setTabLayoutColor(R.color.red_color_primary);
                break;
            case 2:
                setTabLayoutColor(R.color.green_color_primary);
                break;
            case 3:
                setTabLayoutColor(R.color.blue_color_primary);
                break;
            default:
                setTabLayoutColor(R.color.red_color_primary);
                break;
        }
    }
    //设置tabLayout状态
    private void setTabLayoutColor(int colorId) {
        // Unselected tab text keeps one fixed colour, while selected text and the indicator take
        // the theme colour.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tablayout_textcolor1), ContextCompat.getColor(getActivity(), colorId));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), colorId));
    }
    @Override
    public void onDestroy() {
        mTabPageAdapter=null;
        super.onDestroy();
    }
}
