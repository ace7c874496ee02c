package cn.brilelix.statecouncil.ui.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.brilelix.statecouncil.ui.adapter.base.TabPageAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 旧版标签页 Fragment 基类（布局 include_list_viewpager）：子类在 setupViewPager 里往 adapter 加页
 */
@EFragment
public abstract class BaseNaviFragment extends BaseFragment {
    @ViewById
    public TabLayout tabs;
    @ViewById
    protected ViewPager viewpager;
    protected TabPageAdapter adapter;

    // 开始时显示的页
    protected abstract int getTabIndex();

    @AfterViews
    protected void setUpTabs() {
        setupViewPager(viewpager);
        viewpager.setCurrentItem(getTabIndex());
    }

    protected void setupViewPager(ViewPager viewPager) {
        adapter = new TabPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }
}
