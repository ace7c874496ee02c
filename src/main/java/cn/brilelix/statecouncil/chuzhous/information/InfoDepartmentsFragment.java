/*
 * Loads a list of departments on a background thread and shows it in a list with pull-to-refresh.
 * A nonzero departmentId argument requests the organs under that catalog, and otherwise the
 * top-level catalog is requested. A status of "1" means success, and the "data" array is then
 * parsed with Gson and copied into the shared list on the UI thread. After every load, updateList
 * notifies the adapter, toggles the no-data view and ends the refresh spinner. The host must
 * implement the adapter's listener, which onAttach stores before setUp passes it to the adapter.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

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

/**
 * 部门信息
 */
@EFragment(R.layout.recycleview_xml)
public class InfoDepartmentsFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Shared by reference with the adapter and changed only on the UI thread, so binds never see a
     * half-filled list.
     */
    List<DepartmentsInfo> mDepartmentsInfos = new ArrayList<>();
    InfoDepartmentsAdapter myItemRecyclerViewAdapter;
    private InfoDepartmentsAdapter.OnListFragmentInteractionListener mListener;

    @ViewById(R.id.recycleview)
    XRecyclerView mRecyclerView;
    @FragmentArg
    Long departmentId;

    /**
     * Kept so onDetach can hand the pending request to cancelCall.
     */
    Call<ResponseBody> mDepartmentsInfoCall;

    @AfterViews // 初始化
    public void setUp() {
        myItemRecyclerViewAdapter = new InfoDepartmentsAdapter(mDepartmentsInfos, mListener);
        mRecyclerView.setAdapter(myItemRecyclerViewAdapter);
        mRecyclerView.setLoadingListener(this);
        loadData();
    }

    @Background
    public void loadData() {
        String url;
        // Null and 0 both select the top-level request.
        if (departmentId != null && departmentId != 0) {
            url = "http://www.city-portal.example/mobile/getOrganListByCatId";
            mDepartmentsInfoCall = App.retrofitEX8.create(EX8Api.class).getDepartment(url, 2653861L, departmentId);
        } else {
            url = "http://www.city-portal.example/mobile/getPublicTopCatalog?organId=2681503";
            mDepartmentsInfoCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
        }
        try {
            // A synchronous call, allowed here because loadData runs on a background thread; an
            // IOException skips to the catch and leaves the old list in place.
            ResponseBody responseBody = mDepartmentsInfoCall.execute().body();
            // Retrofit gives a null body for an unsuccessful response, and the code then goes
            // straight to updateList.
            if (responseBody != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unparseable JSON shows the empty view and calls updateList before returning, so
                // a pull-to-refresh spinner is finished on this path too.
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // 获取成功返回1
                if ("1".equals(jsonObject.optString("status"))) {
                    // optString returns "" for a missing key, Gson parses "" to null, and the list
                    // check below then keeps the old data.
                    String msgInfo = jsonObject.optString("data");
                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<DepartmentsInfo>>() {
                        }.getType();
                        List<DepartmentsInfo> list = gson.fromJson(msgInfo, listType);
                        if (list != null) {
                            // This call and updateList are both posted to the main thread in call
                            // order, so the list is replaced before updateList reads it.
                            setDepartmentsInfos(list);
                        }
                    }
                } else if (!"-9".equals(jsonObject.optString("status"))) {    // -9 时不提示
                    showToast(jsonObject.optString("desc"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateList();
    }

    @UiThread
    void setDepartmentsInfos(List<DepartmentsInfo> list) {
        // Replaces the contents in place so the adapter's reference stays valid.
        mDepartmentsInfos.clear();
        mDepartmentsInfos.addAll(list);
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // The view is null once it has been destroyed, and the layout may lack no_data, so each
        // step is checked.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }

    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateList() {
        // The size is never negative, so the adapter is notified on every call.
        if (mDepartmentsInfos.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (mDepartmentsInfos.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        // Ends the pull-to-refresh spinner, and is skipped once the view is gone.
        if (mRecyclerView != null) {
            mRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped while detached, and the pending request is handed to cancelCall.
        mListener = null;
        cancelCall(mDepartmentsInfoCall);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach when the host lacks the listener that setUp passes to the adapter for
        // taps.
        if (context instanceof InfoDepartmentsAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoDepartmentsAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Override
    public void onRefresh() {
        // Resets the list view's state before reloading the same request.
        mRecyclerView.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The list has only one page, so load-more is ended at once.
        mRecyclerView.loadMoreComplete();
    }
}
