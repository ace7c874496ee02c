/*
 * Shows a pull-to-refresh, load-more list of articles fetched from a paged JSON endpoint, and
 * caches the first page in Realm under the column id. When the view is set up, cached rows for id
 * are shown at once. Then initCall builds a Retrofit call and loadData runs it off the UI thread.
 * Each parsed page either replaces or extends the shared articles list, depending on isLoadMore,
 * and the matching spinner is stopped afterwards. A Retrofit call runs only once, so refresh,
 * load-more and searchNews each assign a new listCall before calling loadData.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.ArticleRealmObject;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.network.PageInfo;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_item_list)
public class EX8ArticlesListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Values of type that mark search and service-detail lists; for these the first article is
     * never switched to the "vertical" type.
     */
    public static final int SERVICE_DETAILS = 998;
    public static final int SEARCH_NEWS = 999;

    /**
     * url is the endpoint, a non-null query adds keyword search parameters, and id is the columnId
     * that cached rows are stored and looked up under.
     */
    @FragmentArg String url;
    @FragmentArg String query;
    @FragmentArg int id;
    @FragmentArg int type;
    /**
     * The request loadData will run; loadData skips it if it has already been executed, so every
     * entry point replaces it first.
     */
    Call<ResponseBody> listCall;

    @ViewById
    XRecyclerView list;

    private ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;
    ArticleListRecyclerViewAdapter myItemRecyclerViewAdapter; //RecyclerView adapter
    /**
     * Backing list handed to the adapter; it is changed only through setArticles, on the UI
     * thread.
     */
    List<Article> articles;
    /**
     * Paging info from the last object-shaped response; a response holding a bare array leaves any
     * earlier value in place.
     */
    PageInfo pageLinks;
    /**
     * Chooses between replacing and appending in setArticles, whether the no-data view is touched,
     * which spinner stops and whether the page is cached. Refresh and search reset it to false.
     */
    boolean isLoadMore = false;

    void initCall(){
        Logger.d("initCall type = " + type);
        // The search parameters are appended to a copy of url for this call only, so url stays the
        // base url and a refresh asks the same url again.
        if (query != null) {
            listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url + "?siteId=2653861&keywords=" + query);
        } else {
            listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url);
        }
    }

    /**
     * Stores the keywords, so later refresh and load-more calls keep searching; a null value
     * leaves the current list and query unchanged.
     */
    public void searchNews(String keyWords){
        if (keyWords != null){
            query = keyWords;
            isLoadMore = false;
            listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url + "?siteId=2653861&keywords=" + query);
            loadData();
        } else {
            Logger.w("keyWords is null : " + keyWords);
        }
    }

    @AfterViews
    public void setUp(){
        articles = new ArrayList<>();
        myItemRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getContext(), articles, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);
        // Each cached row is turned into an Article before realm.close(), because the RealmResults
        // can't be read once their instance is closed.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ArticleRealmObject> results = realm.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();
        for (ArticleRealmObject articleRealmObject : results) {
            articles.add(articleRealmObject.toArticle());
        }
        realm.close();
        if (articles.size() > 0){
            updateList();
        }
        // initCall must come before loadData, or listCall is null and loadData only refreshes the
        // list and the cache.
        initCall();
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; setUp runs after attach and passes it to
        // the adapter.
        if (context instanceof ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * Runs on a background thread and executes listCall synchronously. Only status "1" or "-9" is
     * used; any other status, or an exception, leaves articles unchanged. updateList and
     * saveToRealm run at the end in every case, so the spinners stop even after a failure.
     */
    @Background
    public void loadData(){
        if (listCall != null && !listCall.isExecuted()) {
            try {
                Response<ResponseBody> response = listCall.execute();
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject  = new JSONObject(response.body().string());
                        if (jsonObject == null) {
                            updateNoDataView(View.VISIBLE);
                            return;
                        }
                        Logger.d("jsonObject------->>>>>>>>>  " + jsonObject);
                        // The body has already been read in full by string(), so it can be closed
                        // before the rest is parsed.
                        response.body().close();
                        if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))){
                            String data;
                            // {"status":"1","data":[...]} takes the array as it is, while
                            // {"status":"1","data":{"data":[...],...}} reads the nested array and
                            // rebuilds pageLinks from the outer object.
                            if (jsonObject.optString("data").startsWith("[")) {
                                data = jsonObject.optString("data");
                            } else {
                                data = jsonObject.optJSONObject("data").optString("data");
                                pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                            }
                            Logger.d("data--->>>  " + data);
                            if (data != null) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Article>>(){}.getType();
                                List<Article> list = gson.fromJson(data, listType);
                                if (list != null && list.size() > 0) {
                                    if (!isLoadMore) {
                                        // On a first page of a plain list, a first article with an
                                        // image gets its type set to "vertical".
                                        if (type != SEARCH_NEWS && type != SERVICE_DETAILS && !TextUtils.isEmpty(list.get(0).getImg())) {
                                            list.get(0).setType("vertical");
                                        }
                                        updateNoDataView(View.GONE);
                                    }
                                    setArticles(list);
                                } else {
                                    // An empty load-more page leaves both the list and the no-data
                                    // view as they were.
                                    if (!isLoadMore) {
                                        updateNoDataView(View.VISIBLE);
                                    }
                                }
                            } else {
                                updateNoDataView(View.VISIBLE);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both run as UI-thread posts queued after setArticles, so the adapter is notified, and
        // the cache written, after the new page is in articles.
        updateList();
        saveToRealm();
    }

    /**
     * Runs on the UI thread, so the list the adapter reads never changes while the view lays it
     * out. A first page replaces the list, while a load-more page is appended.
     */
    @UiThread
    void setArticles(List<Article> list){
        if (!isLoadMore) {
            articles.clear();
        }
        articles.addAll(list);
    }

    @UiThread
    void saveToRealm(){
        // An empty list, ids -999 and -998 are never cached, and neither are load-more results, so
        // the cache only ever holds the first page.
        if (articles.size() > 0 && id != -999 && id != -998 && !isLoadMore) {
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<ArticleRealmObject>();
            for (Article article : articles) {
                article.setColumnId(id);
                articleRealmObjects.add(article.toArticleRealmObject());
            }
            Realm temRealm2 = Realm.getDefaultInstance();
            RealmResults<ArticleRealmObject> results = temRealm2.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();
            temRealm2.beginTransaction();
            // Deleting first drops articles that are no longer on the first page;
            // copyToRealmOrUpdate alone would keep them.
            results.deleteAllFromRealm();
            temRealm2.commitTransaction();
            temRealm2.close();
            Realm temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealmOrUpdate(articleRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();
            articleRealmObjects.clear();
        }
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    public void updateList(){
        Logger.d("updateList");
        if (articles.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (list != null) {
            // Stops the spinner the current mode started: load-more or pull-to-refresh.
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        } else {
            Logger.w(" list is null");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        cancelCall(listCall);
    }

    @Override
    public void onRefresh() {
        // Clearing isLoadMore makes the result replace the list and be cached again.
        isLoadMore = false;
        list.reset();
        initCall();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // With no paging info, which happens when the server returns a bare array, load-more loads
        // nothing and only stops the spinner.
        if (pageLinks != null) {
            // On the last page, further load-more is turned off and a toast is shown; isLoadMore
            // and listCall stay as they were.
            if (pageLinks.isLastPage()) {
                list.setIsnomore(true);
                App.toastor.showSingletonToast(getString(R.string.has_last_page));
            } else {
                isLoadMore = true;
                // The next-page call keeps the same search parameters as the first page.
                if (query != null) {
                    listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url + "?siteId=2653861&keywords=" + query, pageLinks.getNext());
                } else {
                    listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url, pageLinks.getNext());
                }
                loadData();
            }
        } else {
            list.loadMoreComplete();
        }
    }
}
