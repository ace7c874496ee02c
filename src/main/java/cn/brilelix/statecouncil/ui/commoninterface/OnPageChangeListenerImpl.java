package cn.brilelix.statecouncil.ui.commoninterface;

import android.support.v4.view.ViewPager;

/**
 * ViewPager.OnPageChangeListener 的空实现，子类只重写需要的方法
 */
public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
