package cn.brilelix.statecouncil.ui.activity.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.net.PageManager;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.ui.view.MyLoadingMoreFooter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 当前类具有进度加载动画，recycleview,加载更多动画等（BaseRecycleFragment 的 Activity 版）
 */
@EActivity
public abstract class BaseRecycleActivity extends BaseThemeActivity implements BaseAdapter.AdapterItemClickListen {

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected LinearLayout buffer; // 加载进度

    @ViewById
    protected TextView noData; // 没有数据

    @ViewById
    protected XRecyclerView xrecycleview;

    protected PageManager mPageManager;

    protected BaseAdapter mBaseAdapter;

    // 子类各有自己的 @AfterViews setViews()，所以这里叫 setUpViews
    @AfterViews
    protected void setUpViews() {
        mPageManager = new PageManager(0);
        setAdapter();
        showView(buffer, View.VISIBLE);
        loadData();
    }

    //设置adapter
    protected void setAdapter() {
        mBaseAdapter = setBaAdapter();
        xrecycleview.setLoadingListener(new MyLoadingListener());
        mBaseAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mBaseAdapter);
    }

    //默认的监听接口：按条目类型组装参数并打开网页（参数同 BaseRecycleFragment）
    @Override
    public void onAdapterItemClickListen(Object o) {
        openActivity(WebViewActivity_.class, BaseRecycleFragment.webViewArgs(o));
    }

    /**
     * adapter 的子类提供
     */
    protected abstract BaseAdapter setBaAdapter();

    /**
     * 加载数据 ，子类提供
     */
    protected abstract void loadData();

    //没有更多的footer
    protected void setNoMoreFooter() {
        xrecycleview.addFootView(new MyLoadingMoreFooter(this));
    }

    @UiThread
    protected void loadError() {
        if (!isDestroy) {
            showView(noData, View.VISIBLE);
            showView(buffer, View.GONE);
            noData.setText(R.string.serverdata_error);
            if (mPageManager.getPageIndex() == 0) {
                xrecycleview.refreshComplete();  //刷新完成
            } else {
                mPageManager.setPageIndex(mPageManager.getPageIndex() - 1);
                xrecycleview.loadMoreComplete();  //加载更多完成
            }
        }
    }

    class MyLoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            xrecycleview.reset();
            mPageManager.setPageIndex(0);  // 刷新
            loadData();
        }

        @Override
        public void onLoadMore() {
            if (mPageManager.getPageIndex() >= mPageManager.getPageCount() - 1) {
                xrecycleview.setIsnomore(true);
            } else {
                mPageManager.setPageIndex(mPageManager.getPageIndex() + 1);
                loadData();   // 加载更多
            }
        }
    }

    @UiThread
    protected void refreshView() {
        showView(buffer, View.GONE);  // 第一次加载数据
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();  //刷新 adapter
            if (mPageManager.getPageIndex() == 0) {
                xrecycleview.refreshComplete();  //刷新完成
            } else {
                xrecycleview.loadMoreComplete();  //加载更多完成
            }
            showView(noData, mBaseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);  //显示没有数据
        }
    }

    @Override
    protected void onDestroy() {
        mBaseAdapter = null;
        super.onDestroy();
    }
}
