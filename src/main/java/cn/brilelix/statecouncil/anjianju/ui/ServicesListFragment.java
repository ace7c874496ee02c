/*
 * Shows a list for one parent id that holds either service categories or articles. It first fills
 * the list from the Realm cache, then runs the network request in the background. The JSON result
 * replaces or extends the list and is written back to the cache. All list changes, view updates
 * and cache writes run on the UI thread, and they are posted there in the order loadData calls
 * them. isLoadMore decides whether a response appends to the list or replaces it, and pageLinks
 * comes from the last paged response and drives onLoadMore.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.ArticleRealmObject;
import cn.brilelix.statecouncil.anjianju.model.ServiceCat;
import cn.brilelix.statecouncil.anjianju.model.ServiceCatRealmObject;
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

@EFragment(R.layout.services_list)
public class ServicesListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Key for both kinds of cached row: categories are stored under parentId and articles under
     * columnId.
     */
    @FragmentArg
    int parentId;

    @FragmentArg
    String title;

    @FragmentArg
    String url;

    @ViewById
    XRecyclerView list;

    ServiceListRecyclerViewAdapter myItemRecyclerViewAdapter;
    RecyclerView.LayoutManager layoutManager;

    private ServiceListRecyclerViewAdapter.OnListFragmentInteractionListener mListener;

    /**
     * Holds ServiceCat or Article items, never both: updateList and saveToRealm judge the kind
     * from the first element, and replaceList and first-page addArticles clear the list before
     * filling it.
     */
    List<Object> services = new ArrayList<>();

    /**
     * A Retrofit Call executes only once, so onRefresh and onLoadMore build a new one before each
     * loadData.
     */
    Call<ResponseBody> servicesCall;

    /**
     * Set only by paged article responses; while it is null, onLoadMore just ends the loading
     * indicator.
     */
    PageInfo pageLinks;
    boolean isLoadMore = false;

    @AfterViews
    public void setUp() {
        Logger.v("services = " + services);

        // Starts with two columns; updateList may switch to one column once it knows the item kind
        // and count.
        layoutManager = new GridLayoutManager(getContext(), 2);
        list.setLayoutManager(layoutManager);

        // The adapter is given the services list itself, so later in-place changes appear after
        // notifyDataSetChanged.
        myItemRecyclerViewAdapter = new ServiceListRecyclerViewAdapter(getContext(), services, mListener);
        list.setAdapter(myItemRecyclerViewAdapter);
        list.setLoadingListener(this);
        servicesCall = App.retrofitEX8.create(EX8Api.class)
                .getServiceDetaiList(url);
        Realm defaultInstance = Realm.getDefaultInstance();
        // Categories are looked up first; articles with columnId equal to parentId are read only
        // when no category is cached.
        RealmResults<ServiceCatRealmObject> serviceCatRealmObjects = defaultInstance.where(ServiceCatRealmObject.class).equalTo("parentId", parentId).findAll();
        if (serviceCatRealmObjects.size() > 0) {
            for (ServiceCatRealmObject serviceCatRealmObject : serviceCatRealmObjects) {
                services.add(serviceCatRealmObject.toServiceCat());
            }
        } else {
            RealmResults<ArticleRealmObject> articleRealmObjects = defaultInstance.where(ArticleRealmObject.class).equalTo("columnId", parentId).findAll();
            for (ArticleRealmObject articleRealmObject : articleRealmObjects) {
                services.add(articleRealmObject.toArticle());
            }
        }
        defaultInstance.close();
        // Cached items are shown at once, and the network result replaces them later.
        if (services.size() > 0) {
            updateList();
        }
        // Runs on a background thread, so setUp returns without waiting for the network.
        loadData();
    }

    @Background
    public void loadData() {
        ResponseBody responseBody = null;
        try {
            // Synchronous call, allowed because this method is @Background. For an unsuccessful
            // HTTP response body() is null, and parsing is skipped.
            responseBody = servicesCall.execute().body();

            if (responseBody != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body is not valid JSON: the no-data view is shown and updateList ends the
                // refresh indicator.
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // Both "1" and "-9" count as success; any other status shows the server's desc
                // text as a toast.
                if ("1".equals(jsonObject.optString("status")) ||
                        "-9".equals(jsonObject.optString("status"))) {
                    String json = jsonObject.optString("data");

                    if (json != null) {
                        // The text "pageSize" inside data marks a paged article response, for
                        // example data = {"pageSize":…, "data":[…]}; any other data string is
                        // parsed as a ServiceCat array.
                        if (json.contains("pageSize")) {
                            try {
                                // If data is not an object, optJSONObject returns null and the
                                // call throws, so the whole data string is used instead.
                                json = jsonObject.optJSONObject("data").optString("data");
                            } catch (Exception e) {
                                json = jsonObject.optString("data");
                            }
                            // Paging info comes from the outer data object, the same object that
                            // holds the inner article array.
                            pageLinks = new PageInfo(jsonObject.optJSONObject("data"));

                            Gson gson = new Gson();

                            Type listType = new TypeToken<List<Article>>() {
                            }.getType();
                            List<Article> ses = gson.fromJson(json, listType);

                            if (ses != null && ses.size() > 0) {
                                // On load-more an empty page leaves the no-data view alone, so the
                                // articles already shown stay visible.
                                if (!isLoadMore) {
                                    updateNoDataView(View.GONE);
                                }
                                addArticles(ses);
                            } else {
                                if (!isLoadMore) {
                                    updateNoDataView(View.VISIBLE);
                                }
                            }
                        } else {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<ServiceCat>>() {
                            }.getType();
                            List<ServiceCat> ses = gson.fromJson(json, listType);

                            if (ses != null && ses.size() > 0) {
                                updateNoDataView(View.GONE);
                                // Category responses carry no paging, so each one replaces the
                                // whole list.
                                replaceList(ses);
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

        // Reached on every path except invalid JSON, so the refresh or load-more indicator always
        // stops.
        updateList();
        // Handed to the UI thread, so it reads services as addArticles or replaceList left it; an
        // empty list is skipped there.
        saveToRealm();
    }

    @UiThread
    void addArticles(List<Article> list) {
        // Page one replaces the list and later pages append: 10 cached articles plus a 10-item
        // second page give 20.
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
        // An empty list leaves the previous cache untouched.
        if (services.size() == 0)
            return;
        // Every element is cast to the kind of the first one.
        if (services.get(0) instanceof Article) {
            List<ArticleRealmObject> articleRealmObjects = new ArrayList<>();
            for (Object object : services) {
                ((Article) object).setColumnId(parentId);
                articleRealmObjects.add(((Article) object).toArticleRealmObject());
            }
            Realm temRealm = Realm.getDefaultInstance();
            // Old rows for this parent are deleted in their own transaction before the new ones
            // are written, so items the server dropped do not stay in the cache. After load-more
            // the cache holds every page loaded so far.
            RealmResults<ArticleRealmObject> realmObjects = temRealm.where(ArticleRealmObject.class).equalTo("columnId", parentId).findAll();
            temRealm.beginTransaction();
            realmObjects.deleteAllFromRealm();
            temRealm.commitTransaction();
            temRealm.close();

            // 保存最新缓存
            temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealmOrUpdate(articleRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();
            articleRealmObjects.clear();
        } else {
            List<ServiceCatRealmObject> serviceCatRealmObjects = new ArrayList<>();
            for (Object object : services) {
                ((ServiceCat) object).setParentId(parentId);
                serviceCatRealmObjects.add(((ServiceCat) object).toServiceCatRealmObject());
            }
            Realm temRealm = Realm.getDefaultInstance();
            RealmResults<ServiceCatRealmObject> realmObjects = temRealm.where(ServiceCatRealmObject.class).equalTo("parentId", parentId).findAll();
            temRealm.beginTransaction();
            realmObjects.deleteAllFromRealm();
            temRealm.commitTransaction();
            temRealm.close();

            // 保存最新缓存
            temRealm = Realm.getDefaultInstance();
            temRealm.beginTransaction();
            temRealm.copyToRealmOrUpdate(serviceCatRealmObjects);
            temRealm.commitTransaction();
            temRealm.close();
            serviceCatRealmObjects.clear();
        }
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // A background result can arrive after detach, when getActivity() is null. The view is
        // looked up in the activity's layout.
        if (getActivity() != null) {
            View noData = getActivity().findViewById(R.id.no_data);
            if (noData != null)
                noData.setVisibility(isVisible);
        }
    }

    @UiThread
    void updateList() {
        Logger.v("services count = " + services.size());
        // Ten or fewer categories switch to one column on a fresh load, while more than ten keep
        // two. For example, 8 categories give one column and 12 give two.
        if ((services.size() > 0 && services.get(0) instanceof ServiceCat) && services.size() <= 10) {
            if (list != null && !isLoadMore) {
                layoutManager = new GridLayoutManager(getContext(), 1);
                list.setLayoutManager(layoutManager);
            }
        }
        // Article lists are always one column on a white background; both are applied only when
        // not loading more.
        if ((services.size() > 0 && services.get(0) instanceof Article)) {
            layoutManager = new GridLayoutManager(getContext(), 1);
            if (list != null && !isLoadMore) {
                list.setLayoutManager(layoutManager);
                list.setBackgroundResource(R.color.colorWhite);
            }
        }
        myItemRecyclerViewAdapter.notifyDataSetChanged();
        if (list != null) {
            // Ends whichever indicator matches the request that just finished.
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
        // The listener is passed to the adapter in setUp, so the host activity must implement it
        // or attaching fails.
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
        // Stops the pending request, because its result has no screen left to update.
        cancelCall(servicesCall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the items when the fragment comes back into view.
        myItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Clearing isLoadMore makes the response replace the list and end the refresh indicator
        // instead of the load-more one.
        isLoadMore = false;
        servicesCall = App.retrofitEX8.create(EX8Api.class)
                .getServiceDetaiList(url);
        list.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Category lists and not-yet-loaded lists have no paging info, so only the indicator is
        // ended.
        if (pageLinks != null) {
            if (pageLinks.isLastPage()) {
                list.setIsnomore(true);
                App.toastor.showSingletonToast(getString(R.string.has_last_page));
            } else {
                isLoadMore = true;
                // Requests the page after the last one loaded; the response is appended because
                // isLoadMore is set.
                servicesCall = App.retrofitEX8.create(EX8Api.class)
                        .getServiceDetaiList(url, pageLinks.getNext());
                loadData();
            }
        } else {
            list.loadMoreComplete();
        }
    }
}
