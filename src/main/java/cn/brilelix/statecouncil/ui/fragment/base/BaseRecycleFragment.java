/*
 * Runs a list screen with a loading view, an empty or error label, and an XRecyclerView that
 * supports pull-to-refresh and load-more. Once views are injected, setUpViews starts paging at
 * index 0, gets the adapter from the subclass, shows the loading view and calls the subclass's
 * loadData. The subclass reports back through refreshView or loadError, which both read the
 * current page index to decide whether to end a refresh or a load-more. Item clicks come back here
 * and open a web page with arguments from webViewArgs.
 */
package cn.brilelix.statecouncil.ui.fragment.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.data.model.GoJiaoqu;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;
import cn.brilelix.statecouncil.data.model.InfoSystem;
import cn.brilelix.statecouncil.data.model.Information;
import cn.brilelix.statecouncil.data.model.Message;
import cn.brilelix.statecouncil.data.model.SearchNews;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.net.PageManager;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.view.MyLoadingMoreFooter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 *当前类具有进度加载动画，recycleview,加载更多动画等
 */
@EFragment
public abstract class BaseRecycleFragment extends BaseFragment implements BaseAdapter.AdapterItemClickListen {

    @ViewById
    protected LinearLayout buffer; // 加载进度

    @ViewById
    protected TextView noData; // 没有数据

    @ViewById
    protected XRecyclerView xrecycleview;

    protected PageManager mPageManager;

    protected BaseAdapter mBaseAdapter;

    @AfterViews
    protected void setUpViews() {
        // Must run before loadData, because the loading listener, loadError and refreshView all
        // read mPageManager.
        init();
        setAdapter();
        showView(buffer, View.VISIBLE);
        loadData();
    }

    private void init() {
        mPageManager = new PageManager(0);
    }

