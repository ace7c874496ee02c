/*
 * Shows one column's articles, first from the local Realm cache and then from the network, with
 * pull-to-refresh, paging and keyword search. setUp fills the list from cached rows keyed by id,
 * builds a Retrofit call with initCall and hands it to loadData. loadData runs in the background,
 * parses the JSON reply into Article objects, and passes them to setArticles, updateList and
 * saveToRealm on the UI thread. The isLoadMore flag is set by onLoadMore and cleared by onRefresh
 * and searchNews. It decides whether a page replaces or extends articles, which loading indicator
 * completes, and whether the cache is rewritten. listCall holds the single current call, and a
 * Retrofit Call runs only once, so every load builds a new call first.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.proxy.ArticleRealmObject;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.network.PageInfo;
import cn.brilelix.statecouncil.ui.base.BaseFragment;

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

/**
 * The layout must hold an XRecyclerView with id list, and may hold a view with id no_data, which
 * updateNoDataView shows or hides.
 */
@EFragment(R.layout.fragment_item_list)
public class EX8ArticlesListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Base address passed to every call; keyword parameters are only ever appended to copies of
     * it.
     */
    @FragmentArg
    String url;
    /**
     * Search keywords; while non-null, every call, including refresh and load-more, carries them
     * as the keywords parameter.
     */
    @FragmentArg
    String query;
    /**
     * Column id used as the columnId key of cached rows; saveToRealm writes nothing for -999 or
     * -998.
     */
    @FragmentArg
    int id;
    /**
     * Compared with SEARCH_NEWS and SERVICE_DETAILS in loadData; for any other type, a first page
     * whose first article has an image gets that article marked "vertical".
     */
    @FragmentArg
    int type;

    @ViewById
    XRecyclerView list;
    /**
     * Set only when a reply's data is an object with paging fields, and stays null until such a
     * reply arrives.
     */
    PageInfo pageLinks;

    ArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;
    /**
     * The same list instance is held by the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    List<Article> articles;
    /**
     * True while the current call fetches a following page rather than the first one.
     */
    boolean isLoadMore = false;
    private ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    Call<ResponseBody> listCall;
    public static final int SERVICE_DETAILS = 998;
    public static final int SEARCH_NEWS = 999;

    /**
     * The query is appended to a copy of url for the call only, so url stays the plain base url
     * and a refresh on a query fragment asks the same url again.
     */
    void initCall() {
        Logger.d("initCall type = " + type);
        if (query != null) {
            listCall = App.retrofitEX8
                    .create(EX8Api.class)
                    .getServiceDetaiList(url + "?siteId=2653861&keywords=" + query);
        } else {
            listCall = App.retrofitEX8
                    .create(EX8Api.class)
                    .getServiceDetaiList(url);
        }
    }

    /**
     * Builds a fresh call for keyWords and loads it; keyWords becomes the query, so a later
     * refresh or load-more searches for it again. A null keyWords is only logged, and the
     * previous call is left as it was.
     */
    public void searchNews(String keyWords) {

        if (keyWords != null) {
            query = keyWords;
            isLoadMore = false;
            listCall = App.retrofitEX8.create(EX8Api.class)
                    .getServiceDetaiList(url + "?siteId=2653861&keywords=" + query);
            loadData();
        } else {
            Logger.w("keyWords is null : " + keyWords);
        }
    }

    /**
     * Mandatory empty constructor for fragment
     */
    public EX8ArticlesListFragment() {
    }

    @AfterViews
    public void setUp() {
        // The adapter keeps a reference to this list, so the list must exist before the cache or
        // the network fills it.
        articles = new ArrayList<>();
        myItemRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getContext(), articles, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);

        // Cached rows for this column are shown at once while the network call runs; each row is
        // copied into an Article before realm.close(), because managed objects cannot be read
        // after the Realm is closed.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ArticleRealmObject> results =
                realm.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();
        for (ArticleRealmObject articleRealmObject : results) {
            articles.add(articleRealmObject.toArticle());
        }
        realm.close();

        if (articles.size() > 0) {
            updateList();
        }

        // initCall must come first, because loadData does nothing unless listCall is set and not
        // yet executed.
        initCall();
        loadData();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must take list clicks, so any other context fails at attach time
        // instead of at the first click.
        if (context instanceof ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Background
    public void loadData() {
        // A call that has already been executed is skipped, but updateList and saveToRealm below
        // still run, so the loading indicator still stops.
        if (listCall != null && !listCall.isExecuted()) {
            try {
                Response<ResponseBody> response = listCall.execute();
                if (response != null && response.body() != null) {
                    try {
                        // string() reads the whole body, which cannot be read a second time.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject == null) {
                            updateNoDataView(View.VISIBLE);
                            return;
                        }
                        Logger.d("jsonObject------->>>>>>>>>  " + jsonObject);
                        response.body().close();
                        // Only status "1" or "-9" is treated as a reply with content; any other
                        // status leaves the articles and the no-data view as they were.
                        if ("1".equals(jsonObject.optString("status"))
                                || "-9".equals(jsonObject.optString("status"))) {
                            String data = null;
                            // With {"status":"1","data":[...]}, data is the article array itself
                            // and there is no paging; with "data":{"data":[...],...}, the array is
                            // in the nested data and the outer object feeds PageInfo.
                            if (jsonObject.optString("data").startsWith("[")) {
                                data = jsonObject.optString("data");
                            } else {
                                data = jsonObject.optJSONObject("data").optString("data");
                                pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                            }
                            Logger.d("data--->>>  " + data);
                            if (data != null) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();
                                // Gson maps each array element to one Article through a TypeToken,
                                // since a generic List type cannot be passed as a plain class.
                                List<Article> list = gson.fromJson(data, listType);
                                if (list != null && list.size() > 0) {
                                    // Only a first page may change the lead article's layout or
                                    // hide the no-data view; a following page is just appended.
                                    if (!isLoadMore) {
                                        if (type != SEARCH_NEWS && type != SERVICE_DETAILS) {
                                            if (!TextUtils.isEmpty(list.get(0).getImg())) {
                                                list.get(0).setType("vertical");
                                            }
                                        }
                                        updateNoDataView(View.GONE);
                                    }
                                    setArticles(list);
                                } else {
                                    // An empty following page keeps what is shown, while an empty
                                    // first page shows the no-data view.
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
        // These run whether the request worked or failed, so the refresh or load-more indicator is
        // always completed.
        updateList();
        saveToRealm();
    }

    /**
     * A first page replaces the shown articles, while a later page is appended. It runs on the UI
     * thread, so the list the adapter reads never changes while the view lays it out.
     */
    @UiThread
    void setArticles(List<Article> list) {
        if (!isLoadMore) {
            articles.clear();
        }
        articles.addAll(list);
    }

    /**
     * Only non-empty first-page results are cached, and never for id -999 or -998. The old rows
     * for this column are deleted in one transaction, and the new list is then written in a second
     * one. A failure between the two leaves the column with no cached rows.
     */
    @UiThread
    void saveToRealm() {
        if (articles.size() > 0
                && id != -999
                && id != -998
                && !isLoadMore) {
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
            for (Article article : articles) {
                article.setColumnId(id);
                articleRealmObjects.add(article.toArticleRealmObject());
            }

            Realm temRealm = Realm.getDefaultInstance();
            RealmResults<ArticleRealmObject> results =
                    temRealm.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();
            temRealm.beginTransaction();
            results.deleteAllFromRealm();
            temRealm.commitTransaction();
            temRealm.close();

            temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealmOrUpdate(articleRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();
            articleRealmObjects.clear();
        }
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // The view can already be gone when this UI-thread task runs, so a missing view or a
        // missing no_data view is skipped.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    public void updateList() {
        Logger.d("updateList");
        if (articles.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
        // list is cleared when the view is destroyed, so a late update only logs.
        if (list != null) {
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                // isLoadMore chooses which indicator to stop: the footer after paging, or the
                // header after a refresh or first load.
                list.refreshComplete();
            }
        } else {
            Logger.w(" list is null");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped when the fragment leaves its activity, and the pending call is
        // handed to cancelCall.
        mListener = null;
        cancelCall(listCall);
    }


    @Override
    public void onRefresh() {
        // The flag is cleared before the new call, so the reply replaces articles and the cache is
        // rewritten.
        isLoadMore = false;
        list.reset();
        initCall();
        loadData();
    }

    /**
     * Without pageLinks, meaning no paged reply has been seen yet, load-more loads nothing and
     * only completes the footer.
     */
    @Override
    public void onLoadMore() {
        if (pageLinks != null) {
            if (pageLinks.isLastPage()) {
                // On the last page, no call is made and the user is told with a toast.
                list.setIsnomore(true);
                App.toastor.showSingletonToast(getString(R.string.has_last_page));
            } else {
                isLoadMore = true;
                // The query is appended to a copy of the base url, as in initCall. The page token
                // is passed separately from pageLinks.getNext().
                if (query != null) {
                    listCall = App.retrofitEX8
                            .create(EX8Api.class)
                            .getServiceDetaiList(url + "?siteId=2653861&keywords=" + query,
                                    pageLinks.getNext());
                } else {
                    listCall = App.retrofitEX8
                            .create(EX8Api.class)
                            .getServiceDetaiList(url, pageLinks.getNext());
                }
                loadData();
            }
        } else {
            list.loadMoreComplete();
        }
    }
}
