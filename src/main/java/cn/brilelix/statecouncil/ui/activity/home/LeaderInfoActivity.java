/*
 * Shows one leader's profile and a short list of related articles, fetched by leaderId in the
 * background. Setup hides the content behind a loading view, then loadData parses the JSON reply
 * into the name, resume, picture path, work text, column ids and an Article list, and updateList
 * pushes them into the views on the UI thread. Tapping the activity button opens a news search
 * built from the name and column ids, and tapping an article opens it in a web view.
 */
package cn.brilelix.statecouncil.ui.activity.home;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.adapter.ArticleAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_leadership_info)
public class LeaderInfoActivity extends BaseThemeActivity implements BaseAdapter.AdapterItemClickListen {
    /**
     * title labels the toolbar, and leaderId is appended to the request.
     */
    @Extra
    String title;
    @Extra
    int leaderId;
    @ViewById
    Toolbar toolbar;

    @ViewById(R.id.leader_icon)
    SimpleDraweeView mSimpleDraweeView;
    @ViewById(R.id.leader_work)
    TextView leaderWork;
    @ViewById(R.id.leader_info)
    TextView tvInfo;

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ScrollView content;
    @ViewById
    LinearLayout fresh;

    /**
     * Set by loadData and read by updateList and leaderActivity, these stay null until a parsed
     * success reply fills them.
     */
    String columnIds;
    String name;
    String imagePath;
    String synopsis;
    String work;

    /**
     * The same list object is given to the adapter, so it is refilled in place.
     */
    List<Article> articles = new ArrayList<>();
    ArticleAdapter mRecyclerViewAdapter;

    @AfterViews
    void setup() {
        setToolBar(toolbar, title);

        // Content stays hidden until a name arrives, and the loading view shows meanwhile.
        content.setVisibility(View.GONE);
        fresh.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAdapter = new ArticleAdapter(this, articles);
        mRecyclerViewAdapter.setAdapterItemClickListen(this);
        recyclerView.setAdapter(mRecyclerViewAdapter);
        loadData();
    }

    @Background
    void loadData(){
        // The query asks for the first page of five articles for this leaderId.
        String url= "http://www.city-portal.example/mobile/getLeaderInfo?siteId=2653861&pageSize=5&pageIndex=0&leaderId="+ leaderId;
        // A null result shows the no-data view and still runs updateList.
        String response = NetHelper.getNoField(url, App.mRetrofit);
        // The loading view is hidden as soon as the request returns, even when it failed or its
        // body fails to parse.
        hideFresh();
        if (response != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                    // If "data", "leaderInfo" or "listInfo" is missing, the fields that come
                    // from it are left unset.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    JSONObject leaderJson = dataJson != null ? dataJson.optJSONObject("leaderInfo") : null;
                    JSONObject listJson = dataJson != null ? dataJson.optJSONObject("listInfo") : null;
                    if (dataJson != null) columnIds = dataJson.optString("columnIds");
                    if (leaderJson != null) {
                        synopsis = leaderJson.optString("jobResume");
                        imagePath = leaderJson.optString("picUrl");
                        work = leaderJson.optString("work");
                        name = leaderJson.optString("name");
                    }
                    String data = listJson != null ? listJson.optString("data") : null;
                    // data is null only when "listInfo" is missing. A missing "data" string
                    // gives an empty string, which Gson parses to null, and the size
                    // check below handles that.
                    if (data != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Article>>() {}.getType();
                        List<Article> articleList = gson.fromJson(data, listType);
                        // Only a list with entries replaces the shown articles, so an empty or
                        // null list leaves them as they were.
                        if (articleList != null && articleList.size()>0){
                            articles.clear();
                            articles.addAll(articleList);
                        }
                    }
                } else {
                    showToast(jsonObject.optString("desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the reply text was not JSON, jsonObject is still null and the method stops before
            // updateList.
            if (jsonObject == null)return;
            if (!"1".equals(jsonObject.optString("status")) && !"-9".equals(jsonObject.optString("status"))) {
                showToast(jsonObject.optString("desc"));
            }
        } else {
            updateNoDataView(View.VISIBLE);
        }
        // Runs after a parsed reply of any status and after a null response.
        updateList();
    }

    @UiThread
    void hideFresh(){
        if (fresh!=null)fresh.setVisibility(View.GONE);
    }

    @UiThread
    void updateNoDataView(int i) {
        if (this != null) {
            // The no-data view is given the loading-failure text before it is shown.
            TextView reLoad = (TextView) findViewById(R.id.no_data);
            if (reLoad != null) {
                reLoad.setText(R.string.loading_fail);
                reLoad.setVisibility(i);
            }
        }
    }

    @UiThread
    public void updateList() {
        // optString gives an empty string rather than null for a missing "name", so any parsed
        // leaderInfo object makes the content visible.
        if (name!=null) content.setVisibility(View.VISIBLE);
        tvInfo.setText(synopsis);
        leaderWork.setText(work);
        if (imagePath != null && !imagePath.isEmpty()) {
            // Relative picture paths are prefixed with the portal host. Addresses starting with
            // "http:" or "https:" are left as they are.
            if (!imagePath.startsWith("http:") && !imagePath.startsWith("https:")){
                // The prefixed path is stored back in the field, so a later call sees "http:" and
                // does not add the prefix twice.
                imagePath = "http://www.city-portal.example/" + imagePath;
            }
            // The image is skipped when pictures are turned off in the settings.
            if (!isShowPic()) {
                //无图模式
            }else {
                Uri imgUri = Uri.parse(imagePath);
                mSimpleDraweeView.setImageURI(imgUri);
            }
        }
        // The adapter reads the articles list that loadData filled.
        mRecyclerViewAdapter.notifyDataSetChanged();
        // With no articles, the list is hidden and the empty-data view is shown in its place.
        if (articles.size() == 0) {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.empty_data) .setVisibility(View.VISIBLE);
            }
        }
    }

    @UiThread
    void showToast(String msg) {
        showToastInUI(msg);
    }

    @Click(R.id.leader_act)
    void leaderActivity(View view) {
        // Column ids are required, and the text "null", which optString returns for a JSON null,
        // also blocks the search.
        if (!TextUtils.isEmpty(columnIds) && !"null".equals(columnIds)) {
            Map<String, Object> params = new HashMap<>();
            params.put("title", "领导活动");
            // The search screen gets a fixed title and a url built from the leader's name and
            // column ids.
            params.put("url", "http://www.city-portal.example/mobile/getNews?siteId=2653861&keywords=" + name + "&columnIds=" + columnIds);
            openActivity(HomeSearchActivity_.class, params);
        }
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // The cast holds because the adapter was built on the Article list.
        Article item = (Article) o;
        // Passes the article's name, url, image and date to the web view screen.
        Map<String, Object> map = new HashMap<>();
        map.put("_title", item.getName());
        map.put("_url", item.getUrl());
        map.put("_img", item.getImg());
        map.put("_date", item.getDate());
        openActivity(WebViewActivity_.class, map);
    }
}
