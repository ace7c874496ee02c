/*
 * Fragment that loads one level of the information-system tree into an XRecyclerView with
 * pull-to-refresh and paging. setUp binds an InfoSystemAdapter over the infoSystems list and
 * starts loadData, which runs off the UI thread, calls either the top-level endpoint or a paged
 * column endpoint for systemLevelId, turns the JSON into InfoSystem rows and hands them to
 * setInfoSystems. The UI steps are marked to run on the UI thread, and updateList then refreshes
 * the adapter, the empty view and the XRecyclerView loading state. onRefresh and onLoadMore set
 * isLoadMore and pageIndex before reloading, and these two fields decide both the page requested
 * and whether new rows replace or extend the list.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.InfoSystem;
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
import retrofit2.Response;

@EFragment(R.layout.recycleview_xml)
public class InfoSystemFragment extends BaseFragment implements XRecyclerView.LoadingListener{

    @ViewById
    XRecyclerView recycleview;
    /**
     * Backing list that the adapter reads directly; setInfoSystems changes it on the UI thread,
     * and updateList then notifies the adapter.
     */
    List<InfoSystem> infoSystems=new ArrayList<InfoSystem>();
    private InfoSystemAdapter infoInfoSystemsAdapter;

    private InfoSystemAdapter.OnListFragmentInteractionListener mListener;
    @FragmentArg
    Long systemLevelId;
    @FragmentArg
    Long organId;
    /**
     * Last request started, kept so onDetach can hand it to cancelCall.
     */
    Call<ResponseBody> dataCall;
    private String url;
    private long siteId;

    private int pageSize = 10;// 每页加载多少条数据;
    /**
     * Zero-based page sent with column requests; onRefresh resets it to 0, onLoadMore adds 1, and
     * a failed load-more takes the 1 back.
     */
    private int pageIndex = 0;// 页码;

    /**
     * True while the current load is a next-page load; it makes results append and ends the
     * spinner with loadMoreComplete instead of refreshComplete.
     */
    boolean isLoadMore = false;

    @AfterViews
    public void setUp() {
        // The row listener is the hosting activity cast to InfoSystemActivity_, so this fragment
        // has to be hosted by that activity.
        infoInfoSystemsAdapter = new InfoSystemAdapter(infoSystems,
                (InfoSystemActivity_) getActivity());
        recycleview.setAdapter(infoInfoSystemsAdapter);
        recycleview.setLoadingListener(this);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive row taps.
        if (context instanceof InfoSystemAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoSystemAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    @Background
    void loadData() {
        Response<ResponseBody> response = null;
        try {
            // A null or zero level id means the top level, whose request takes no page.
            if (systemLevelId == null || systemLevelId == 0L) {
                url = "http://www.gov-portal.example/mobile/getPublicInstitutionClass";
                dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
            } else {
                siteId = 2653861l;
                // The column path combines the fixed site id with the level id, and pageIndex is
                // passed as the page.
                url = "http://www.gov-portal.example/mobile/column/" + siteId + "/" + systemLevelId;
                dataCall = App.retrofitEX8.create(EX8Api.class)
                        .getServiceDetaiList(url, pageIndex);
            }
            // execute blocks until the response arrives, which this method can do because it runs
            // on a background thread.
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex--;
        }

        JSONObject js = null;
        // After a failed request response stays null, so parsing is skipped and only updateList
        // runs.
        if (null != response && null != response.body()) {
            try {
                // string() reads the whole body before it is closed below.
                js = new JSONObject(response.body().string());
                if (js == null) {
                    updateNoDataView(View.VISIBLE);
                    return;
                }
                response.body().close();
                // Only status "1" yields rows; status "-9" is dropped without a message, and any
                // other status shows the server's desc as a toast.
                if ("1".equals(js.optString("status"))) {
                    String msgInfo = "";
                    // For a level the rows sit in data.data, and at the top level in data.
                    if (systemLevelId != null && systemLevelId != 0L) {
                        msgInfo = js.getJSONObject("data").optString("data");
                    } else {
                        msgInfo = js.optString("data");
                    }
                    if (msgInfo!=null) {
                        List<InfoSystem> list = new ArrayList<InfoSystem>();
                        if (systemLevelId != null && systemLevelId != 0L) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<Article>>() {
                            }.getType();
                            // Each parsed Article becomes an InfoSystem built from its name, date,
                            // id and url.
                            List<Article> listArticle = gson.fromJson(msgInfo, listType);
                            for (Article a : listArticle) {
                                list.add(new InfoSystem(a.getName(), a.getDate(), a.getId(),
                                        a.getUrl()));
                            }
                        } else {
                            // At the top level the response content is not parsed, and three fixed
                            // categories are shown instead. They are the whole list, so a load-more
                            // adds nothing.
                            list.clear();
                            if (!isLoadMore) {
                                list.add(new InfoSystem(2810774l, "国家级制度规定"));
                                list.add(new InfoSystem(2810780l, "省级制度规定"));
                                list.add(new InfoSystem(2810787l, "市级制度规定"));
                            }
                        }
                        if (list!=null) {
                            setInfoSystems(list);
                        }
                    }
                } else if (!"-9".equals(js.optString("status"))) {
                    showToast(js.optString("desc"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after failed requests and parse errors too, so the XRecyclerView's refresh or
        // load-more state is ended in those cases as well.
        updateList();

    }

    @UiThread
    void setInfoSystems(List<InfoSystem> list) {
        // A refresh replaces the rows and a load-more appends them, e.g. 10 rows plus a next page
        // of 10 gives 20.
        if (!isLoadMore) {
            infoSystems.clear();
        }
        infoSystems.addAll(list);
    }

    @UiThread
    void showToast(String desc) {
        Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // This call is posted and may run after the view is gone, so both the root view and
        // no_data are checked for null.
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
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList() {
        if (infoSystems.size() >= 0) {
            infoInfoSystemsAdapter.notifyDataSetChanged();
        }

        // An empty list shows the no_data view, and any rows hide it.
        if (infoSystems.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }

        if (recycleview != null) {
            // The flag picks which XRecyclerView loading state to end, matching the gesture that
            // started this load.
            if (isLoadMore) {
                recycleview.loadMoreComplete();
            } else {
                recycleview.refreshComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from page 0, and on success setInfoSystems clears the old rows.
        isLoadMore = false;
        pageIndex = 0;
        recycleview.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before loading; if the request fails, loadData lowers it again so the
        // next load-more asks for the same page.
        isLoadMore = true;
        pageIndex++;
        loadData();
    }
}
