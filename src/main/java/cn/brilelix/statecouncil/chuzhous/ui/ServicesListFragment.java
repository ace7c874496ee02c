/*
 * Shows a list of service categories or articles for one parent id, first from the local Realm
 * cache and then from the network. setUp fills services from Realm rows whose parentId or columnId
 * matches, then loadData runs the Retrofit call on a background thread. It picks a paged article
 * list or a category list by whether the payload text contains "pageSize", and hands the results
 * to UI-thread methods that change services. The adapter reads services directly, so each load
 * ends with updateList, which notifies it. onRefresh and onLoadMore each build a new call before
 * loadData runs, and isLoadMore decides whether articles are appended or replace the list.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.ArticleRealmObject;
import cn.brilelix.statecouncil.chuzhous.model.ServiceCat;
import cn.brilelix.statecouncil.chuzhous.model.ServiceCatRealmObject;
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

@EFragment(R.layout.services_list)
public class ServicesListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @FragmentArg
    String url;

    @FragmentArg
    String title;

    @FragmentArg
    int parentId;

    @ViewById
    XRecyclerView list;

    /**
     * Built in setUp over the services list itself, so changing services and then notifying is
     * enough to redraw it.
     */
    ServiceListRecyclerViewAdapter myItemRecyclerViewAdapter;

    /**
     * Set from the host context in onAttach, cleared in onDetach, and given to the adapter in
     * setUp.
     */
    private ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    /**
     * Replaced by onRefresh and onLoadMore before each loadData, since a Retrofit call runs only
     * once; onDetach cancels it.
     */
    Call<ResponseBody> servicesCall;

    /**
     * Set only when a paged article response arrives; while it is null, onLoadMore just ends the
     * loading indicator.
     */
    PageInfo pageLinks;

    /**
     * Holds ServiceCat or Article objects; the type of the first element decides the layout in
     * updateList and the cache table in saveToRealm.
     */
    List<Object> services = new ArrayList<>();

    RecyclerView.LayoutManager layoutManager;

    /**
     * False for a first page or refresh, true for a next-page request; chooses append or replace
     * and which completion call ends the load.
     */
    boolean isLoadMore = false;

    @AfterViews
    public void setUp() {

        Logger.v("services = " + services);

        // Starts with two columns; updateList may switch to one column once it sees what was
        // loaded.
        layoutManager
                = new GridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager);
        myItemRecyclerViewAdapter = new ServiceListRecyclerViewAdapter(getContext(), services, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);
        // Only created here; it is executed inside loadData.
        servicesCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url);

        Realm realm = Realm.getDefaultInstance();
        // Cached categories for this parent come first; articles cached under the same id as
        // columnId are read only when no categories exist.
        RealmResults<ServiceCatRealmObject> results = realm.where(ServiceCatRealmObject.class).equalTo("parentId", parentId).findAll();
        if (results.size() > 0) {
            for (ServiceCatRealmObject serviceCatRealmObject : results) {
                services.add(serviceCatRealmObject.toServiceCat());
            }
        } else {
            RealmResults<ArticleRealmObject> articleResults
                    = realm.where(ArticleRealmObject.class)
                    .equalTo("columnId", parentId)
                    .findAll();
            for (ArticleRealmObject articleRealmObject : articleResults) {
                services.add(articleRealmObject.toArticle());
            }
        }
        realm.close();

        // Shows cached rows at once while the network request is still running.
        if (services.size() > 0) {
            updateList();
        }

        // Annotated as background work, so this returns at once and setUp does not wait for the
        // network.
        loadData();
    }

    @Background
    public void loadData() {
        try {
            // Blocks this background thread until the response arrives; an IOException skips to
            // the catch, and updateList still runs afterwards.
            Response<ResponseBody> res = servicesCall.execute();
            if (res != null) {

                ResponseBody body = res.body();
                if (body != null) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(body.string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An unparsable body shows the empty view and ends the refresh, returning
                    // before the cache is saved.
                    if (jsonObject == null) {
                        updateNoDataView(View.VISIBLE);
                        updateList();
                        return;
                    }
                    String status = jsonObject.optString("status");
                    // Only "1" and "-9" count as success; any other status shows the server's desc
                    // text as a toast and leaves the list unchanged.
                    if ("1".equals(status) || "-9".equals(status)) {
                        String data = jsonObject.optString("data");
                        Logger.d("data------->>>>>>>>>  " + data);
                        if (data != null) {
                            // A text check on the raw data: a paged reply nests the article array
                            // under data.data next to pageSize, while a category reply has the
                            // array directly, e.g. {"status":"1","data":[...]} takes the else
                            // branch.
                            if (data.contains("pageSize")) {
                                data = jsonObject.optJSONObject("data").optString("data");
                                pageLinks = new PageInfo(jsonObject.optJSONObject("data"));
                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();
                                List<Article> list = new Gson().fromJson(data, listType);
                                if (list != null && list.size() > 0) {
                                    // On a next page, an empty or non-empty page leaves the
                                    // no-data view as the first page set it.
                                    if (!isLoadMore) {
                                        updateNoDataView(View.GONE);
                                    }

                                    addArticles(list);
                                } else {
                                    if (!isLoadMore)
                                        updateNoDataView(View.VISIBLE);
                                }
                            } else {
                                Type listType = new TypeToken<List<ServiceCat>>() {
                                }.getType();
                                List<ServiceCat> ls = new Gson().fromJson(data, listType);
                                if (ls != null && ls.size() > 0) {
                                    updateNoDataView(View.GONE);
                                    // Categories always replace the list, whatever isLoadMore
                                    // says.
                                    replaceList(ls);
                                } else {
                                    updateNoDataView(View.VISIBLE);
                                }
                            }
                        } else {
                            updateNoDataView(View.VISIBLE);
                        }
                    } else {
                        String msg = jsonObject.optString("desc");
                        showToast(msg);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both are queued on the UI thread after addArticles or replaceList, so they see the list
        // those methods produced.
        updateList();
        // Handed to the UI thread, so it reads services as addArticles or replaceList left it; an
        // empty list is skipped there.
        saveToRealm();
    }

    @UiThread
    void addArticles(List<Article> list) {
        // A first page replaces the cached rows; later pages append to what is shown.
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

    @UiThread
    void saveToRealm() {
        // Nothing was loaded from cache or network, so the cache stays as it is.
        if (services.size() == 0){
            return;
        }
        // Every element is cast to the first element's type, so the list must hold a single kind
        // here.
        if (services.get(0) instanceof Article) {
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
            // Stamps each article with this fragment's id so setUp's columnId query finds it next
            // time.
            for (Object articleObj : services) {
                ((Article) articleObj).setColumnId(parentId);
                articleRealmObjects.add(((Article) articleObj).toArticleRealmObject());
            }

            // Old rows for this id are deleted first, so items the server dropped do not stay
            // cached; after a load-more the whole accumulated list is written.
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<ArticleRealmObject> articleRealmObjectOld = realm1.where(ArticleRealmObject.class)
                    .equalTo("columnId", parentId)
                    .findAll();
            realm1.beginTransaction();
            articleRealmObjectOld.deleteAllFromRealm();
            realm1.commitTransaction();
            realm1.close();

            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(articleRealmObjects);
            realm.commitTransaction();
            realm.close();
            articleRealmObjects.clear();

        } else {
            List<ServiceCatRealmObject> serviceCatRealmObjects = new ArrayList<>();
            // Stamps each category with parentId, which setUp queries on.
            for (Object cat : services) {
                ((ServiceCat) cat).setParentId(parentId);
                serviceCatRealmObjects.add(((ServiceCat) cat).toServiceCatRealmObject());
            }

            // Same delete-then-write order as for articles, using parentId as the key.
            Realm realm1 = Realm.getDefaultInstance();
            RealmResults<ServiceCatRealmObject> serviceCatRealmObjectOld =
                    realm1.where(ServiceCatRealmObject.class)
                            .equalTo("parentId", parentId)
                            .findAll();
            realm1.beginTransaction();
            serviceCatRealmObjectOld.deleteAllFromRealm();
            realm1.commitTransaction();
            realm1.close();

            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(serviceCatRealmObjects);
            realm.commitTransaction();
            realm.close();
            serviceCatRealmObjects.clear();
        }
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // The posted task may run after the fragment has left its activity; the view is looked up
        // in the activity layout.
        if(getActivity() != null) {
            View no_data = getActivity().findViewById(R.id.no_data);
            if (no_data != null) {
                no_data.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    void updateList() {

        Logger.v("services count = " + services.size());

        // On a first load, one to ten categories switch to one column; more than ten keep the
        // current layout, e.g. 8 gives one column and 12 keeps two.
        if (services.size() > 0 && services.get(0) instanceof ServiceCat && services.size() <= 10 && list != null && !isLoadMore) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            list.setLayoutManager(layoutManager);
        }

        // Articles always use one column; the layout and the white background are set only on a
        // first page, so a next page does not reset the list.
        if (services.size() > 0 && services.get(0) instanceof Article) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            if (list != null && !isLoadMore) {
                list.setLayoutManager(layoutManager);
                list.setBackgroundResource(R.color.colorWhite);
            }
        }
        myItemRecyclerViewAdapter.notifyDataSetChanged();
        if (list != null) {
            // Ends whichever indicator started this load: load-more for next pages, refresh
            // otherwise.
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
        // The host must implement the listener; any other context stops the attach with an
        // exception.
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
        // Stops a request still in flight, so its result is not delivered to a detached fragment.
        cancelCall(servicesCall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws bound rows when the screen returns, in case services changed while paused.
        myItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        // A fresh call is needed because the previous one has already executed.
        servicesCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url);
        list.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {

        // With no paging info (categories, or nothing loaded yet) there is nothing to fetch, so
        // the spinner just stops.
        if (pageLinks != null) {
            if (pageLinks.isLastPage()) {
                list.setIsnomore(true);
                App.toastor.showSingletonToast(getString(R.string.has_last_page));
            } else {
                isLoadMore = true;
                String url = pageLinks.getNext();
                // Sends both the base url and the next-page link taken from pageLinks.
                servicesCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(this.url, url);
                loadData();
            }
        } else {
            list.loadMoreComplete();
        }
    }
}
