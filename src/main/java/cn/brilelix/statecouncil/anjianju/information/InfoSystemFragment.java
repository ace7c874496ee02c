/*
 * Lists one level of institution entries in a pull-to-refresh XRecyclerView. setUp creates the
 * adapter over the shared infoSystems list and calls loadData, which runs in the background. With
 * a non-zero systemLevelId, loadData requests one page for that level and organ; otherwise it
 * calls the class endpoint and fills in three fixed entries. Parsed results go through
 * setInfoSystems and then updateList, both on the main thread. Refresh resets the page to 0 and
 * replaces the list, while load-more moves to the next page and appends.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoSystem;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;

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

@EFragment(R.layout.recycleview_xml)
public class InfoSystemFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private InfoSystemAdapter infoInfoSystemsAdapter;
    /**
     * Shared with the adapter. It is modified only on the main thread, in setInfoSystems.
     */
    List<InfoSystem> infoSystems = new ArrayList<>();
    private InfoSystemAdapter.OnListFragmentInteractionListener mListener;
    private String url;
    Call<ResponseBody> dataCall;
    private int pageSize = 10;
    /**
     * Page requested by the next load. It starts at 0, and onLoadMore advances it before loading,
     * so the first load-more asks for page 1 with pageSize 10.
     */
    private int pageIndex = 0;
    private long siteId;
    /**
     * Set by onRefresh or onLoadMore before each load. It decides whether results replace or
     * append and which loading indicator is completed.
     */
    boolean isLoadMore = false;

    @ViewById
    XRecyclerView recycleview;

    @FragmentArg
    Long systemLevelId;
    @FragmentArg
    Long organId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException.
        if (context instanceof InfoSystemAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoSystemAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @AfterViews
    public void setUp() {
        infoInfoSystemsAdapter = new InfoSystemAdapter(infoSystems, (InfoSystemActivity_) getActivity());
        recycleview.setAdapter(infoInfoSystemsAdapter);
        recycleview.setLoadingListener(this);
        loadData();
    }


    @Background
    void loadData() {
        Response<ResponseBody> response = null;
        try {
            // Both null and 0 select the class request without level or page parameters.
            if (systemLevelId != null && systemLevelId != 0) {
                url = "http://www.safety-portal.example//mobile/getPublicInstitution";
                siteId = 4120333L;
                dataCall = App.retrofitEX8.create(EX8Api.class)
                        .getSystemInfo(url, siteId, organId, pageSize, pageIndex, systemLevelId);
            } else {
                url = "http://www.safety-portal.example//mobile/getPublicInstitutionClass";
                dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
            }
            // A synchronous call, acceptable because this runs in the background. It is kept in
            // dataCall so that onDetach can cancel it.
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex--;
        }
        // When the request failed, response stays null and nothing is parsed. updateList still
        // runs at the end to stop the loading indicator.
        if (response != null && response.body() != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.body().string());
                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                response.body().close();
                // Only status "1" is parsed. Level requests read the nested data.data array, while
                // the class request's data is only logged before the fixed entries are used. Any
                // status other than "-9" shows desc as a toast, and "-9" is ignored silently.
                if ("1".equals(jsonObject.optString("status"))) {
                    String msgInfo = null;
                    if (systemLevelId != null && systemLevelId != 0)
                        msgInfo = jsonObject.getJSONObject("data").optString("data");
                    else
                        msgInfo = jsonObject.optString("data");
                    if (msgInfo != null) {
                        Logger.d(msgInfo);
                        List<InfoSystem> list = new ArrayList<InfoSystem>();
                        if (systemLevelId != null && systemLevelId != 0) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<InfoSystem>>() {
                            }.getType();
                            // Gson turns the JSON array text into InfoSystem objects through the
                            // generic list type.
                            List<InfoSystem> listArticle = gson.fromJson(msgInfo, listType);
                            list.addAll(listArticle);
                        } else {
                            list.clear();
                            list.add(new InfoSystem(2810774L,"国家级制度规定"));
                            list.add(new InfoSystem(2810780L,"省级制度规定"));
                            list.add(new InfoSystem(2810787L,"市级制度规定"));
                        }
                        if (list != null) {
                            // A refresh replaces the list, while load-more appends to it. The list
                            // is modified on the UI thread, just before updateList's notify.
                            setInfoSystems(list);
                        }
                    }

                } else if (!"-9".equals(jsonObject.optString("status")))
                    showToast(jsonObject.optString("desc"));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Always reached after a request, even a failed one, so the refresh or load-more indicator
        // is completed.
        updateList();
    }

    @UiThread
    void setInfoSystems(List<InfoSystem> list) {
        // A refresh clears the old entries first, and a load-more keeps them and appends the new
        // page.
        if (!isLoadMore)
            infoSystems.clear();
        infoSystems.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // By the time this posted task runs, the view may already be destroyed.
        if (getView() == null)
            return;
        View noData = getView().findViewById(R.id.no_data);
        if (noData != null)
            noData.setVisibility(isVisible);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancels the pending request so that a detached fragment gets no further updates from it.
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList() {
        if (infoSystems.size() >= 0)
            infoInfoSystemsAdapter.notifyDataSetChanged();
        // An empty list shows the no-data view, and any entries hide it.
        if (infoSystems.size() == 0)
            updateNoDataView(View.VISIBLE);
        else updateNoDataView(View.GONE);
        // Completes whichever indicator matches the current mode: loadMoreComplete for paging and
        // refreshComplete for refresh.
        if (recycleview != null) {
            if (isLoadMore)
                recycleview.loadMoreComplete();
            else
                recycleview.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 0;
        // Resets the list's loading state before the first page is requested again.
        recycleview.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // After page 0 the first load-more requests page 1. If that request throws an IOException,
        // loadData decrements the index back to 0.
        pageIndex++;
        loadData();
    }
}
