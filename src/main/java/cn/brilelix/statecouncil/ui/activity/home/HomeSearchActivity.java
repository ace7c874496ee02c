package cn.brilelix.statecouncil.ui.activity.home;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.SearchNews;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseRecycleActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.home.SearchNewsAdapter;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged search results for the url it is given (getNews with the keyword); a result opens its page
 * through the base click, and no result shows the empty view.
 */
@EActivity(R.layout.activity_xrecycleview)
public class HomeSearchActivity extends BaseRecycleActivity {

    private List<SearchNews> searchNews = new MSaveList<>();
    @Extra
    String title;
    @Extra
    String url;

    @AfterViews
    void setViews() {
        setToolBar(toolbar, title);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new SearchNewsAdapter(this, searchNews);
    }

    @Override
    @Background
    protected void loadData() {
        String data = NetHelper.getNoFieldPages(url, App.mRetrofit, mPageManager.getPageSize(), mPageManager.getPageIndex());
        if (TextUtils.isEmpty(data)) {
            loadError();
        } else {
            parseSearchNews(data);
            refreshView();
        }
    }

    @UiThread
    void parseSearchNews(String data) {
        List<SearchNews> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            if (!"0".equals(json.optInt("status") + "")) {
                json = json.optJSONObject("data");
                if (json != null) {
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    Type listType = new TypeToken<List<SearchNews>>() {
                    }.getType();
                    List<SearchNews> items = new Gson().fromJson(json.optString("data"), listType);
                    if (items != null) {
                        list.addAll(items);
                    }
                }
            } else {
                showToastInUI(json.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The first page replaces the results, later pages are added after them.
        if (mPageManager.getPageIndex() == 0) searchNews.clear();
        searchNews.addAll(list);
    }
}
