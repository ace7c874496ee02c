/*
 * Shows the top-level service categories in a two-column list, first from the Realm cache and then
 * from the network. On the first setup, cached categories with parentId 2655260 fill serviceCats,
 * which are either shown or replaced by the refresh view, and loadData then runs on a background
 * thread. loadData parses the JSON reply with Gson and posts its results to UI-thread methods.
 * Those methods replace serviceCats in place, assign icons by title, refresh the adapter and
 * rewrite the cache. Tapping a category with a URL opens ServicesListActivity_, with isClick
 * blocking further taps until the fragment resumes; pull-to-refresh repeats the load, and
 * detaching passes the pending call to cancelCall.
 */
package cn.brilelix.statecouncil.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.ServiceCat;
import cn.brilelix.statecouncil.model.ServiceCatRealmObject;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 服务fragment，显示所有服务类型
 */
@EFragment(R.layout.fragment_service)
public class ServiceFragment extends BaseFragment
        implements ServiceRecyclerViewAdapter.OnListFragmentInteractionListener,
        XRecyclerView.LoadingListener
{

    /**
     * Pull-to-refresh grid whose refresh and load-more callbacks come back to this fragment
     * through setLoadingListener in setup.
     */
    @ViewById(R.id.recycleview)
    XRecyclerView mRecyclerView;

    /**
     * Shown while the cache has no categories, and hidden by hideFresh as soon as a response or an
     * IOException comes back.
     */
    @ViewById
    LinearLayout fresh;


    ServiceRecyclerViewAdapter mServiceRecyclerViewAdapter;
    /**
     * Passed to the adapter in setup; replaceList clears and refills this same list instead of
     * assigning a new one, and updateList then notifies the adapter.
     */
    List<ServiceCat> serviceCats = new ArrayList<>();
    /**
     * Set by the first tap in toService and cleared in onResume, so repeated taps before the next
     * screen appears open only one activity.
     */
    private boolean isClick;

    @AfterViews
    void setup(){
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mServiceRecyclerViewAdapter = new ServiceRecyclerViewAdapter(serviceCats, ServiceFragment.this);
        mRecyclerView.setAdapter(mServiceRecyclerViewAdapter);
        mRecyclerView.setLoadingListener(this);

        // Loading happens only while the list is empty, so if the views are rebuilt while
        // serviceCats still holds items, neither the cache nor the network is read again.
        if (serviceCats.size() == 0) {
            Realm realm = Realm.getDefaultInstance();
            //查询所有服务分类
            RealmResults<ServiceCatRealmObject> results = realm.where(ServiceCatRealmObject.class)
                    .equalTo("parentId", Integer.valueOf(2655260))
                    .findAll();
            // Each result is converted with toServiceCat, so the list holds ServiceCat objects
            // rather than the Realm results, which can't be used after realm.close below.
            for (ServiceCatRealmObject serviceCatRealmObject : results) {
                serviceCats.add(serviceCatRealmObject.toServiceCat());
            }
            if (serviceCats.size() > 0) {
                updateList();
            }else {
                fresh.setVisibility(View.VISIBLE);
            }

            realm.close();
            // Runs on a background thread; the cached items stay on screen until replaceList swaps
            // them.
            loadData();
        }
    }


    /**
     * Kept as a field so onDetach can hand the pending request to cancelCall.
     */
    Call<ResponseBody> serviceCatsCall;


    @Background
    void loadData() {
        //取出所有服务分类
        serviceCatsCall = App.retrofitEX8.create(EX8Api.class).getServiceCatList();
        try {
            ResponseBody body = serviceCatsCall.execute().body();
            hideFresh();

            // With no body, parsing is skipped and only updateList and saveToRealm below run, so
            // the current list stays as it is.
            if (body != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // JSON that fails to parse shows the no-data view and returns early, which also
                // skips saveToRealm, so the cache is left unchanged.
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }

                String status = jsonObject.optString("status");
                // Only status "1" or "-9" is treated as usable; any other status shows the
                // server's desc text as a toast and keeps the current list.
                if ("1".equals(status) || "-9".equals(status)) {
                    Logger.d("jsonObject------->>>>>>>>>  " + jsonObject);

                    String data = jsonObject.optString("data");
                    Logger.d("data------->>>>>>>>>  " + data);
                    if (data != null) {
                        Gson gson = new Gson();//创建GSON
                        // The anonymous TypeToken subclass keeps the List<ServiceCat> type at
                        // runtime, so Gson builds ServiceCat elements despite erasure.
                        Type listType = new TypeToken<List<ServiceCat>>(){}.getType();//创建泛型
                        List<ServiceCat> array = gson.fromJson(data, listType);//JSON转对象
                        // A null or empty result shows the no-data view and leaves serviceCats
                        // untouched.
                        if (array != null && array.size() > 0) {
                            updateNoDataView(View.GONE);
                            replaceList(array);
                        }else {
                            updateNoDataView(View.VISIBLE);
                        }
                    }else {
                        updateNoDataView(View.VISIBLE);
                    }



                }else {
                    showToastInUI(jsonObject.optString("desc"));
                }
            }

        } catch (IOException e) {
            hideFresh();
            e.printStackTrace();
        }

        // Runs on every path except the parse failure above, which already called it; it also ends
        // the refresh indicator.
        updateList();

        // Handed to the UI thread, so it reads serviceCats as replaceList left it; an empty list
        // is skipped there.
        saveToRealm();
    }

    @UiThread
    void replaceList(List<ServiceCat> list) {
        // Mutated in place because the adapter was given this list object in setup.
        serviceCats.clear();
        serviceCats.addAll(list);
    }

    /**
     * Runs on the UI thread so it uses a Realm instance from that thread. It iterates serviceCats,
     * which is changed only on the UI thread.
     */
    @UiThread
    void saveToRealm() {
        if (serviceCats.size() == 0) {
            return;
        }
        List<ServiceCatRealmObject> serviceCatRealmObjects = new ArrayList<>();
        for (ServiceCat serviceCat : serviceCats) {
            // Every saved item gets parent id 2655260, so the query in setup and the delete below
            // find these rows next time.
            serviceCat.setParentId(2655260);
            serviceCatRealmObjects.add(serviceCat.toServiceCatRealmObject());
        }

        // Old rows with that parent id are deleted in one transaction, and the new ones are copied
        // in a second; between the two commits the cache holds no categories.
        Realm temRealm2 = Realm.getDefaultInstance();
        RealmResults<ServiceCatRealmObject> results = temRealm2.where(ServiceCatRealmObject.class).equalTo("parentId", Integer.valueOf(2655260)).findAll();
        temRealm2.beginTransaction();
        results.deleteAllFromRealm();
        temRealm2.commitTransaction();
        temRealm2.close();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(serviceCatRealmObjects);
        realm.commitTransaction();

        realm.close();
        serviceCatRealmObjects.clear();
    }

    @UiThread
    void showToastInUI(String desc) {
        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int visible) {
        // getView is null once the fragment's view is gone, so a late reply changes nothing; the
        // text is always set to loading_fail, whatever visibility is passed.
        if (getView() != null) {
            TextView no_data = (TextView) getView().findViewById(R.id.no_data);
            if (no_data != null) {
                no_data.setText(getString(R.string.loading_fail));
                no_data.setVisibility(visible);
            }
        }
    }

    @UiThread
    void hideFresh() {
        if (fresh != null) {
            fresh.setVisibility(View.GONE);
        }
    }



    @UiThread
    void updateList() {
        if (serviceCats != null && serviceCats.size() > 0) {
            updateNoDataView(View.GONE);
        }else {
            updateNoDataView(View.VISIBLE);
        }

        // Icons are chosen by exact title match, with several spellings grouped per icon. For
        // example, "企业办事" gets the enterprise icon, and any unlisted title falls back to the same
        // icon as "便民查询".
        for (ServiceCat serviceCat : serviceCats) {
            switch (serviceCat.getTitle()) {
                case "个人服务":
                case "服务个人":
                case "个人办事":
                case "市民办事":
                case "市民服务":
                case "服务市民":
                    serviceCat.setIconRes(R.drawable.ic_public_affairs);
                    break;
                case "企业服务":
                case "服务企业":
                case "企业办事":
                    serviceCat.setIconRes(R.drawable.ic_enterprise_service);
                    break;
                case "重点服务":
                case "重点服务领域":
                case "重点领域服务":
                case "重点办事服务":
                    serviceCat.setIconRes(R.drawable.ic_key_service);
                    break;
                case "服务部门":
                case "办事服务机构导航":
                case "部门服务":
                case "部门办事":
                case "办事部门":
                    serviceCat.setIconRes(R.drawable.ic_departmental_affairs);
                    break;
                case "特殊人群服务":
                    serviceCat.setIconRes(R.drawable.ic_special_population);
                    break;
                case "专门事项服务":
                    serviceCat.setIconRes(R.drawable.ic_special_items);
                    break;
                case "行政事项服务":
                    serviceCat.setIconRes(R.drawable.ic_administrative_matters);
                    break;
                case "便民查询":
                    serviceCat.setIconRes(R.drawable.ic_convenience_query);
                    break;
                case "民生服务领域":
                case "民生领域服务":
                    serviceCat.setIconRes(R.drawable.ic_people_service);
                    break;
                default:
                    serviceCat.setIconRes(R.drawable.ic_convenience_query);
                    break;
            }
        }
        mServiceRecyclerViewAdapter.notifyDataSetChanged();
        // refreshComplete ends the pull-to-refresh indicator started by onRefresh.
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onListFragmentInteraction(ServiceCat item) {
        // A category without a URL only shows service_suspend and never sets isClick.
        if (item.getUrl() != null) {
            toService(item);
        }else {
            Toast.makeText(getActivity(), R.string.service_suspend, Toast.LENGTH_SHORT).show();
        }
    }

    void toService(ServiceCat serviceCat) {
        if (!isClick) {
            isClick = true;
            if (serviceCat != null) {
                ((BaseActivity) getActivity()).openActivity(ServicesListActivity_.class,
                        new String[]{"url", "title", "parentId"},
                        new Object[]{serviceCat.getUrl(), serviceCat.getTitle(), serviceCat.getId()});
            }else {
                App.toastor.showSingleLongToast(R.string.service_suspend);
                Logger.w("serviceCat is not found");
            }
        }
    }


    @Override
    public void onResume() {
        isClick = false;
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Resets the list view's refresh and load-more state before starting a new load on the
        // background thread.
        mRecyclerView.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Categories come back as one list with no paging, so load-more ends at once.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelCall(serviceCatsCall);
    }


}
