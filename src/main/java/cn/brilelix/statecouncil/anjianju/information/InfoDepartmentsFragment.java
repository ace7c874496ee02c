/*
 * Loads a list of departments in the background and shows it in a pull-to-refresh list whose taps
 * go to the host activity. loadData runs off the UI thread, parses the response and leaves any new
 * list in mPendingContents. updateList then runs on the UI thread: it swaps that list into
 * mDepartmentsInfos, the list the adapter shares, redraws, toggles the empty view and ends the
 * refresh indicator. The host must implement the adapter's listener interface.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.DepartmentsInfo;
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

@EFragment(R.layout.recycleview_xml)
public class InfoDepartmentsFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    InfoDepartmentsAdapter myItemRecyclerViewAdapter;
    /**
     * Set in onAttach from the host activity and handed to the adapter in setUp.
     */
    private InfoDepartmentsAdapter.OnListFragmentInteractionListener mListener;

    @ViewById(R.id.recycleview) XRecyclerView mRecyclerView;

    /**
     * Chooses the request: null or 0 loads the top catalogue, and any other value loads the
     * departments under that id.
     */
    @FragmentArg Long departmentId;
    @AfterViews
    public void setUp(){
        // The adapter shares mDepartmentsInfos, so updateList only has to refill that list and
        // redraw it.
        myItemRecyclerViewAdapter=new InfoDepartmentsAdapter(mDepartmentsInfos, mListener);
        mRecyclerView.setAdapter(myItemRecyclerViewAdapter);
        mRecyclerView.setLoadingListener(this);
        loadData();
    }
    List<DepartmentsInfo> mDepartmentsInfos = new ArrayList<>();
    /**
     * Hands a parsed result from the background thread to updateList, and is volatile so the UI
     * thread sees the write. It stays null when nothing new arrived, which keeps the rows already
     * shown.
     */
    private volatile List<DepartmentsInfo> mPendingContents;
    Call<ResponseBody> mDepartmentsInfoCall;
    @Background
    public void loadData() {

        if (departmentId == null || departmentId == 0) {
            String url = "http://www.safety-portal.example//mobile/getPublicTopCatalog?organId=4126778";
            mDepartmentsInfoCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
        } else {
            String url = "http://www.safety-portal.example//mobile/getOrganListByCatId";
            mDepartmentsInfoCall = App.retrofitEX8.create(EX8Api.class).getDepartment(url,4120333L,departmentId);
        }
        try {
            // execute runs the request synchronously, which is why loadData is a background
            // method. An IOException here, or while reading the body, skips parsing but still
            // reaches updateList.
            ResponseBody reponse = mDepartmentsInfoCall.execute().body();
            if (reponse != null) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(reponse.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unparseable JSON shows the empty view and returns early, after updateList has
                // completed the pull-to-refresh indicator.
                if(obj==null) {
                    updateNoDataView(View.VISIBLE);
                    updateList();
                    return;
                }
                // Status "1" carries the list as a JSON string in data. "-9" is ignored silently,
                // and any other status shows desc in a toast while the current rows stay.
                if ("1".equals(obj.optString("status"))) {
                    String msgInfo = obj.optString("data");
                    if (msgInfo != null) {
                        Gson gson = new Gson();
                        //返回json对象的解析
                        Type listType = new TypeToken<List<DepartmentsInfo>>() {
                        }.getType();
                        List<DepartmentsInfo> contents = gson.fromJson(msgInfo, listType);
                        if (contents != null) {
                            mPendingContents = contents;
                        }
                    }
                } else if (!"-9".equals(obj.optString("status"))) {
                    showToast(obj.optString("desc"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateList();
    }

@UiThread
void updateNoDataView(int isVisible){
    if(getView()!=null) {
        View EmptyView = getView().findViewById(R.id.no_data);
        if (EmptyView != null)
            EmptyView.setVisibility(isVisible);
    }
}
@UiThread
void showToast(String desc){
    Toast.makeText(getActivity(),desc,Toast.LENGTH_SHORT).show();
}
    @UiThread
    void updateList() {
        // Reads the pending list once into a local and clears the field before copying, so each
        // result is applied a single time.
        List<DepartmentsInfo> pending = mPendingContents;
        if (pending != null) {
            mPendingContents = null;
            mDepartmentsInfos.clear();
            mDepartmentsInfos.addAll(pending);
        }
        if (mDepartmentsInfos.size() >= 0)
            myItemRecyclerViewAdapter.notifyDataSetChanged();
        if(mDepartmentsInfos.size() == 0)
            updateNoDataView(View.VISIBLE);
        else
            updateNoDataView(View.GONE);
        if(mRecyclerView != null) {
            mRecyclerView.refreshComplete();
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener=null;
        // Hands the last request to cancelCall from BaseFragment when the fragment leaves its
        // host.
        cancelCall(mDepartmentsInfoCall);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a RuntimeException when the host does not implement the adapter's listener,
        // since row taps have nowhere else to go.
        if (context instanceof InfoDepartmentsAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoDepartmentsAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh resets the list widget and requests the same data again.
        mRecyclerView .reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The department list is a single page, so load-more only ends its indicator.
        mRecyclerView .loadMoreComplete();
    }
}
