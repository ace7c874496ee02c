/*
 * Shows the service categories or articles under one parent id, first from the Realm cache and
 * then from the network. setUp fills the shared `services` list from cached ServiceCatRealmObject
 * rows whose parentId matches. If there are none, it uses cached articles whose columnId matches,
 * then starts loadData on a background thread. loadData runs the current call and parses the JSON,
 * handing results to UI-thread methods that replace or append to `services`; updateList then
 * redraws and saveToRealm rewrites this parent's cache. onRefresh and onLoadMore each build a new
 * call before calling loadData, and isLoadMore decides whether results append and which loading
 * indicator is completed.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.proxy.ArticleRealmObject;
import cn.brilelix.statecouncil.model.ServiceCat;
import cn.brilelix.statecouncil.model.ServiceCatRealmObject;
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

@EFragment(R.layout.services_list)
public class ServicesListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewById
    XRecyclerView list;
    @FragmentArg
    int parentId;
    @FragmentArg
    String url;
    @FragmentArg
    String title;
    RecyclerView.LayoutManager layoutManager;
    ServiceListRecyclerViewAdapter myItemRecyclerViewAdapter;
    /**
     * Written by the UI-thread helpers and read by the adapter; it holds either ServiceCat or
     * Article objects, and the code tells which by checking only the first element.
     */
    List<Object> services = new ArrayList<>();
    /**
     * Set in onAttach from the host context and passed to the adapter in setUp.
     */
    private ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;
    /**
     * A new call is created before every loadData, because a Retrofit Call can be executed only
     * once.
     */
    Call<ResponseBody> servicesCall;
    
    @AfterViews
    public void setUp() {
        Logger.v("services = " + services);
        layoutManager = new GridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager);
        myItemRecyclerViewAdapter = new ServiceListRecyclerViewAdapter(getContext(), services, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);

        // The first request uses the page url with no page argument; onLoadMore later swaps in a
        // call for the next page.
        servicesCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url);
        final Realm realm = Realm.getDefaultInstance();
        RealmResults<ServiceCatRealmObject> results = realm.where(ServiceCatRealmObject.class).equalTo("parentId", parentId).findAll();
        // Cached categories take precedence: cached articles are read only when no category rows
        // exist for this parentId.
        if (results.size() > 0) {
            for (ServiceCatRealmObject serviceCatRealmObject : results) {
                services.add(serviceCatRealmObject.toServiceCat());
            }
        } else {
            RealmResults<cn.brilelix.statecouncil.data.proxy.ArticleRealmObject> articleResults = realm.where(cn.brilelix.statecouncil.data.proxy.ArticleRealmObject.class).equalTo("columnId", parentId).findAll();
            for (cn.brilelix.statecouncil.data.proxy.ArticleRealmObject articleRealmObject : articleResults) {
                services.add(articleRealmObject.toArticle());
            }
        }
        // The cached rows are converted into model objects before this instance is closed.
        realm.close();

        // Cached items are shown at once; the network result replaces them when loadData finishes.
        if (services.size() > 0) {
            updateList();
        }
        loadData();
    }

    /**
     * Set only when a response's data contains "pageSize"; while it is null, onLoadMore just ends
     * the loading indicator.
     */
    PageInfo pageLinks;

    /**
     * True only for a request started by onLoadMore; onRefresh sets it back to false so results
     * replace the list.
     */
    boolean isLoadMore = false;

    @Background
    public void loadData() {
        Response<ResponseBody> response;
        try {
            // The synchronous execute is why this method runs on a background thread.
            response = servicesCall.execute();
            ResponseBody result = response.body();
            if (result != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not valid JSON shows the no-data view, redraws the current items
                // and skips the cache write.
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // A status of "1" or "-9" counts as success; any other status shows the response's
                // "desc" text as a toast and leaves the list unchanged.
                if ("1".equals(jsonObject.optString("status")) || "-9".equals(jsonObject.optString("status"))) {
                    String data = jsonObject.optString("data");
                    Logger.d("data------->>>>>>>>>  " + data);
                    if (data != null) {
                        // Paged article responses are detected by the substring "pageSize" in the
                        // data text; the nested "data" field holds the article array, and the
                        // outer data object feeds PageInfo.
                        if (data.contains("pageSize")) {
                            data = jsonObject.optJSONObject("data").optString("data");
                            pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                            //解析
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Article>>() {
                            }.getType();
                            List<Article> list = gson.fromJson(data, listType);
                            if (list != null && list.size() > 0) {
                                // During load-more an empty page leaves the no-data view alone, so
                                // items already shown stay visible.
                                if (!isLoadMore) {
                                    updateNoDataView(View.GONE);
                                }
                                addArticles(list);
                            } else {
                                if (!isLoadMore)
                                    updateNoDataView(View.VISIBLE);
                            }
                        } else {
                            // No list of articles, get a list of type.
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ServiceCat>>() {
                            }.getType();
                            List<ServiceCat> list = gson.fromJson(data, listType);
                            if (list != null && list.size() > 0) {
                                updateNoDataView(View.GONE);
                                // Category responses are not paged and always replace the whole
                                // list.
                                replaceList(list);
                            } else {
                                updateNoDataView(View.VISIBLE);
                            }
                        }
                    } else {
                        updateNoDataView(View.VISIBLE);

                    }
                } else {
                    showToast(jsonObject.optString("desc"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after success, a failed status or an IOException, so the loading indicator is
        // always completed on these paths.
        updateList();
        // Handed to the UI thread, so it reads services as addArticles or replaceList left it; an
        // empty list is skipped there.
        saveToRealm();
    }

    @UiThread
    void addArticles(List<Article> list) {
        // A first load or refresh replaces the list, while load-more appends: for example, 20
        // shown items plus a page of 20 gives 40.
        if (!isLoadMore) {
            services.clear();
        }
        services.addAll(list);
    }

    @UiThread
    void replaceList(List<ServiceCat> list) {
        services.clear();
        services.addAll(list);
    }

    @UiThread
    void showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Save to the local database
     */
    @UiThread
    void saveToRealm() {
        if (services.size() == 0) {
            return;
        }
        // The first element decides the kind of the whole list and therefore which table and key
        // column are rewritten.
        if (services.get(0) instanceof Article) {
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
            for (Object article : services) {
                ((Article) article).setColumnId(parentId);
                articleRealmObjects.add(((Article) article).toArticleRealmObject());
            }

            // In a transaction
            Realm temRealm = Realm.getDefaultInstance();
            // Every cached row for this parentId is deleted before inserting, so items the server
            // no longer returns drop out of the cache; after load-more, all loaded pages are
            // stored.
            RealmResults<ArticleRealmObject> results = temRealm.where(ArticleRealmObject.class).equalTo("columnId", parentId).findAll();
            temRealm.beginTransaction();
            results.deleteAllFromRealm();
            temRealm.commitTransaction();
            temRealm.close();

            temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            // copyToRealmOrUpdate inserts new rows or updates existing ones by primary key.
            temRealm.copyToRealmOrUpdate(articleRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();

            articleRealmObjects.clear();

        } else {
            List<ServiceCatRealmObject> serviceCatRealmObjects = new ArrayList<>();
            for (Object serviceCat : services) {
                ((ServiceCat) serviceCat).setParentId(parentId);
                serviceCatRealmObjects.add(((ServiceCat) serviceCat).toServiceCatRealmObject());
            }

            // In a transaction
            Realm temRealm = Realm.getDefaultInstance();
            RealmResults<cn.brilelix.statecouncil.model.ServiceCatRealmObject> results = temRealm.where(cn.brilelix.statecouncil.model.ServiceCatRealmObject.class).equalTo("parentId", parentId).findAll();
            temRealm.beginTransaction();
            results.deleteAllFromRealm();
            temRealm.commitTransaction();
            temRealm.close();

            temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealmOrUpdate(serviceCatRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();

            serviceCatRealmObjects.clear();
        }
    }

    /**
     * Update no data view.
     *
     * @param isVisible
     */
    @UiThread
    void updateNoDataView(int isVisible) {
        // The background load can finish after the fragment has left its activity, so a null
        // activity just skips the update; the view is looked up in the activity, not the fragment.
        if (getActivity() != null) {
            View noData = getActivity().findViewById(R.id.no_data);
            if (noData != null)
                noData.setVisibility(isVisible);
        }
    }

    /**
     * Update list.
     */
    @UiThread
    void updateList() {
        Logger.v("services count = " + services.size());
        // Ten or fewer categories switch to one column; longer lists keep setUp's two columns (8
        // items give one column, 12 give two).
        if (services.size() > 0 && services.get(0) instanceof ServiceCat) {
            if (services.size() <= 10) {
                if (list != null) {
                    layoutManager = new GridLayoutManager(getContext(), 1);
                    list.setLayoutManager(layoutManager);
                }
            }
        }
        // Articles use one column on a white background, but these are set only on a first load or
        // refresh; during load-more the current layout manager stays.
        if (services.size() > 0 && services.get(0) instanceof Article) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            if (list != null) {
                if (!isLoadMore) {
                    list.setLayoutManager(layoutManager);
                    list.setBackgroundResource(R.color.colorWhite);
                }
            }
        }
        myItemRecyclerViewAdapter.notifyDataSetChanged();
        if (list != null) {
            // Completes whichever indicator matches the request that just finished: load-more or
            // pull-to-refresh.
            if (isLoadMore) {
                list.loadMoreComplete();
            } else {
                list.refreshComplete();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener) {
            mListener = (ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Passes the current call to cancelCall so a pending request is dropped when the fragment
        // detaches.
        cancelCall(servicesCall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume so the adapter reflects any changes made to services while paused.
        myItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // 刷新时使用的是默认的URL
        servicesCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url);
        list.reset();
        // The refresh runs the default url again from the first page.
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (pageLinks != null) {
            // On the last page, no request is made; the list is marked as having no more items and
            // a toast is shown.
            if (pageLinks.isLastPage()) {
                list.setIsnomore(true);
                App.toastor.showSingletonToast(getString(R.string.has_last_page));
            } else {
                isLoadMore = true;
                servicesCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url, pageLinks.getNext());
                loadData();
            }
        } else {
            list.loadMoreComplete();
        }
    }
}
