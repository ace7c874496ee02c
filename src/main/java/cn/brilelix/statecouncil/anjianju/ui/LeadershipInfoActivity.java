/*
 * Shows one leader's profile and a short list of that leader's articles, chosen by the leaderId
 * extra. setup sets up the toolbar and hides the content behind a loading view. It then binds the
 * adapter to the articles list and starts loadData on a background thread. loadData fetches the
 * leader JSON and copies the profile fields and the decoded Article list into this activity's
 * fields. Unless it returns early on a body that is not JSON, it then posts updateList, which
 * writes those fields into the views. A columnIds value from the reply lets the button open the
 * leader activities screen, and tapping an article opens WebArticleActivity.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.utils.NetInfo;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;
import cn.brilelix.statecouncil.anjianju.utils.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 领导详情Activity
 */
@EActivity(R.layout.activity_leadership_info)
public class LeadershipInfoActivity extends BaseThemeActivity implements
        ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener {

    @ViewById
    Toolbar toolbar;

    @ViewById
    LinearLayout fresh;

    @ViewById
    ScrollView content;

    /**
     * Appended to the request query in loadData to pick which leader is fetched.
     */
    @Extra
    int leaderId;//领导id

    @ViewById
    RecyclerView recyclerView;

    @ViewById(R.id.leader_icon)
    SimpleDraweeView mSimpleDraweeView;

    @ViewById(R.id.leader_info)
    TextView tvInfo;

    @ViewById(R.id.leader_work)
    TextView leaderWork;

    /**
     * Filled by loadData from the reply's leaderInfo object and read by updateList on the UI
     * thread; they stay null until a successful reply arrives.
     */
    String imagePath;
    String columnIds;  //行迹管理id
    String name;
    String work;
    String synopsis;

    /**
     * The same list instance is handed to the adapter in setup, so loadData refills it in place
     * and updateList only has to notify the adapter.
     */
    List<Article> articles = new ArrayList<>();

    ArticleListRecyclerViewAdapter mRecyclerViewAdapter;

    Call<ResponseBody> leadersCall;

    @AfterViews
    void setup() {
        setTitle("领导详情");
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        // Profile content stays hidden and the loading view shows until hideFresh runs and
        // updateList finds a name.
        content.setVisibility(View.GONE);
        fresh.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(this, articles, this);
        recyclerView.setAdapter(mRecyclerViewAdapter);

        // Called after the adapter is bound, so the background load can refill articles and notify
        // it.
        loadData();
    }

    @Background
    void loadData() {
        // The query asks for page index 0 with page size 5, and leaderId is the last parameter.
        String url = "http://www.portal.example//mobile/getLeaderInfo?siteId=4120333&pageSize=5&pageIndex=0&leaderId=" + leaderId;

        leadersCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
        try {
            // execute blocks this background thread until the reply arrives; a network failure
            // throws IOException, handled in the outer catch.
            Response<ResponseBody> response = leadersCall.execute();
            ResponseBody resultFrameworkAll = response.body();
            // The loading view is hidden as soon as any response comes back, before parsing and
            // whether or not it has a body.
            hideFresh();
            if (resultFrameworkAll != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultFrameworkAll.string());
                    // Both status "1" and "-9" count as success; any other status shows the
                    // reply's desc text instead.
                    if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                        // getJSONObject throws JSONException for a missing key, so a reply without
                        // data, leaderInfo or listInfo ends in the JSONException catch and the
                        // fields stay unset.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("leaderInfo");
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data").getJSONObject("listInfo");
                        // opt lookups here mean a missing columnIds becomes an empty string rather
                        // than an exception.
                        columnIds = jsonObject.optJSONObject("data").optString("columnIds");

                        synopsis = jsonObject1.optString("jobResume");
                        imagePath = jsonObject1.optString("picUrl");
                        work = jsonObject1.optString("work");
                        name = jsonObject1.optString("name");

                        // The articles arrive as a JSON array under listInfo.data and are decoded
                        // by Gson; a missing key gives an empty string, which Gson turns into a
                        // null list.
                        String articleData = jsonObject2.optString("data");

                        if (articleData != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Article>>() {
                            }.getType();
                            List<Article> articleList = gson.fromJson(articleData, listType);
                            // articles is replaced only when the reply holds at least one article,
                            // so an empty reply keeps what was there.
                            if (articleList != null && articleList.size() > 0) {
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
                // If the body was not valid JSON, jsonObject is still null and the method returns
                // here, so updateList is not posted.
                if (jsonObject == null) return;
                if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {

                } else {
                    showToast(jsonObject.optString("desc"));
                }
            }
        } catch (IOException e) {
            // On a network failure the no-data text shows the loading-fail message, and updateList
            // still runs with whatever fields are set.
            updateNoDataView(View.VISIBLE);
            hideFresh();
            e.printStackTrace();
        }
        updateList();
    }

    @UiThread
    void hideFresh() {
        if (fresh != null) fresh.setVisibility(View.GONE);
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        if (this == null) return;
        // The text is set to the loading-fail string on every call, before the visibility changes.
        TextView tv = (TextView) findViewById(R.id.no_data);
        if (tv != null) {
            tv.setText(R.string.loading_fail);
            tv.setVisibility(isVisible);
        }
    }

    @UiThread
    public void updateList() {

        // A name from the reply is taken as the sign that a profile loaded; without one the
        // content area stays hidden.
        if (null != name) {
            content.setVisibility(View.VISIBLE);
        }
        tvInfo.setText(synopsis);
        leaderWork.setText(work);

        if (null != imagePath && !imagePath.isEmpty()) {
            // Relative paths are made absolute by prefixing the site root, and paths already
            // starting with http: are left alone; because the result is stored back in imagePath,
            // a second updateList sees http: and does not prefix it again.
            if (!imagePath.startsWith("http:")) {
                imagePath = "http://www.portal.example//" + imagePath;
            }
            // The picture loads only when the image preference returns 0 or the network type is
            // WIFI; otherwise the view is not given a URI.
            if (PrefUtil.getInstance(this).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(this))) {
                Uri imgUri = Uri.parse(imagePath);
                mSimpleDraweeView.setImageURI(imgUri);
            }
        }

        mRecyclerViewAdapter.notifyDataSetChanged();

        // With no articles the list is swapped for the empty_data view; nothing in this class
        // shows the list again afterwards.
        if (articles.size() == 0 && recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.empty_data).setVisibility(View.VISIBLE);
        }

    }

    @UiThread
    void showToast(String desc) {
        App.toastor.showSingletonToast(desc);
    }

    @Click(R.id.bt_2)
    void leaderActivity(View view) {
        // The button does nothing until a reply has supplied a columnIds value that passes
        // StringUtil.isNull.
        if (!StringUtil.isNull(columnIds)) {
            // Extras are matched by position: "name" gets name and "columnIds" gets columnIds.
            openActivity(LeadershipActActivity_.class,
                    new String[]{"name", "columnIds"},
                    new Object[]{name, columnIds});
        }
    }

    @Override
    public void onListFragmentInteraction(Article item) {
        Logger.v("item = " + item.getUrl());
        // The article's favorite form is stored in a static field on WebArticleActivity before
        // launch; only url and title travel as extras.
        WebArticleActivity.sArticle = item.toFavorite();
        openActivity(WebArticleActivity_.class,
                new String[]{"url", "title"},
                new Object[]{item.getUrl(), item.getTitle()});
    }
}
