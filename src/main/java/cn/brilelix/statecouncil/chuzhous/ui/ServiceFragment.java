/*
 * Shows service categories in a two-column pull-to-refresh list, first from the Realm cache and
 * then from the network. setup copies cached rows with the fixed parentId into the shared
 * serviceCats list and starts loadData on a background thread. loadData parses the JSON envelope
 * and then calls replaceList, updateList and saveToRealm, which are posted to the main thread in
 * that call order. That order lets updateList and saveToRealm see the fresh items: updateList
 * assigns icons and refreshes the adapter, and saveToRealm rewrites the cache. Tapping an item
 * opens ServicesListActivity with that item's url, title and id.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.ServiceCat;
import cn.brilelix.statecouncil.chuzhous.model.ServiceCatRealmObject;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

@EFragment(R.layout.fragment_service)
public class ServiceFragment extends BaseFragment implements ServiceRecyclerViewAdapter.OnListFragmentInteractionListener,XRecyclerView.LoadingListener {

    /**
     * The list view; setup gives it its layout manager, adapter and the refresh listener before
     * anything loads.
     */
    @ViewById(R.id.recycleview)
    XRecyclerView mRecyclerView;

    /**
     * Loading placeholder, shown only when the cache is empty and hidden once the network call
     * returns or fails.
     */
    @ViewById
    LinearLayout fresh;

    /**
     * Kept so onDetach can cancel a request that is still running.
     */
    Call<ResponseBody> serviceCatsCall;
    /**
     * The same instance is handed to the adapter, so items change in place and appear after
     * notifyDataSetChanged.
     */
    List<ServiceCat> serviceCats = new ArrayList<>();
    ServiceRecyclerViewAdapter mServiceRecyclerViewAdapter;

    /**
     * Set on the first tap and cleared in onResume, so repeated taps before the next screen opens
     * are ignored.
     */
    private boolean isClick;


    @AfterViews
    void setup(){

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mServiceRecyclerViewAdapter = new ServiceRecyclerViewAdapter(serviceCats,this);
        mRecyclerView.setAdapter(mServiceRecyclerViewAdapter);
        mRecyclerView.setLoadingListener(this);

        // A list that is already filled when the view is rebuilt is only rebound; neither the
        // cache nor the network is read again.
        if (serviceCats.size()==0) {

            Realm realm = Realm.getDefaultInstance();

            // The same parentId that saveToRealm stamps on every saved row, so this query finds
            // exactly the last saved list.
            RealmResults<ServiceCatRealmObject> results = realm.where(ServiceCatRealmObject.class)
                    .equalTo("parentId", 2655260).findAll();

            // Converted to plain ServiceCat objects so the list stays usable after realm.close
            // below.
            for (ServiceCatRealmObject serviceCatRealmObject : results) {
                serviceCats.add(serviceCatRealmObject.toServiceCat());
            }
            if (serviceCats.size() > 0) {
                updateList();
            } else {
                fresh.setVisibility(View.VISIBLE);
            }
            realm.close();
            // The network refresh runs even when cached items were shown, and replaces them if it
            // succeeds.
            loadData();
        }
    }

    /**
     * Runs on a background thread because execute blocks until the response arrives; all view work
     * goes through the UiThread methods.
     */
    @Background
    void loadData(){
        EX8Api ex8Api = App.retrofitEX8.create(EX8Api.class);
        serviceCatsCall = ex8Api.getServiceCatList();
        try {
            //noinspection ConstantConditions
            ResponseBody serviceCatResponse = serviceCatsCall.execute().body();
            hideFresh();;
            if (serviceCatResponse  != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(serviceCatResponse.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A body that is not a JSON object ends here after updateList, which stops the
                // pull-to-refresh spinner.
                if (jsonObject  == null){
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // Status "1" or "-9" counts as success; any other status shows the "desc" text in
                // a toast and keeps the current list.
                if ("1".equals(jsonObject .optString("status")) || "-9".equals(jsonObject .optString("status"))){
                    Logger.d("jsonObject------->>>>>>>>>  "+jsonObject );
                    // optString gives an empty string for a missing key, which Gson turns into a
                    // null list, so the no-data view is shown.
                    String data = jsonObject .optString("data");
                    Logger.d("data------->>>>>>>>>  "+data);
                    if (data!=null)
                    {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ServiceCat>>(){}.getType();
                        List<ServiceCat> serviceCatListResp = null;
                        try {
                            // A data value that is not a ServiceCat array throws
                            // JsonSyntaxException, leaving the result null.
                            serviceCatListResp = gson.fromJson(data, listType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // An empty array is treated like a failure, and the cached items stay in
                        // place.
                        if (serviceCatListResp!=null&&serviceCatListResp.size() > 0) {
                            updateNoDataView(View.GONE);
                            replaceList(serviceCatListResp);
                        } else {
                            updateNoDataView(View.VISIBLE);
                        }

                    }
                    else {
                        updateNoDataView(View.VISIBLE);
                    }
                } else {
                    showToastInUI(jsonObject .optString("desc"));
                }

            }
        } catch (IOException e) {
            hideFresh();
            e.printStackTrace();
        }
        // Every path except the non-object body ends here, so the spinner stops after errors and
        // bad statuses too.
        updateList();
        // Handed to the UI thread, so the Realm writes there read serviceCats as it stands
        // then; an empty list is skipped there.
        saveToRealm();
    }

    /**
     * Clears and refills rather than reassigning, so the adapter keeps pointing at the same list.
     */
    @UiThread
    void replaceList(List<ServiceCat> list) {
        serviceCats.clear();
        serviceCats.addAll(list);
    }

    @UiThread
    void saveToRealm(){
        // Skipping an empty list keeps a failed or empty response from wiping the cache.
        if (serviceCats.size() == 0) {
            return;
        }
        List<ServiceCatRealmObject> serviceCatRealmObjects = new ArrayList<>();
        for (ServiceCat serviceCat : serviceCats){
            // Stamping the fixed parentId is what lets setup's query find these rows on the next
            // start.
            serviceCat.setParentId(2655260);
            serviceCatRealmObjects.add(serviceCat.toServiceCatRealmObject());
        }
                // Old rows are deleted and new ones inserted in two separate transactions, so
                // between the commits the cache holds none of these rows.
                Realm temRealm2 = Realm.getDefaultInstance();
                RealmResults<ServiceCatRealmObject> results = temRealm2.where(ServiceCatRealmObject.class).equalTo("parentId", 2655260).findAll();
                temRealm2.beginTransaction();
                results.deleteAllFromRealm();
                temRealm2.commitTransaction();
                temRealm2.close();

                Realm temRealm = Realm.getDefaultInstance();
                temRealm.beginTransaction();
                temRealm.copyToRealm(serviceCatRealmObjects);
                temRealm.commitTransaction();
                temRealm.close();

        serviceCatRealmObjects.clear();
    }

    @UiThread
    void showToastInUI(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted calls can arrive after the view is destroyed, so a null view is skipped.
     */
    @UiThread
    void updateNoDataView(int isVisible) {
        if (getView()!=null) {
            TextView tv = (TextView) getView().findViewById(R.id.no_data);
            if (tv!=null) {
                // The text is always the load-failure message; callers change only its visibility.
                tv.setText(getString(R.string.loading_fail));
                tv.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    void hideFresh(){
        if (fresh!=null) {
            fresh.setVisibility(View.GONE);
        }
    }

    /**
     * Besides toggling the no-data view, this picks each item's icon, refreshes the adapter and
     * ends any pull-to-refresh.
     */
    @UiThread
    void updateList(){
        if (serviceCats!=null && serviceCats.size() > 0) {
            updateNoDataView(View.GONE);
        } else {
            updateNoDataView(View.VISIBLE);
        }
        // Icons are chosen from the title, since several spellings of the same section share one
        // icon.
        for (ServiceCat serviceCat: serviceCats
                ) {
            String parentId =serviceCat.getTitle();
            switch (parentId){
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
                case "民生领域服务":
                case "民生服务领域":
                    serviceCat.setIconRes(R.drawable.ic_people_service);
                    break;
                // A title that matches no case gets the convenience-query icon.
                default:
                    serviceCat.setIconRes(R.drawable.ic_convenience_query);
                    break;
            }
        }

        mServiceRecyclerViewAdapter.notifyDataSetChanged();
        if (mRecyclerView != null){
            // Stops the pull-to-refresh animation that onRefresh started.
            mRecyclerView.refreshComplete();
        }

    }

    @Override
    public void onListFragmentInteraction(ServiceCat item) {
        // Items without a url show a service-suspended toast instead of opening a list.
        if (item.getUrl() != null) {
            toService(item);
        }else{
            Toast.makeText(getActivity(), R.string.service_suspend, Toast.LENGTH_SHORT).show();
        }
    }

    void toService(ServiceCat serviceCat){
        if (!isClick){
            isClick = true;
        }else{
            return;
        }
        // The extra keys match the @Extra field names in ServicesListActivity.
        if (serviceCat!= null) {
            ((BaseActivity) getActivity()).openActivity(ServicesListActivity_.class,new String[]{"url","title","parentId"},new Object[]{serviceCat.getUrl(),serviceCat.getTitle(),serviceCat.getId()});
        }else{
            App.toastor.showSingleLongToast(R.string.service_suspend);
            Logger.w("serviceCat is not found");
        }
    }

    @Override
    public void onResume() {
        // Clears the tap guard so items can be opened again after returning.
        isClick =false;
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Resets the list view's loading state before the reload.
        mRecyclerView.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The list has no further pages, so loading more completes at once.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A call cancelled mid-request makes execute throw IOException, which loadData catches.
        cancelCall(serviceCatsCall);
    }
}
