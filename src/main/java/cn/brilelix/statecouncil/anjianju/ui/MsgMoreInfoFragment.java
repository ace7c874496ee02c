/*
 * Shows one column's articles in a list that supports pull-to-refresh and load-more, and caches
 * them in Realm. On view setup it first fills the shared articles list from Realm rows whose
 * columnId matches the fragment argument, then fetches page 0 in the background. loadData parses
 * the JSON reply and decodes the articles with Gson. It then posts three UI-thread steps in order:
 * merge into articles, notify the adapter, and rewrite the cache for a first page. The isLoadMore
 * flag is set before each request and decides whether results replace or append, and which list
 * callback ends the load. pageLinks carries paging state from each reply into the next request.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Context;
import android.view.View;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.ArticleRealmObject;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.network.PageInfo;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;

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
 * Paged article list of a column, cached in Realm.
 */
@EFragment(R.layout.fragment_item_list)
public class MsgMoreInfoFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewById
    XRecyclerView list;


    @FragmentArg
    String url;

    @FragmentArg
    int id;



    List<Article> articles = new ArrayList<>();
    ArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;

    /**
     * A Retrofit Call runs only once, so every refresh or load-more builds a new one, and loadData
     * skips a call that has already executed.
     */
    Call<ResponseBody> listCall;

    /**
     * Replaced by the PageInfo parsed from each accepted reply's data object, and supplies the
     * page size and next page number for later requests.
     */
    PageInfo pageLinks = new PageInfo();

    /**
     * True while a later page is appended. It keeps the no-data view unchanged and skips the cache
     * rewrite.
     */
    boolean isLoadMore = false;

    void initCall() {

        listCall = App.retrofitEX8.create(EX8Api.class)
                .getEX8ArticleList(url,0,pageLinks.getPageSize());


    }

    @AfterViews
    public void setUp() {


        myItemRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getContext(),articles, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);

        // Cached rows are copied into plain Article objects before the Realm is closed, because
        // managed Realm objects cannot be read after their instance closes.
        Realm realm = Realm.getDefaultInstance();

        RealmResults<ArticleRealmObject> results = realm.where(ArticleRealmObject.class)
                .equalTo("columnId", id)
                .findAll();

        for (ArticleRealmObject articleRealmObject : results) {
            articles.add(articleRealmObject.toArticle());
        }

        realm.close();

        // Shows the cached articles at once so the list is not empty while the first network page
        // loads.
        if(articles.size()>0) {
            updateList();
        }

        initCall();
        loadData();

    }



    private ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the adapter's listener, which setUp passes to the
        // adapter; any other host throws here.
        if (context instanceof ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Background
    public void loadData() {

        // If there is no call or it has already run, the network step is skipped but updateList
        // and saveToRealm below still run.
        if (listCall != null && !listCall.isExecuted()) {
            Response<ResponseBody> response = null;
            try {
                response = listCall.execute();
                if (response != null && response.body() != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        if (jsonObject == null) {
                            updateNoDataView(View.VISIBLE);
                            return;
                        }
                        response.body().close();
                        // Both status values "1" and "-9" are accepted as success. Any other
                        // status only shows the reply's desc text as a toast.
                        if ("1".equals(jsonObject.optString("status"))|| "-9".equals(jsonObject.optString("status"))) {
                            pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                            // The article array sits as a string under data.data. The TypeToken
                            // keeps the List<Article> element type, which erasure would otherwise
                            // lose, so Gson builds Article objects.
                            String data = jsonObject.optJSONObject("data").optString("data");
                            Logger.d("data------->>>>>>>>>  " + data);
                            if (data != null) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();
                                List<Article> list = gson.fromJson(data, listType);
                                if (list != null && list.size() > 0) {
                                    if (!isLoadMore) {
                                        updateNoDataView(View.GONE);
                                    }

                                    // On a refresh clear is true, so page 0 replaces everything.
                                    // On load-more, for example page 1 after page 0, the new items
                                    // are appended.
                                    addArticles(list, !isLoadMore);
                                } else if(!isLoadMore) {
                                    updateNoDataView(View.VISIBLE);
                                }
                            } else {
                                updateNoDataView(View.VISIBLE);
                            }
                        } else {
                            showToast(jsonObject.optString("desc"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Runs after success, failure or a skipped call, so the list's refresh or load-more
        // indicator always stops.
        updateList();

        // Posted after addArticles and updateList, so when the UI thread runs the three steps in
        // that order the cache sees the merged list.
        saveToRealm();


    }

    @UiThread
    void addArticles(List<Article> newArticles, boolean clear){
        if(clear){
            articles.clear();
        }
        articles.addAll(newArticles);
    }

    @UiThread
    void saveToRealm(){
        // Only a first-page load with at least one article rewrites the cache. All rows for this
        // column are deleted in one transaction, then the current list, stamped with the column
        // id, is copied in another.
        if(!isLoadMore && articles.size() >0){
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
            for (Article article : articles) {
                article.setColumnId(id);
                articleRealmObjects.add(article.toArticleRealmObject());
            }

            Realm temRealm2 = Realm.getDefaultInstance();
            RealmResults<ArticleRealmObject> results = temRealm2.where(ArticleRealmObject.class)
                    .equalTo("columnId", id)
                    .findAll();

            temRealm2.beginTransaction();
            results.deleteAllFromRealm();
            temRealm2.commitTransaction();

            temRealm2.close();

            Realm temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealm(articleRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();
        }
    }

    @UiThread
    void showToast(String desc){
        App.toastor.showSingletonToast(desc);
    }

    @UiThread
    void updateNoDataView(int isVisible){
        if(getActivity()!=null){
            // The no-data view is looked up in the host activity rather than the fragment layout,
            // and nothing happens if it is absent or the fragment is detached.
            View noData = getActivity().findViewById(R.id.no_data);
            if(noData!=null){
                noData.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    public void updateList() {
        Logger.d("updateList");
        // The size check is always true, so the adapter is notified on every call, even for an
        // empty list.
        if (articles.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }

        if(list!=null){
            // The completion callback matches the kind of load, so only the indicator that was
            // started gets stopped.
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        }else {
            Logger.w(" list is null");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelCall(listCall);
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0 but keeps the page size from the last PageInfo, and
        // isLoadMore is cleared so the results replace the list.
        if(pageLinks!=null) {
            isLoadMore = false;
            listCall = App.retrofitEX8.create(EX8Api.class)
                    .getEX8ArticleList(
                            url,
                            0,
                            pageLinks.getPageSize());
            list.reset();
            loadData();

        }else {
            Logger.w("pageLinks is null");
        }
    }

    @Override
    public void onLoadMore() {
        // When the last PageInfo reports the final page, load-more is turned off on the list and a
        // toast is shown, and no request is made.
        if (pageLinks.isLastPage()) {
            list.setIsnomore(true);
            App.toastor.showSingletonToast(getString(R.string.has_last_page));
        }else{
            isLoadMore = true;
            // Requests the page number that the last reply gave as next.
            listCall = App.retrofitEX8.create(EX8Api.class)
                    .getEX8ArticleList(
                            url,
                            pageLinks.getNext(),
                            pageLinks.getPageSize());
            loadData();
        }
    }
}
