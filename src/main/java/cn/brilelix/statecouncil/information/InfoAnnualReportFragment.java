/*
 * Loads and shows one organisation's annual reports. setUp wraps the annualReports list in an
 * adapter, with the host activity as click listener, and starts loadData. loadData runs in the
 * background, requests reports for a fixed site id and the organId argument, and parses the reply.
 * Depending on the status field, the parsed reports replace the list on the UI thread, the host
 * activity finishes, or the server's desc is shown as a toast. updateList then refreshes the
 * adapter, shows or hides the no-data view and ends the pull-to-refresh. Pull-to-refresh runs the
 * load again, and load-more only ends its indicator.
 */
package cn.brilelix.statecouncil.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;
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
import retrofit2.Response;

@EFragment(R.layout.recycleview_xml)
public class InfoAnnualReportFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewById
    XRecyclerView recycleview;
    private InfoAnnualReportsAdapter infoAnnualReportsAdapter;
    private InfoAnnualReportsAdapter.OnListFragmentInteractionListener mListener;
    /**
     * The adapter holds this same list object, so it is changed only on the UI thread before the
     * adapter is notified.
     */
    List<InfoAnnualReport> annualReports = new ArrayList<>();
    private String url;
    private long siteId;
    @FragmentArg
    Long organId;

    Call<ResponseBody> dataCall;

    @AfterViews
    public void setUp() {
        url = "http://demo-server.example/mobile/getPublicAnnualReport";
        // The cast requires the host to be InfoAnnualReportActivity_, which also serves as the row
        // click listener.
        infoAnnualReportsAdapter = new InfoAnnualReportsAdapter(annualReports,
            (InfoAnnualReportActivity_) getActivity());
        recycleview.setAdapter(infoAnnualReportsAdapter);
        recycleview.setLoadingListener(this);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes the attach fail with a
        // RuntimeException.
        if (context instanceof InfoAnnualReportsAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoAnnualReportsAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Background
    void loadData() {
        siteId = 2653861L;
        Response<ResponseBody> response = null;

        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getAnnualReport(url, siteId, organId);
            // execute blocks until the reply arrives; an IOException leaves response null and
            // skips to updateList.
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null && response.body() != null) {
            try {
                // string() reads the whole body at once, and it is parsed before the body is
                // closed.
                JSONObject jsonObject = new JSONObject(response.body().string());

                if (jsonObject == null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                response.body().close();
                // For status "1" the list sits under data.data. optString gives it as JSON text
                // whether it is an array or a string that holds one, and Gson turns that text into
                // InfoAnnualReport objects.
                if ("1".equals(jsonObject.optString("status"))) {
                    // Throws JSONException if the response has no "data" object.
                    String msgInfo = jsonObject.getJSONObject("data").optString("data");

                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<InfoAnnualReport>>() {
                        }.getType();
                        List<InfoAnnualReport> list = gson.fromJson(msgInfo, listType);

                        // An empty or missing list leaves the reports already shown in place.
                        if (list != null && list.size() > 0) {
                            setReports(list);
                        }
                    }
                } else if ("-9".equals(jsonObject.optString("status"))) {
                    // Status "-9" closes the host activity instead of showing a list.
                    getActivity().finish();
                } else {
                    showToast(jsonObject.optString("desc"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Also reached after a failed request or a JSON error, so the refresh indicator stops and
        // the no-data view matches the current list.
        updateList();
    }

    @UiThread
    void setReports(List<InfoAnnualReport> list) {
        // The list is cleared and refilled in place, so the adapter keeps the same list object.
        annualReports.clear();
        annualReports.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // getView is null before the view is created or after it is destroyed; in that case the
        // call does nothing.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);

            if (noData != null) {
                noData.setVisibility(isVisible);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The pending request is given to cancelCall when the fragment leaves its activity.
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList() {
        if (annualReports.size() >= 0) {
            infoAnnualReportsAdapter.notifyDataSetChanged();
        }
        // The no-data view is shown only when the list is empty and hidden otherwise.
        if (annualReports.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if (recycleview != null) {
            recycleview.refreshComplete();
        }
    }

    @Override
    public void onRefresh() {
        // The list view is reset before the data is fetched again.
        recycleview.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so the load-more indicator is ended at once.
        recycleview.loadMoreComplete();
    }
}
