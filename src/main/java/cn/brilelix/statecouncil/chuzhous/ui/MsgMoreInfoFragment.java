/*
 * Shows a paged list of articles for one column, first from rows cached in Realm and then from the
 * network. setUp copies the cached rows whose columnId equals id into articles, builds the
 * first-page call and starts loadData on a background thread. loadData runs whatever call listCall
 * holds, decodes the JSON reply, and posts addArticles, updateList and saveToRealm to the UI
 * thread in that order. onRefresh and onLoadMore swap listCall and set isLoadMore before calling
 * loadData. pageLinks is replaced from each accepted reply and decides the next offset and whether
 * the last page was reached.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.content.Context;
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
public class MsgMoreInfoFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Both values come from the fragment arguments; id also tags and filters this column's cached
     * rows.
     */
    @FragmentArg
    String url;
    @FragmentArg
    int id;
    @ViewById
    XRecyclerView list;
    ArticleListRecyclerViewAdapter myItemRecyclerViewAdapter;
    List<Article> articles = new ArrayList<>();
    Call<ResponseBody> listCall;
    /**
     * Starts with a default page description, so the first request takes its page size from it;
     * each accepted reply replaces it.
     */
    PageInfo pageLinks = new PageInfo();
    /**
     * True while appending a later page, false for first-page loads. It decides whether results
     * replace or extend the list, which indicator is finished, and whether the cache is rewritten.
     */
    boolean isLoadMore = false;
    private ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    void initCall() {
        // Requests the first page, at offset 0.
        listCall = App.retrofitEX8.create(EX8Api.class).getEX8ArticleList(url, 0, pageLinks.getPageSize());
    }

    @AfterViews
    public void setUp() {
        myItemRecyclerViewAdapter = new ArticleListRecyclerViewAdapter(getContext(), articles, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);
        // Cached rows become plain Article objects before the Realm instance is closed, so the
        // list never holds live Realm objects.
        Realm r = Realm.getDefaultInstance();
        RealmResults<ArticleRealmObject> rs =
                r.where(ArticleRealmObject.class).equalTo("columnId", this.id).findAll();
        for (ArticleRealmObject ro : rs) {
            articles.add(ro.toArticle());
        }
        r.close();
        if (articles.size() > 0) {
            updateList();
        }
        initCall();
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener, which setUp hands to the adapter; any
        // other host throws at attach time.
        if (context instanceof ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Background
    public void loadData() {
        // A Retrofit call can run only once, so a call that has already run is skipped. The list
        // is then still refreshed and the cache still saved below.
        if (listCall != null && !listCall.isExecuted()) {
            try {
                Response<ResponseBody> data = listCall.execute();
                if (data != null && null != data.body()) {
                    try {
                        JSONObject object = new JSONObject(data.body().string());
                        if (object == null) {
                            updateNoDataView(View.VISIBLE);
                            return;
                        }
                        data.body().close();
                        // Status "1" and "-9" are both accepted; any other status only shows the
                        // reply's desc text.
                        if ("1".equals(object.optString("status")) || "-9".equals(object.optString("status"))) {
                            // The outer data object holds the paging fields, and its inner data
                            // string holds the JSON array of articles.
                            pageLinks = new PageInfo(object.optJSONObject("data"));
                            String msgInfo = object.optJSONObject("data").optString("data");
                            Logger.d("data------->>>>>>>>>  " + msgInfo);
                            if (null != msgInfo) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();
                                List<Article> list = gson.fromJson(msgInfo, listType);
                                if (list != null && list.size() > 0) {
                                    // Only first-page loads toggle the no-data view; an empty
                                    // later page leaves the rows already shown in place.
                                    if (!isLoadMore)
                                    {
                                        updateNoDataView(View.GONE);
                                    }
                                    // clear is true for a first-page load, so the list is
                                    // replaced; a later page is appended.
                                    addArticles(list, !isLoadMore);

                                } else {
                                    if (!isLoadMore)
                                        updateNoDataView(View.VISIBLE);
                                }
                            } else {
                                updateNoDataView(View.VISIBLE);
                            }

                        } else {
                            showToast(object.optString("desc"));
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
        // Runs even after a skipped or failed request, so the refresh or load-more indicator
        // always stops.
        updateList();
        saveToRealm();
    }

    @UiThread
    void addArticles(List<Article> newArticles, boolean clear) {
        if (clear) {
            articles.clear();
        }
        articles.addAll(newArticles);
    }

    @UiThread
    void saveToRealm() {
        // The cache is rewritten only after a first-page load, and never when the list is empty.
        // Each article is tagged with this column's id, the old rows for the column are deleted in
        // one transaction, and the new ones are inserted in another. For example, 10 cached rows
        // and a fresh first page of 20 leave 20 rows for the column.
        if (!isLoadMore && articles.size() > 0) {
            List<ArticleRealmObject> realmObjects = new ArrayList<>();
            for (Article a : articles) {
                a.setColumnId(this.id);
                realmObjects.add(a.toArticleRealmObject());
            }
            Realm temRealm = Realm.getDefaultInstance();
            RealmResults<ArticleRealmObject> rs =
                    temRealm.where(ArticleRealmObject.class).equalTo("columnId", this.id).findAll();
            temRealm.beginTransaction();
            rs.deleteAllFromRealm();
            temRealm.commitTransaction();
            temRealm.close();
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            realm.copyToRealm(realmObjects);
            realm.commitTransaction();
            realm.close();
        }
    }

    @UiThread
    void showToast(String desc) {
        App.toastor.showSingletonToast(desc);
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // Looks up the no-data view in the host activity's layout and does nothing while detached.
        if (getActivity() != null) {
            View noData = getActivity().findViewById(R.id.no_data);
            if (noData != null)
                noData.setVisibility(isVisible);
        }
    }

    @UiThread
    public void updateList() {
        Logger.d("updateList");
        if (articles.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
        // Finishes the indicator matching the current mode: load-more after a later page, refresh
        // otherwise.
        if (null != list) {
            if (isLoadMore)
                list.loadMoreComplete();
            else
                list.refreshComplete();
        } else {
            Logger.w(" list is null");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending request once the fragment leaves its host.
        cancelCall(listCall);
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // A refresh starts again at offset 0 with a fresh call, and clears the load-more flag so
        // the result replaces the list.
        if (pageLinks != null) {
            isLoadMore = false;
            listCall = App.retrofitEX8.create(EX8Api.class)
                    .getEX8ArticleList(url, 0, pageLinks.getPageSize());
            list.reset();
            loadData();
        } else {
            Logger.w("pageLinks is null");
        }
    }

    @Override
    public void onLoadMore() {
        // On the last page no request is made; the list is marked as having no more items.
        // Otherwise the next offset reported by the last reply is requested and appended.
        if (pageLinks.isLastPage()) {
            list.setIsnomore(true);
            App.toastor.showSingletonToast(getString(R.string.has_last_page));
        } else {
            isLoadMore = true;
            listCall = App.retrofitEX8.create(EX8Api.class)
                    .getEX8ArticleList(url, pageLinks.getNext(), pageLinks.getPageSize());
            loadData();
        }
    }
}
