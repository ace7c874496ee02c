/*
 * Shows a paged list of articles for one column, starting from articles cached in Realm under that
 * column id and then refreshing from the network. setUp builds the adapter over the shared
 * articles list, loads the cache and starts the first load. onRefresh and onLoadMore each set
 * isLoadMore and build a new listCall before calling loadData, which runs the request on a
 * background thread. Parsed pages go to applyArticles, which replaces the list on refresh and
 * appends on load-more. updateList then ends the matching XRecyclerView spinner, and a refresh
 * result replaces the column's cached rows in Realm.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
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

@EFragment(R.layout.fragment_item_list)
public class MsgMoreInfoFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Taken from the hosting activity in onAttach, passed to the adapter in setUp, and cleared in
     * onDetach.
     */
    private ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    @ViewById
    XRecyclerView list;

    /**
     * Endpoint passed to every list request; id is the column key used both to query cached Realm
     * rows and to stamp saved articles.
     */
    @FragmentArg
    String url;
    @FragmentArg
    int id;

    ArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;

    /**
     * The adapter is built over this same list, so changing it and calling notifyDataSetChanged is
     * enough to redraw.
     */
    List<Article> articles = new ArrayList<>();

    /**
     * Replaced by a PageInfo built from each successful response's data object. Its page size,
     * next page and last-page flag shape the following request.
     */
    PageInfo pageLinks = new PageInfo();
    /**
     * Decides whether a result replaces or appends, which spinner updateList closes, and whether
     * saveToRealm writes anything.
     */
    boolean isLoadMore = false;

    public MsgMoreInfoFragment() {
    }

    /**
     * loadData skips a call that has already executed, so each load needs a freshly built call
     * here.
     */
    Call<ResponseBody> listCall;


    /**
     * Builds the first-page request (page 0) using the current page size.
     */
    void initCall() {
        listCall = App.retrofitEX8.create(EX8Api.class).getEX8ArticleList(url, 0, pageLinks.getPageSize());
    }


    @AfterViews
    public void setUp() {
        myItemRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getContext(), articles, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);

        // Rows are converted to Article objects while the instance is open, and the instance is
        // closed before the list is used.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ArticleRealmObject> results = realm.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();
        for (ArticleRealmObject articleRealmObject : results) {
            articles.add(articleRealmObject.toArticle());
        }
        realm.close();

        // Cached articles are shown at once, before the network answers.
        if (articles.size() > 0) {
            updateList();
        }

        initCall();
        loadData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws, so this fragment needs
        // such an activity.
        if (context instanceof ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }


    @Background
    public void loadData() {
        // A null or already executed call is skipped, but control still reaches updateList so the
        // spinner is closed.
        if (listCall != null && !listCall.isExecuted()) {

            try {
                Response<ResponseBody> response = listCall.execute();
                if (response != null && response.body() != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject == null) {
                            updateNoDataView(View.VISIBLE);
                            return;
                        }
                        response.body().close();

                        // Status "1" or "-9" is handled as a result; any other status shows the
                        // server's desc text as a toast.
                        if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                            // Paging fields sit in the data object, while the articles are a
                            // string field also named data inside it. Gson parses that string with
                            // a TypeToken because the generic list type is erased at runtime.
                            pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                            String data = jsonObject.optJSONObject("data").optString("data");
                            Logger.d("data------->>>>>>>>>  " + data);
                            if (null != data) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();

                                List<Article> list = gson.fromJson(data, listType);
                                // An empty page on refresh shows the no-data view; on load-more it
                                // leaves the current list as it is.
                                if (list != null && list.size() > 0) {
                                    if (!isLoadMore) {
                                        updateNoDataView(View.GONE);
                                    }
                                    applyArticles(list, !isLoadMore);
                                } else {
                                    if (!isLoadMore) {
                                        updateNoDataView(View.VISIBLE);
                                    }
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateList();
        // Runs after every load, but saveToRealm only writes during a refresh that leaves
        // articles in the list.
        saveToRealm();
    }

    /**
     * Runs on the UI thread, so the adapter's backing list is only changed there. Example: 20
     * cached items and a 10-item refresh page leave 10 items; a following 10-item load-more page
     * gives 20.
     */
    @UiThread
    void applyArticles(List<Article> page, boolean replace) {
        if (replace) {
            articles.clear();
        }
        articles.addAll(page);
    }

    /**
     * Each article gets columnId = id so that setUp's query finds it next time. The column's old
     * rows are deleted in one transaction, then the new ones are copied in a second.
     */
    @UiThread
    void saveToRealm() {
        if (!isLoadMore && articles.size() > 0) {
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
            for (Article article : articles) {
                article.setColumnId(id);
                articleRealmObjects.add(article.toArticleRealmObject());
            }

            Realm realm = Realm.getDefaultInstance();
            RealmResults<ArticleRealmObject> results = realm.where(ArticleRealmObject.class).equalTo("columnId", id).findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();

            Realm temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealm(articleRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();
        }
    }

    @UiThread
    void showToast(String desc) {
        App.toastor.showSingletonToast(desc);
    }

    /**
     * Looks up no_data in the activity's layout, not the fragment's, and does nothing when the
     * fragment is detached or the view is absent.
     */
    @UiThread
    void updateNoDataView(int isVisible) {
        if (getActivity() != null) {
            View noData = getActivity().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    /**
     * Notifies the adapter, then ends either the load-more or the refresh indicator according to
     * isLoadMore.
     */
    @UiThread
    public void updateList() {
        Logger.d("updateList");

        if (articles.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }

        if (list != null) {
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        } else {
            Logger.w(" list is null");
        }

    }

    /**
     * The current request is handed to cancelCall before the listener is dropped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cancelCall(listCall);
        mListener = null;
    }


    @Override
    public void onRefresh() {
        if (pageLinks != null) {
            isLoadMore = false;
            listCall = App.retrofitEX8.create(EX8Api.class).getEX8ArticleList(url, 0, pageLinks.getPageSize());
            // Resets the view's loading state, so a no-more mark set after the last page does not
            // carry over into the refreshed list.
            list.reset();
            loadData();
        } else {
            Logger.w("pageLinks is null");
        }
    }

    @Override
    public void onLoadMore() {

        // On the last page no request is made; the view is marked as having no more items and a
        // toast tells the user. Otherwise the next page from pageLinks is requested.
        if (pageLinks.isLastPage()) {
            list.setIsnomore(true);
            App.toastor.showSingletonToast(getString(R.string.has_last_page));
        } else {//有下一页
            isLoadMore = true;
            listCall = App.retrofitEX8.create(EX8Api.class).getEX8ArticleList(url, pageLinks.getNext(), pageLinks.getPageSize());
            loadData();
        }

    }
}
