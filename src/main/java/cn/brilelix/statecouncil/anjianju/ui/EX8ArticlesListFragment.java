/*
 * Shows the articles of one column, first from the Realm cache rows whose columnId equals id, then
 * from the server through the EX8Api call held in listCall. setUp builds the adapter over the
 * shared articles list, and loadData then runs the call off the UI thread and parses the JSON
 * status and data into Article objects. setArticles, updateList and saveToRealm apply the result
 * on the UI thread. isLoadMore, set by onRefresh, onLoadMore and searchNews, decides whether
 * results replace or extend the list and whether the cache is rewritten. Because loadData skips a
 * call that has already run, initCall, searchNews or onLoadMore must store a fresh call before
 * each load.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener}
 * interface.
 */
@EFragment(R.layout.fragment_item_list)
public class EX8ArticlesListFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Values of type whose lists never switch their first item to the "vertical" layout.
     */
    public  static final int SEARCH_NEWS = 999;
    public static  final int SERVICE_DETAILS = 998;



    /**
     * Column key for the Realm cache. Lists with id -999 or -998 are never saved.
     */
    @FragmentArg
    int id;


    @FragmentArg
    String url;

    /**
     * When not null, every request becomes a keyword search on url. searchNews can set it after
     * creation.
     */
    @FragmentArg
    String query;

    @FragmentArg
    int type;
    /**
     * False for a first load, refresh or search, and true only after onLoadMore starts a next
     * page.
     */
    boolean isLoadMore = false;


    @ViewById
    XRecyclerView list;
    /**
     * Set in onAttach before the view exists, so setUp hands a non-null listener to the adapter.
     * It is cleared again in onDetach.
     */
    private ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;
    /**
     * The same list object is given to the adapter. It is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged shows its current contents.
     */
    List<Article> articles;
    ArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;


    /**
     * Filled only from responses whose "data" is an object. It then holds its value until a later
     * response of that shape replaces it.
     */
    PageInfo pageLinks;

    /**
     * A Retrofit call runs only once, so every load needs a new call stored here.
     */
    Call<ResponseBody> listCall;

    /**
     * Builds the call for the first page. setUp and onRefresh invoke it just before loadData.
     */
    void initCall() {
        Logger.d("initCall type = " + type);

        if (query != null) {
            // Appends to a copy of url for this call only, so url stays the base url and every
            // refresh with a query asks the same url.
            listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url+"?siteId=4120333&keywords=" + query);
        } else {
            listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url);
        }
    }
    /**
     * Like initCall, this appends to a copy of url only; keyWords becomes the query, so a later
     * refresh or load-more searches for it again.
     */
    public void searchNews(String keyWords){

        if (keyWords != null){
            query = keyWords;
            // Resetting this makes the search results replace the list and lets saveToRealm store
            // them.
            isLoadMore = false;
            listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url + "?siteId=4120333&keywords=" + query);
            loadData();
        }else {
            Logger.w("keyWords is null : " + keyWords);
        }
    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EX8ArticlesListFragment() {
    }



    @AfterViews
    public void setUp() {

        // A fresh list on each setUp, so a recreated view starts again from the cache.
        articles = new ArrayList<>();

        myItemRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getContext(), articles, mListener);

        list.setAdapter(myItemRecyclerViewAdapter);

        list.setLoadingListener(this);

        // The cached rows are turned into plain Article objects before realm.close(), because
        // managed Realm objects can't be read after their instance closes.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ArticleRealmObject> results = realm.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();

        for (ArticleRealmObject articleRealmObject : results) {
            articles.add(articleRealmObject.toArticle());
        }
        realm.close();
        // Shows the cached rows at once while the network request is still running.
        if(articles.size() > 0) updateList();
        initCall();
        loadData();
    }

    @Override
    public void onAttach(Context context) {


        super.onAttach(context);
        // The host must implement the listener, or attaching throws a RuntimeException.
        if (context instanceof ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }


    @Background
    public void loadData() {

        // A call that has already run is skipped, and then only updateList and saveToRealm take
        // effect.
        if (listCall != null && !listCall.isExecuted()) {
            try {
                // Blocks until the server answers, which is allowed here because this method runs
                // on a background thread.
                Response<ResponseBody> response = listCall.execute();

                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if(jsonObject ==null){     updateNoDataView(View.VISIBLE);return;}
                        Logger.d("jsonObject------->>>>>>>>>  "+jsonObject);
                        response.body().close();
                        // Only status "1" or "-9" is parsed. Any other status leaves the list and
                        // the no-data view untouched.
                        if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {

                            String data;
                            // "data" comes in two shapes: a bare array, used as is without paging,
                            // or an object whose own "data" field holds the array next to the
                            // paging fields that PageInfo reads.
                            if(jsonObject.optString("data").startsWith("[")){
                                data=jsonObject.optString("data");
                            }else {
                                // If "data" is neither an array nor an object, optJSONObject
                                // returns null and this throws. The outer catch then prints the
                                // error, and only the list refresh and the save still run.
                                data = jsonObject.optJSONObject("data").optString("data");

                                pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                            }

                            Logger.d("data--->>>  " + data);
                            if (data != null) {
                                Gson gson = new Gson();

                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();
                                // Gson returns null for an empty string, so both a null and an
                                // empty result fall to the branches below.
                                List<Article> articleList = gson.fromJson(data, listType);

                                if (articleList != null && articleList.size() > 0) {
                                    if (!isLoadMore) {
                                        // On a first page, the first item switches to the
                                        // "vertical" layout only if it has an image and type is
                                        // neither SEARCH_NEWS nor SERVICE_DETAILS.
                                        if (type != SEARCH_NEWS && type != SERVICE_DETAILS
                                        && !TextUtils.isEmpty(articleList.get(0).getImg())) {

                                            articleList.get(0).setType("vertical");

                                        }
                                        updateNoDataView(View.GONE);
                                    }
                                    setArticles(articleList);

                                } else if (!isLoadMore) {
                                    updateNoDataView(View.VISIBLE);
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
        // Runs whether the request worked or not, so the refresh or load-more spinner always
        // stops.
        updateList();
        saveToRealm();


    }
    /**
     * Runs on the UI thread, so the list the adapter reads never changes while the view lays it
     * out. A first page or refresh replaces the list. A later page is appended to it.
     */
    @UiThread
    void setArticles(List<Article> articleList) {
        if (!isLoadMore) {
            articles.clear();
        }
        articles.addAll(articleList);
    }
    /**
     * Replaces the cached rows for this column with the current list. It is skipped when the list
     * is empty, on load-more and for the ids -999 and -998.
     */
    @UiThread
    void saveToRealm() {
        if (articles.size() > 0 && id != -999 && id != -998 && !isLoadMore  ) {

        List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
        for (Article article : articles) {
            // Stamps the column id so that setUp's columnId query finds these rows next time.
            article.setColumnId(id);
            articleRealmObjects.add(article.toArticleRealmObject());
        }


        // Old rows are deleted in their own transaction first, so articles the server no longer
        // returns don't stay in the cache.
        Realm temRealm2 = Realm.getDefaultInstance();
        RealmResults<ArticleRealmObject> results = temRealm2.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();

        temRealm2.beginTransaction();
        results.deleteAllFromRealm();
        temRealm2.commitTransaction();

        temRealm2.close();


        Realm temRealm = Realm.getDefaultInstance();
        temRealm.beginTransaction();
        // Inserts each row, or overwrites the stored row that has the same primary key.
        temRealm.copyToRealmOrUpdate(articleRealmObjects);
        temRealm.commitTransaction();
        temRealm.close();
        articleRealmObjects.clear();

        }
    }

    @UiThread
    void updateNoDataView(int isVisible) {


        // getView() is null once the view is gone, for example when a background load ends after
        // the view was destroyed.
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
        if (list != null) {
            // isLoadMore picks the spinner to stop: the footer for a next page, the header for a
            // refresh.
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
        isLoadMore = false;
        list.reset();
        // The previous call has already run, so a new one is needed or loadData would skip it.
        initCall();
        loadData();
    }

    @Override
    public void onLoadMore() {


        // With no pageLinks, when the first response was a bare array, load-more loads nothing and
        // only stops the spinner.
        if (pageLinks != null) {
            // On the last page no request is made. The footer switches to its no-more state and a
            // toast tells the user.
            if (pageLinks.isLastPage()) {
                list.setIsnomore(true);

                App.toastor.showSingletonToast(getString(R.string.has_last_page));
            } else {
                // Set before the call is built so that setArticles appends and saveToRealm skips
                // this page.
                isLoadMore = true;
                if (query != null) {

                    // The query is appended to a copy of the base url, as in initCall.
                    Log.e("url===  ",url+"");
                    listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url+"?siteId=4120333&keywords=" + query, pageLinks.getNext());
                } else {
                    // pageLinks.getNext() goes with the request as its second argument.
                    listCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url, pageLinks.getNext());
                }

                loadData();
            }
        } else {
            list.loadMoreComplete();
        }
    }


}
