/*
 * Shows a paged list of InfoContent items loaded from the url extra, under the title extra.
 * loadData runs on a background thread, asks getNoField for page pageIndex of pageSize items, and
 * hands the parsed items to setContents. updateList then refreshes the adapter, the no-data view
 * and the spinners on the UI thread. onRefresh goes back to page 0 and replaces the list, and
 * onLoadMore moves to the next page and appends it, with isLoadMore deciding which. Tapping an
 * item with a link opens it in WebArticleActivity_.
 */
package cn.brilelix.statecouncil.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.information.InfoSearchRecyclerViewAdapter;
import cn.brilelix.statecouncil.model.InfoContent;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@EActivity(R.layout.fragment_info_search)
public class ExamResultActivity extends BaseActivity implements InfoSearchRecyclerViewAdapter.OnListFragmentInteractionListener, XRecyclerView.LoadingListener {



    @Extra
    String url;

    @ViewById
    Toolbar toolbar;
    @Extra
    String title;


    @ViewById
    XRecyclerView list;

    Call<ResponseBody> dataCall;


    /**
     * The same list instance is given to the adapter, so only its contents change.
     */
    List<InfoContent> InfoContents = new ArrayList<>();

    private InfoSearchRecyclerViewAdapter infoRecyclerViewAdapter;

    boolean isLoadMore = false;

    /**
     * Fixed page size. pageIndex starts at 0, and after two load-mores it is 2.
     */
    private int pageSize = 10;
    private long pageIndex = 0;

    @AfterViews
    void initViews() {

        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        // ab is the toolbar just set as the support action bar, so it isn't null here.
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        infoRecyclerViewAdapter = new InfoSearchRecyclerViewAdapter(InfoContents, this);

        list.setAdapter(infoRecyclerViewAdapter);

        list.setLoadingListener(this);

        loadData();
    }

    @Background
    void loadData() {

        Response<ResponseBody> response = null;
        try {


            // A new call is made on each load, because a Retrofit call runs only once. It is kept
            // in a field so onDestroy can cancel it.
            dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url, pageSize, pageIndex);
            response = dataCall.execute();


        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex = pageIndex - 1;
        }
        if (response != null && response.body() != null) {

            try {
                JSONObject jsonObject = new JSONObject(response.body().string());

                // Status "1" is parsed, and "-9" is ignored without a message. Any other status
                // shows its "desc" text as a toast.
                if ("1".equals(jsonObject.optString("status"))) {
                    // This assumes "data" is an object that holds a "data" array; a missing object
                    // throws a JSONException here.
                    String msgInfo = jsonObject.getJSONObject("data").optString("data");

                    if (msgInfo != null) {
                        Gson gson = new Gson();

                        Type listType = new TypeToken<List<InfoContent>>() {
                        }.getType();
                        List<InfoContent> articleList = gson.fromJson(msgInfo, listType);
                        // Gson returns null for an empty string, and then the list stays as it
                        // was.
                        if (articleList != null) {
                            setContents(articleList);
                        }
                    }
                } else if (!"-9".equals(jsonObject.optString("status"))) {


                    showToast(jsonObject.optString("desc"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Runs in every case, so the spinner stops even when the request or the parsing failed.
        updateList();
    }

    /**
     * A first page replaces the list, while a load-more appends to it. It runs on the UI thread, so
     * the list the adapter reads never changes while the view lays it out.
     */
    @UiThread
    void setContents(List<InfoContent> list) {
        if (!isLoadMore) InfoContents.clear();
        InfoContents.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {

        View noData = findViewById(R.id.no_data);

        if (noData != null) {
            noData.setVisibility(isVisible);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the call is created on the background thread and may not exist yet
        if (dataCall != null) {
            dataCall.cancel();
        }
    }

    @UiThread
    public void updateList() {

        if (InfoContents.size() >= 0) {
            infoRecyclerViewAdapter.notifyDataSetChanged();
        }
        // After every load the no-data view follows the list: shown when it is empty, hidden
        // otherwise.
        if (InfoContents.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if(list != null) {
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;

        // Back to the first page. The next loadData then replaces the list because isLoadMore is
        // false.
        pageIndex = 0;
        list.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {

        isLoadMore = true;
        // Moves to the next page. loadData moves it back if the request throws an IOException.
        pageIndex = pageIndex + 1;
        loadData();
    }

    @Override
    public void onListFragmentInteraction(InfoContent item) {

        String url = item.getLink();

        if (url != null) {
            // isItemClick is set before opening, so further taps open nothing while it stays true.
            if (!isItemClick) {
                isItemClick = true;
                // Passes the item, as a Favorite, through a static field on WebArticleActivity_
                // before that screen starts.
                WebArticleActivity_.sArticle = item.toFavorite();
                openActivity(WebArticleActivity_.class, new String[]{"url", "title"}, new Object[]{url, item.getTitle()});

            }


        } else {
            // An item without a link shows a toast instead of opening anything.
            App.toastor.showSingletonToast(getString(R.string.url_is_null));
        }

    }
}