    //设置adapter
    protected void setAdapter() {
        // The subclass supplies the adapter, and this fragment is registered as its click
        // listener, so item clicks arrive at onAdapterItemClickListen.
        mBaseAdapter = setBaAdapter();
        xrecycleview.setLoadingListener(new MyLoadingListener());
        mBaseAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mBaseAdapter);

    }

    //默认的监听接口：按条目类型组装参数并打开网页
    @Override
    public void onAdapterItemClickListen(Object o) {
        // For an item of a type that webViewArgs does not recognise, the map is empty but the web
        // view is still opened.
        openActivity(WebViewActivity_.class, getActivity(),webViewArgs(o));
    }

    //按条目类型组装网页的参数（BaseRecycleActivity 也用）
    public static Map<String,Object> webViewArgs(Object o) {
        // Every recognised type fills "_title", "_url" and "_date". Only Article, GoJiaoqu,
        // SearchNews and Favourite also fill "_img". A null or unrecognised object matches no
        // branch and gives an empty map.
        Map<String,Object> map = new HashMap<>();
        if(o instanceof Article){
            Article article = ((Article) o);
            map.put("_title", article.getName());
            map.put("_url", article.getUrl());
            map.put("_img", article.getImg());
            map.put("_date", article.getDate());
        }else if(o instanceof Message){
            Message message = (Message) o;
            map.put("_title", message.getTitle());
            map.put("_url", message.getUri());
            map.put("_date", message.getCreateDate());

        }else if(o instanceof ServCat){
            ServCat servCat = ((ServCat) o);
            map.put("_title", servCat.getTitle());
            map.put("_url", servCat.getUrl());
            map.put("_date", servCat.getDate());
        }else if(o instanceof GoJiaoqu){
            GoJiaoqu goJiaoqu = ((GoJiaoqu) o);
            map.put("_title", goJiaoqu.getName());
            map.put("_url", goJiaoqu.getUrl());
            map.put("_img", goJiaoqu.getImg());
            map.put("_date", goJiaoqu.getDate());
        }else if(o instanceof InfoAnnualReport){
            InfoAnnualReport infoAnnualReport = ((InfoAnnualReport) o);
            map.put("_title", infoAnnualReport.getTitle());
            // Here the url is not taken from the item: it is built by appending the item's id to a
            // fixed address. InfoSystem does the same.
            map.put("_url", "http://www.city-portal.example/mobile/getPublicInstitutionInfo?id="+infoAnnualReport.getId());
            map.put("_date", infoAnnualReport.getPublishDate());

        }else if(o instanceof InfoSystem){
            InfoSystem infoSystem = ((InfoSystem) o);
            map.put("_title", infoSystem.getTitle());
            map.put("_url", "http://www.city-portal.example/mobile/getPublicInstitutionInfo?id="+infoSystem.getId());
            map.put("_date", infoSystem.getPublishDate());
        }else if(o instanceof SearchNews){
            SearchNews searchNews = ((SearchNews) o);
            map.put("_title", searchNews.getTitle());
            map.put("_url", searchNews.getUrl());
            map.put("_img", searchNews.getImg());
            map.put("_date", searchNews.getDate());
        }
        else if(o instanceof Favourite){
            Favourite favourite = ((Favourite) o);
            map.put("_title", favourite.getTitle());
            map.put("_url", favourite.getUrl());
            map.put("_img", favourite.getImg());
            map.put("_date", favourite.getDate());
        }else if(o instanceof Information){
            Information information = ((Information) o);
            map.put("_title", information.getTitle());
            // For Information, the redirect link serves as the url.
            map.put("_url", information.getRedirectLink());
            map.put("_date", information.getPublishDate());
        }
        return map;
    }

    /**
     * adapter 的子类提供
     * @return
     */
    protected abstract BaseAdapter setBaAdapter();

    /**
     * 加载数据 ，子类提供
     */
    protected abstract void loadData();

    //没有更多的footer
    protected void setNoMoreFooter(){
        // The footer needs an activity context, so it is only added while the fragment is
        // attached.
        if(getActivity()!=null)
            xrecycleview.addFootView(new MyLoadingMoreFooter(getActivity()));
    }

    /**
     * Runs on the UI thread, so a subclass may call it from its background loading thread.
     */
    @UiThread
    protected void loadError(){
        // isDestroy is set in onDestroy, so a failure that arrives after destruction leaves the
        // views untouched.
        if(!isDestroy){
            showView(noData,View.VISIBLE);
            showView(buffer,View.GONE);
            noData.setText(R.string.serverdata_error);
            // Index 0 means the failed load was the first load or a refresh. Otherwise a load-more
            // failed, and the index is stepped back so the next load-more asks for the same page
            // again. Example: a failure at index 2 sets it to 1, and the next onLoadMore raises it
            // to 2 again.
            if(mPageManager.getPageIndex() ==0){
                xrecycleview.refreshComplete();  //刷新完成
            }else {
                xrecycleview.loadMoreComplete();  //加载更多完成
                mPageManager.setPageIndex(mPageManager.getPageIndex()-1);
            }
        }
    }

    class MyLoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
           xrecycleview.reset();
            // Resetting to 0 makes refreshView and loadError treat the coming result as a refresh.
            mPageManager.setPageIndex(0);  // 刷新
           loadData();
        }

        @Override
        public void onLoadMore() {
            // Pages count from 0, so the last page (index pageCount-1) ends the paging.
            if (mPageManager.getPageIndex() >= mPageManager.getPageCount() - 1) {
                xrecycleview.setIsnomore(true);
            }else {
                mPageManager.setPageIndex(mPageManager.getPageIndex()+1);
                loadData();   // 加载更多
            }
        }
    }

    @UiThread
    protected void refreshView(){
        // The loading view is hidden on every result, not only the first.
        showView(buffer,View.GONE);  // 第一次加载数据
        // The adapter is null after onDestroy, so a result that arrives late changes nothing.
        if(mBaseAdapter !=null){
            mBaseAdapter.notifyDataSetChanged();  //刷新 adapter
            if(mPageManager.getPageIndex() ==0){
                if(xrecycleview!=null){
                    xrecycleview.refreshComplete();  //刷新完成
                }
            }else {
                if(xrecycleview!=null){
                    xrecycleview.loadMoreComplete();  //加载更多完成
                }
            }
            // The label shows only when the adapter is empty, which also hides an error text left
            // by an earlier loadError.
            showView(noData,mBaseAdapter.getItemCount()==0  ? View.VISIBLE:View.GONE);  //显示没有数据
        }
    }
    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so that a pending refreshView finds no adapter.
        mBaseAdapter=null;
        super.onDestroy();
    }
}
