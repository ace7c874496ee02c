/*
 * Shows service categories in a two-column grid and opens the screen that matches a tapped
 * category. On first setup the list is filled from Realm rows with parentId 4121004 and then
 * refreshed from the network on a background thread. Results come back through UI-thread methods
 * that change the shared list in place, set icons, notify the adapter and rewrite the cache.
 * Pull-to-refresh runs the same fetch again. Taps are routed by URL prefix and by title.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.ServiceCat;
import cn.brilelix.statecouncil.anjianju.model.ServiceCatRealmObject;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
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
 * Generated subclass ServiceFragment_ injects the views and runs the annotated methods on the
 * threads they name.
 */
@EFragment(R.layout.fragment_service)
public class ServiceFragment extends BaseFragment
        implements ServiceRecyclerViewAdapter.OnListFragmentInteractionListener,XRecyclerView.LoadingListener {


    /**
     * Placeholder shown when the cache has no rows; hidden as soon as the network call returns or
     * fails.
     */
    @ViewById
    LinearLayout fresh;

    @ViewById(R.id.recycleview)
    XRecyclerView mRecyclerView;
    /**
     * Built around serviceCats itself, so notifyDataSetChanged is enough after the list is changed
     * in place.
     */
    ServiceRecyclerViewAdapter mServiceRecyclerViewAdapter;
    /**
     * This list is shared with the adapter, so it is changed in place and never replaced. It is
     * changed only on the UI thread.
     */
    List<ServiceCat> serviceCats=new ArrayList<>();

    /**
     * Kept in a field so onDetach can hand the in-flight request to cancelCall.
     */
    Call<ResponseBody> serviceCatsCall;

    /**
     * Runs after view injection; when the view is rebuilt while serviceCats still has items,
     * neither the cache nor the network is read again.
     */
    @AfterViews
    void setup(){
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        //设置布局管理器
      mRecyclerView.setLayoutManager(layoutManager);
        mServiceRecyclerViewAdapter = new ServiceRecyclerViewAdapter(serviceCats, this);
        //设置适配器
        mRecyclerView.setAdapter(mServiceRecyclerViewAdapter);
        mRecyclerView.setLoadingListener(this);


        if (serviceCats.size() == 0) {
            //加载缓存数据
            Realm realm = Realm.getDefaultInstance();
            // Uses the same parentId that saveToRealm stamps on every item, so only rows this
            // screen wrote are read back.
            RealmResults<ServiceCatRealmObject> results= realm.where(ServiceCatRealmObject.class).equalTo("parentId", 4121004).findAll();
            for(ServiceCatRealmObject serviceCatRealmObject : results) {
                // Items are converted into ServiceCat objects before the Realm instance is closed
                // below.
                serviceCats.add(serviceCatRealmObject.toServiceCat());
            }
            // With cached items the grid is shown at once; with none the placeholder stays until
            // the network answers.
            if(serviceCats.size()>0){
                updateList();
            }else {
                fresh.setVisibility(View.VISIBLE);
            }
            realm.close();

            //加载网络数据
            loadData();
        }
    }

    /**
     * Runs off the UI thread because execute() blocks; every view change is routed through a
     * UiThread method, and those are posted in call order.
     */
    @Background
    void loadData() {
        serviceCatsCall=App.retrofitEX8.create(EX8Api.class)
                .getServiceCatList();
        try {
            ResponseBody responseBody=serviceCatsCall.execute().body();
            // Called once any response arrives, whatever its status, so the placeholder never
            // outlives the request.
            hideFresh();
            if(responseBody!=null){
                JSONObject jsonObject=null;
                try {
                    jsonObject = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jsonObject!=null){
                    // Only status "1" or "-9" is treated as data; any other status shows the
                    // server's desc text and keeps the current list.
                    if("1".equals(jsonObject.optString("status"))
                            ||"-9".equals(jsonObject.optString("status"))) {
                        Logger.d("jsonObject------->>>>>>>>>  "+jsonObject);
                        String data = jsonObject.optString("data");
                        Logger.d("data------->>>>>>>>>  "+ data);
                        if(data != null) {
                        // The data field is parsed as a JSON array of ServiceCat.
                        List<ServiceCat> catArrays = new Gson().fromJson(data, new TypeToken<List<ServiceCat>>() {}.getType());

                        if (catArrays != null && catArrays.size() > 0) {
                            updateNoDataView(View.GONE);
                            // Posted before updateList at the end, so the icons and the adapter
                            // refresh see the new items.
                            replaceList(catArrays);
                        } else {
                            // An empty array keeps the old list; updateList later sets the no-data
                            // view again from the list size.
                            updateNoDataView(View.VISIBLE);
                        }
                        }else {
                            updateNoDataView(View.VISIBLE);
                        }
                    }else {
                        showToastInUI(jsonObject.optString("desc"));
                    }
                }else {
                    updateNoDataView(View.VISIBLE);
                    // Unparsable JSON completes the pull-to-refresh spinner here and returns.
                    updateList();
                    return;
                }
            }

        } catch (IOException e) {
            // A network failure keeps whatever list is shown and falls through so the refresh
            // spinner still ends.
            hideFresh();
            e.printStackTrace();
        }

        updateList();

        // Handed to the UI thread, so the write sees the list as replaceList and updateList left
        // it; an empty list is skipped there.
        saveToRealm();
    }

    /**
     * Clears and refills rather than reassigning, because the adapter holds this same list object.
     */
    @UiThread
    void replaceList(List<ServiceCat> list){
        serviceCats.clear();
        serviceCats.addAll(list);
    }

    /**
     * Writes the current list as the new cache for parentId 4121004; an empty list returns early
     * so a failed or empty fetch never wipes the cache.
     */
    @UiThread
    void saveToRealm(){
        if(serviceCats.size()==0){
            return;
        }
        List<ServiceCatRealmObject> serviceCatRealmObjects=new ArrayList<>();
        for(ServiceCat serviceCat : serviceCats){
            // Stamps the fixed parentId so setup's cache query finds these rows next time.
            serviceCat.setParentId(4121004);
            serviceCatRealmObjects.add(serviceCat.toServiceCatRealmObject());
        }

        // Old rows are deleted in their own transaction before the new ones are copied, so the
        // cache holds one copy of each category instead of duplicates.
        Realm temRealm = Realm.getDefaultInstance();
        RealmResults<ServiceCatRealmObject> results= temRealm.where(ServiceCatRealmObject.class).equalTo("parentId", 4121004).findAll();
        temRealm.beginTransaction();
        results.deleteAllFromRealm();
        temRealm.commitTransaction();
        temRealm.close();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(serviceCatRealmObjects);
        realm.commitTransaction();
        realm.close();
        serviceCatRealmObjects.clear();

    }
    @UiThread
    void showToastInUI(String msg){
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * getView() is null once the view is destroyed, which a late posted call can meet; the text is
     * reset to loading_fail each time it is shown.
     */
    @UiThread
    void updateNoDataView(int isVisible){
        if(getView()==null){
            return;
        }
        TextView no_data=(TextView)getView().findViewById(R.id.no_data);
        if(no_data!=null){
            no_data.setText (getString(R.string.loading_fail));
            no_data.setVisibility(isVisible);
        }
    }

    /**
     * fresh is null when the view is gone, so a late result does nothing.
     */
    @UiThread
    void hideFresh() {
        if(fresh!=null) {
            fresh.setVisibility(View.GONE);
        }
    }
    /**
     * Recomputes the no-data view from the list, picks an icon for each item by exact title, then
     * redraws the grid and ends a pull-to-refresh.
     */
    @UiThread
    void updateList(){

        if(null!=serviceCats&&serviceCats.size()>0){
            updateNoDataView(View.GONE);
        }else{
            updateNoDataView(View.VISIBLE);
        }

        for(ServiceCat serviceCat : serviceCats) {
            // Four fixed titles map to their own drawables; any other title, for example one not
            // in these cases, gets ic_convenience_query.
            switch (serviceCat.getTitle()) {
                case "行政许可":
                    serviceCat.setIconRes(R.drawable.servicepage_ic_approve__xxhdpi);
                    break;
                case "公共服务":
                    serviceCat.setIconRes(R.drawable.servicepage_ic_public_xxhdpi);
                    break;
                case "审批结果":
                    serviceCat.setIconRes(R.drawable.servicepage_ic_license_xxhdpi);
                    break;
                case "查询服务":
                    serviceCat.setIconRes(R.drawable.servicepage_ic_query_xxhdpi);
                    break;
                default:
                    serviceCat.setIconRes(R.drawable.ic_convenience_query);

            }
        }
        mServiceRecyclerViewAdapter.notifyDataSetChanged();
        if(mRecyclerView!=null){
            // Ends the pull-to-refresh animation that onRefresh started.
            mRecyclerView.refreshComplete();
        }

    }




    /**
     * Set on the first tap that reaches toService and cleared in onResume, so a second quick tap
     * cannot open a second screen.
     */
    private boolean isClick;

    /**
     * A URL outside the portal prefix opens in WebArticleActivity with an extra flag; a portal URL
     * goes through toService; a null URL only shows the service_suspend toast.
     */
    @Override
    public void onListFragmentInteraction(ServiceCat item) {
        if (item.getUrl()!=null){
            Log.e("item.getUrl()--->>> ",item.getUrl());
            if (!item.getUrl().startsWith("http://www.service-portal.example/")) {
                String[] keys = {"url", "title", "flag"};
                Object[] values = {item.getUrl(), item.getTitle(), "flag"};
                ((BaseActivity) getActivity()).
                        openActivity(WebArticleActivity_.class, keys, values);
            }else {
                toService(item);
            }
        }else{
            Toast.makeText(getActivity(),R.string.service_suspend,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The flag is set before the null check, so after any call, even with a null category, later
     * calls return until onResume runs.
     */
    void toService(ServiceCat serviceCat) {
        if (isClick) {
            return;
        }
        isClick = true;
        if (serviceCat != null) {
            // The approval-results category opens ExamResultActivity; every other category opens
            // ServicesListActivity with its id passed as parentId for the next level.
            if ("审批结果".equals(serviceCat.getTitle())) {
                String[] keys = {"url", "title"};
                Object[] values = {serviceCat.getUrl(), serviceCat.getTitle()};
                ((BaseActivity) getActivity()).
                        openActivity(ExamResultActivity_.class, keys, values);
            } else {
                String[] keys = {"url", "title","parentId"};
                Object[] values = {serviceCat.getUrl(), serviceCat.getTitle(),serviceCat.getId()};
                ((BaseActivity) getActivity()).
                        openActivity(ServicesListActivity_.class, keys, values);
            }
        } else {
            App.toastor.showSingleLongToast(R.string.service_suspend);
           Logger.w("serviceCat is not found");
        }
    }

    /**
     * Cleared on return to this screen so taps work again.
     */
    @Override
    public void onResume() {
        isClick=false;
        super.onResume();
    }

    /**
     * Resets the list view's loading state, then fetches again; the spinner stops when updateList
     * calls refreshComplete.
     */
    @Override
    public void onRefresh() {
        mRecyclerView.reset();
        loadData();
    }

    /**
     * There is no paging, so load-more is finished at once.
     */
    @Override
    public void onLoadMore() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // serviceCatsCall is null if loadData has not run yet.
        cancelCall(serviceCatsCall);
    }
}
