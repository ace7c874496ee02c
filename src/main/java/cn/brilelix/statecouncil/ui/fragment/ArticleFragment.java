/*
 * Shows a paged list of articles for one column, fetched from url, and caches the first page in a
 * store keyed by columnId. When views are ready it fills the list from that cache, so content can
 * appear before the network answers. loadData runs on a background thread, passes the JSON to
 * parseArticles on the UI thread, and calls refreshView. refreshView redraws the list and, for
 * page 0 of a non-zero column, replaces the cached rows. articleServer is created in setViews and
 * closed in onDestroy.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.server.ArticleServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.MainActivity;
import cn.brilelix.statecouncil.ui.adapter.ArticleAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class ArticleFragment extends BaseRecycleFragment {
    public static final String TAG = ArticleFragment.class.getName();

    @FragmentArg
    int columnId;

    @FragmentArg
    String url;

    private List<Article> articles = new MSaveList<>();//数据集合
    private Map<String, Object> map = new HashMap<>();//参数存储，用于存储和读取缓存条件
    private ArticleServer articleServer;//数据库操作类

    @AfterViews
    void setViews() {
        setBackground(R.color.colorWhite);
        //初始化realm操作类
        articleServer = new ArticleServer();
        //保存columnId信息，用于移除数据库内相应数据
        map.put("columnId", columnId);
        //初始化加载数据
        List<Article> datas = articleServer.queryArticlesFromRealm(map);
        Loger.d(articleServer.queryArticlesFromRealm(map));
        // With an empty cache the loading view is left as it is, and the list waits for loadData.
        if (!datas.isEmpty()) {
            showView(buffer, View.GONE);
            articles.addAll(datas);
            refreshView();//刷新界面
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ArticleAdapter(getActivity(), articles);
    }

    @Override
    @Background//使用子线程加载数据
    protected void loadData() {
        String data = NetHelper.getNoFieldPages(url, App.mRetrofit, mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (TextUtils.isEmpty(data)) {
            // An empty response reports an error only when nothing is on screen; cached articles
            // stay visible otherwise.
            if (articles.size() == 0) {//没有缓存数据时提示加载失败
                loadError();
            }
        } else {
            //解析数据，并更新界面
            parseArticles(data);
            refreshView();//刷新界面
        }
    }

    private void saveToRealm() {
        // Only page 0 is cached, and only for a non-zero columnId. Deleting before adding leaves
        // just the newest first page for the column, because at page 0 articles holds only that
        // page.
        if (mPageManager.getPageIndex() == 0 && columnId != 0) {
            articleServer.deleArticlesFromRealm(map);//清空该留存数据{如果有}
            articleServer.addArticlesToRealms(articles);//存入新数据
            Loger.d("save to realm");
            Loger.d(articleServer.queryArticlesFromRealm(map));
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        saveToRealm();
    }

    @UiThread
    void parseArticles(String data) {
        List<Article> datas = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            // Any status other than 0 counts as success. optInt gives 0 when status is missing or
            // not a number, so such replies go to the toast branch.
            if (!"0".equals(json.optInt("status") + "")) {
                json = json.optJSONObject("data");
                if (json != null) {
                    // A missing pageCount becomes 0.
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    String items = json.optString("data");
                    Gson mGson = new Gson();
                    Type mListType = new TypeToken<List<Article>>() {
                    }.getType();
                    // optString returns an empty string when the inner data is absent, and Gson
                    // returns null for empty input; the null check below covers that.
                    List<Article> listInfo = mGson.fromJson(items, mListType);
                    if (listInfo != null) {
                        datas.addAll(listInfo);
                    }
                }
            } else {
                showToastInUI(getActivity(), json.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            // Malformed JSON leaves articles untouched, so the current list stays on screen.
            return;
        }
        //为数据设置栏目id
        if (columnId != 0) {
            // Each fetched item carries its column, so the rows saved later belong to this
            // columnId.
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setColumnId(columnId);
            }
        }
        if (mPageManager.getPageIndex() == 0) {
            // On the first page inside MainActivity, the first article is marked "vertical" only
            // when it has an image.
            if (!datas.isEmpty() && !TextUtils.isEmpty(datas.get(0).getImg()) && getActivity() instanceof MainActivity) {
                datas.get(0).setType("vertical");
            }
            // Page 0 replaces the list; later pages are appended after the earlier ones.
            articles.clear();
        }
        articles.addAll(datas);
    }

    @Override
    public void onDestroy() {
        //关闭数据库
        articleServer.closeRealm();
        super.onDestroy();
    }
}
