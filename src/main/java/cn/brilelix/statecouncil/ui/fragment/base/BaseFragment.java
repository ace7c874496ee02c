package cn.brilelix.statecouncil.ui.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;

import java.util.Map;

/**
 * 类名：BaseFragment Fragment 基类
 */

public class BaseFragment extends Fragment{
    /**  是否摧毁 */
    protected boolean isDestroy;

    /**
     * 打开新Activity
     * @param pClass
     * @param cxt
     */
    protected void openActivity(Class<?> pClass, FragmentActivity cxt){
        ((BaseActivity)cxt).openActivity(pClass);
    }

    /**
     * 打开新Activity
     * @param pClass
     * @param cxt
     */
    protected void openActivity(Class<?> pClass, FragmentActivity cxt,Map<String, Object> map){
        ((BaseActivity)cxt).openActivity(pClass,map);
    }
    /**
     * 打开新Activity
     * @param pClass
     * @param cxt
     */
    protected void openActivity(Class<?> pClass, FragmentActivity cxt,String pKey, Object pValue){
        ((BaseActivity)cxt).openActivity(pClass,pKey,pValue);
    }
    /**
     * 显示Fragment
     * @param id  //切换至的Fragment布局id
     * @param cxt
     * @param fragment 切换fragment
     * @param tag 切换fragment tag
     * @return
     */
    protected  int showFragment(int id,FragmentActivity cxt,Fragment fragment,String tag) {
       // Hands the transaction to the host activity, so cxt must be a BaseActivity or the cast
       // throws ClassCastException; the returned int is whatever that activity returns.
       return ((BaseActivity)cxt).showFragment(id,fragment,tag);
    }
    /**
     * 显示Fragment
     * @param id  //切换至的Fragment布局id
     * @param cxt
     * @param fragment 切换fragment
     * @param tag 切换fragment tag
     * @return
     */
    protected  int showFragmentCanBackStack(int id,FragmentActivity cxt,Fragment fragment,String tag) {
      // Same cast rule as showFragment; back-stack handling is left to the host activity's method.
      return   ((BaseActivity)cxt).showFragmentCanBackStack(id,fragment,tag);
    }
    /**
     * 将Fragment从栈移除
     */
    protected  void popBackStack(FragmentActivity cxt) {
        ((BaseActivity)cxt).popBackStack();
    }

    /**
     * 设置背景
     * @param colorId
     */
    protected void setBackground(int colorId){
        // getView() is null before onCreateView and after onDestroyView, so call this only while
        // the view exists.
        getView().setBackgroundResource(colorId);
    }
    /**
     * 获取是否显示图片
     */
    protected boolean isShowPic(FragmentActivity cxt) {
      // With no activity attached, pictures default to shown rather than failing on the cast.
      return cxt==null? true: ((BaseActivity)cxt).isShowPic();
    }

    /**
     *显示Toast提示,可在非UI线程调用
     */
    protected void showToastInUI(FragmentActivity cxt, Object desc){
        ((BaseActivity)cxt).showToastInUI(desc);
    }

    /**
     * 摧毁Fragment
     */
    @Override
    public void onDestroy() {
        // The flag is set only after the framework's own teardown has run.
        super.onDestroy();
        // Background callbacks check this flag before touching views, so it must be set even when
        // no activity is attached.
        isDestroy=true;
        // The dialog belongs to the activity; without one there is nothing to dismiss and the cast
        // would fail on null.
        if(getActivity() !=null)
            dismissProgressDialog(getActivity());
    }
    /**
     * 显示进度条
     *
     * @param cxt
     * @param pTitleResID
     * @param pMessageResID
     */
    protected void showProgressDialog(FragmentActivity cxt, int pTitleResID, int pMessageResID) {
        ((BaseActivity)cxt).showProgressDialog(pTitleResID,pMessageResID);
    }
    /**
     * 隐藏进度条
     *@param cxt
     */
    protected void dismissProgressDialog(FragmentActivity cxt) {
        ((BaseActivity)cxt).dismissProgressDialog();
    }
    /**
     * 判断是否快速点击
     * @param cxt
     * @return
     */
    protected boolean hasClick(FragmentActivity cxt){
      // Only forwards the check; the click-interval rule lives in BaseActivity.
      return ((BaseActivity)cxt).hasClick();
    }
    // 显示view的状态
    protected void showView(View v, int isShow){
        // A missing view is ignored, so callers can pass views that were never bound.
        if(v==null)
            return;
        // isShow takes View.VISIBLE, View.INVISIBLE or View.GONE; visibility is set only when it
        // changes.
        if(v.getVisibility() !=isShow)
            v.setVisibility(isShow);
    }
}
