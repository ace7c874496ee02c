/*
 * Shows a refreshable list of departments from a remote JSON service: a fixed top catalog when
 * departmentId is null or 0, otherwise the departments under that id. setUp builds the adapter
 * over the shared mDepartmentsInfos list and starts loadData, which is marked to run off the UI
 * thread. loadData hands parsed results to setDepartmentsInfos and always ends with updateList,
 * and both of those are marked to run on the UI thread. Load-more ends at once because this list
 * has no pages.
 */
package cn.brilelix.statecouncil.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoDirectlyDepartment;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseFragment;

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

@EFragment(R.layout.recycleview_xml)
public class InfoDepartmentsFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewById(R.id.recycleview)
    XRecyclerView mRecyclerView;
    @FragmentArg
    Long departmentId ;
    /**
     * Set in onAttach from the host, which must implement this interface, cleared in onDetach, and
     * handed to the adapter in setUp.
     */
    private InfoDepartmentsAdapter.OnListFragmentInteractionListener mListener;
    /**
     * The adapter is constructed with this list object, so results clear and refill it in place
     * instead of replacing it.
     */
    List<InfoDirectlyDepartment> mDepartmentsInfos = new ArrayList<>();
    InfoDepartmentsAdapter myItemRecyclerViewAdapter;
    Call<ResponseBody> mDepartmentsInfoCall ;

    @AfterViews
    public void setUp() {
        myItemRecyclerViewAdapter = new InfoDepartmentsAdapter(mDepartmentsInfos, mListener);
        mRecyclerView.setAdapter(myItemRecyclerViewAdapter);
        mRecyclerView.setLoadingListener(this);
        loadData();
    }

    @Background
    public void loadData() {
        String url;
        // A null or 0 departmentId selects the top-catalog request with no parameters; any other
        // value is sent together with a fixed numeric id to list the departments for it.
        if (departmentId==null || departmentId == 0) {
            url = "http://gov-portal.example/mobile/getPublicTopCatalog?organId=2681503";
            mDepartmentsInfoCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
        } else {
            url = "http://gov-portal.example/mobile/getOrganListByCatId";
            mDepartmentsInfoCall = App.retrofitEX8.create(EX8Api.class).getDepartment(url,2653861L,departmentId);
        }
        try {
            // execute() blocks this thread; an IOException here or from responseBody.string()
            // below jumps to the outer catch and skips the status checks.
            ResponseBody responseBody = mDepartmentsInfoCall.execute().body();
            if (responseBody != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unparseable JSON shows the empty view and settles the list before returning.
                if (jsonObject==null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                };
                // Status "1" carries the list in "data"; "-9" is passed over silently, and any
                // other status shows the server's "desc" as a toast.
                if ("1".equals(jsonObject.optString("status"))) {
                    String msgInfo = jsonObject.optString("data");
                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<InfoDirectlyDepartment>>() {
                        }.getType();
                        // optString gives an empty string for a missing "data" key and Gson
                        // returns null for empty input, so in that case the current list is left
                        // unchanged.
                        List<InfoDirectlyDepartment> list = gson
                                .fromJson(msgInfo, listType);
                        if (list != null) {
                            setDepartmentsInfos(list);
                        }

                    }

                } else if (!"-9".equals(jsonObject.optString("status"))) {
                    showToast(jsonObject.optString("desc"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after IOException too, so the list view and refresh state are always settled.
        updateList();
    }

    @UiThread
    void setDepartmentsInfos(List<InfoDirectlyDepartment> list) {
        // Queued on the UI thread before the updateList call from the same load, so the adapter is
        // notified only after the list is refilled.
        mDepartmentsInfos.clear();
        mDepartmentsInfos.addAll(list);
    }

    @UiThread
    void updateNoDataView(int isVisible){
        // getView() is null once the view is gone, so a late result does nothing here.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if(noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }
   @UiThread
    void showToast(String desc){
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateList() {

        if(mDepartmentsInfos.size() >= 0) {
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        }
        // A load that succeeds with zero items still ends on the empty view.
        if(mDepartmentsInfos.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if(mRecyclerView != null) {
            mRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        cancelCall(mDepartmentsInfoCall);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InfoDepartmentsAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoDepartmentsAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Override
    public void onRefresh() {
        mRecyclerView.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // No request is made; the load-more indicator is simply ended.
        mRecyclerView.loadMoreComplete();
    }
}
