/*
 * Shows annual reports in a pull-to-refresh list, loaded from a remote endpoint for the organ
 * passed in as a fragment argument. setUp builds the adapter over the shared annualReports list,
 * then starts loadData on a background thread. loadData parses the JSON reply and, on success,
 * posts replaceReports and then updateList to the UI thread, which refreshes the adapter, toggles
 * the no-data view and ends the refresh animation. The host must implement the list listener
 * interface or attaching throws, and detaching cancels any pending request.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.AnnualReport;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;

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
import retrofit2.Response;

@EFragment(R.layout.recycleview_xml)
public class InfoAnnualReportFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    @ViewById
    XRecyclerView recycleview;
    private InfoAnnualReportsAdapter.OnListFragmentInteractionListener mListener;

    /**
     * Sent with siteId as query parameters of the annual-report request.
     */
    @FragmentArg
    Long organId;
    private String url;
    private long siteId;
    private InfoAnnualReportsAdapter infoAnnualReportsAdapter;
    /**
     * The adapter holds this same instance, so contents are changed in place on the UI thread
     * rather than the field being reassigned.
     */
    List<AnnualReport> annualReports = new ArrayList<>();
    
    @AfterViews
    public void setUp() {
        this.url = "http://www.anhuisafety.gov.cn//mobile/getPublicAnnualReport";
        // The host activity must be the generated InfoAnnualReportActivity_ or this cast fails.
        infoAnnualReportsAdapter =  new InfoAnnualReportsAdapter(annualReports, (InfoAnnualReportActivity_) getActivity());
        recycleview.setAdapter(infoAnnualReportsAdapter);
        recycleview.setLoadingListener(this);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InfoAnnualReportsAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoAnnualReportsAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    /**
     * Kept in a field so onDetach can cancel a request still in flight.
     */
    Call<ResponseBody> dataCall;

    /**
     * Runs off the main thread because execute() blocks until the reply arrives.
     */
    @Background
    void loadData() {
        this.siteId = 4120333;
        Response<ResponseBody> response = null;
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getAnnualReport(url, siteId, organId);
            // On IOException the response stays null, parsing is skipped, and updateList below
            // still stops the refresh indicator.
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null && response.body() != null) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                if (jsonObject==null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                response.body().close();
                // Status "1" carries data, "-9" closes the host activity, and any other status
                // shows the reply's desc text as a toast.
                if ("1".equals(jsonObject.optString("status"))) {
                    // The payload is a JSON array held as a string inside data.data, so it is
                    // parsed a second time with Gson.
                    String msgInfo = jsonObject.getJSONObject("data").optString("data");
                    if (msgInfo!=null) {
                        Gson gson=new Gson();
                        Type listType = new TypeToken<List<AnnualReport>>(){}.getType();
                        List<AnnualReport> list= gson.fromJson(msgInfo, listType);
                        // A null or empty result leaves the previously shown reports in place.
                        if (list!=null && list.size()>0) {
                            replaceReports(list);
                        }
                    }
                }else if("-9".equals(jsonObject.optString("status"))){
                    getActivity().finish();
                }else{
                    showToast(jsonObject.optString("desc"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Posted after replaceReports, so on the UI thread the list is replaced before the adapter
        // is notified.
        updateList();
    }

    @UiThread
    void replaceReports(List<AnnualReport> list) {
        annualReports.clear();
        annualReports.addAll(list);
    }

    @UiThread
    void showToast(String desc){
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // getView is null if the view was destroyed before this posted task ran.
        View view = getView();
        if (null != view) {
            View noDataOuter = view.findViewById(R.id.no_data);
            if (noDataOuter != null) {
                noDataOuter.setVisibility(isVisible);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList(){
        if (annualReports.size()>=0) {
            infoAnnualReportsAdapter.notifyDataSetChanged();
        }
        // An empty list shows the no-data view; otherwise it is hidden.
        if (annualReports.size()==0) {
            updateNoDataView(View.VISIBLE);
        }else{
            updateNoDataView(View.GONE);
        }
        if (recycleview!=null){
            recycleview.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads and replaces the whole list rather than appending.
        recycleview.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so load-more just ends its indicator at once.
        recycleview.loadMoreComplete();
    }
}
