/*
 * Loads one level of InfoSystem entries into a pull-to-refresh, load-more XRecyclerView. loadData
 * runs in the background. With no level id it shows three fixed categories once the top-level
 * endpoint reports success. Otherwise it fetches one page of articles for that level and turns
 * each Article into an InfoSystem. Results reach the shared infoSystems list through
 * setInfoSystems and then updateList, both on the UI thread, which redraws the adapter, the empty
 * view and the loading indicator. onRefresh and onLoadMore set isLoadMore and pageIndex before
 * each load, and these decide whether results replace the list or are added to it.
 */
package cn.brilelix.statecouncil.information;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.model.InfoSystem;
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
public class InfoSystemFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    @ViewById
    XRecyclerView recycleview;
    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place, never
     * reassigned. It is changed only by setInfoSystems on the UI thread.
     */
    List<InfoSystem> infoSystems = new ArrayList<>();
    private InfoSystemAdapter infoInfoSystemsAdapter;
    private InfoSystemAdapter.OnListFragmentInteractionListener mListener;
    @FragmentArg
    Long organId;
    @FragmentArg
    Long systemLevelId;
    private long siteId;
    private int pageSize = 10;
    private int pageIndex = 0;
    private String url;
    boolean isLoadMore = false;
    Call<ResponseBody> dataCall;

    @AfterViews
    public void setUp() {
        // The host activity is cast to InfoSystemActivity_ and is the adapter's tap listener, so
        // this fragment only works inside that activity.
        infoInfoSystemsAdapter = new InfoSystemAdapter(infoSystems, (InfoSystemActivity_)getActivity());
        recycleview.setAdapter(infoInfoSystemsAdapter);
        recycleview.setLoadingListener(this);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the tap listener throws at once instead of
        // failing later on a tap.
        if (context instanceof InfoSystemAdapter.OnListFragmentInteractionListener) {
            mListener = (InfoSystemAdapter.OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCustomTabsInteractionListener");
        }
    }

    /**
     * Runs off the UI thread; the list is changed later on the UI thread by setInfoSystems, just
     * before updateList.
     */
    @Background
    void loadData() {
        Response<ResponseBody> response = null;
        try {
            // A null level id and a level id of 0 both mean the top level.
            if(systemLevelId==null||systemLevelId==0){
                url = "http://api.example/mobile/getPublicInstitutionClass";
                dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
            }else{
                // Deeper levels use a fixed site id, giving a URL of the form
                // column/<siteId>/<levelId>, and the current pageIndex is sent with the request.
                siteId = 2653861;
                url = "http://api.example/mobile/column/"+siteId+"/"+systemLevelId;
                dataCall = App.retrofitEX8.create(EX8Api.class).getServiceDetaiList(url,pageIndex);
            }
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load-more asks for the same page again next time.
            if (isLoadMore) pageIndex--;
        }
        // A request that threw leaves response null, and control goes straight to updateList,
        // which still ends the spinner and shows the empty view if the list is empty.
        if (response != null) {
            if (response != null && response.body() != null) {
                try {
                    // The body is read once into a string, and only then is it closed.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (null == jsonObject) {
                        updateNoDataView(View.VISIBLE);
                        return;
                    }
                    response.body().close();
                    String status = jsonObject.optString("status");
                    String msgInfo;
                    // Status "1" means success. Status "-9" is ignored with no message, and any
                    // other status shows the server's desc text as a toast. updateList runs in
                    // every case.
                    if ("1".equals(status)) {
                        if(systemLevelId==null||systemLevelId==0){
                            msgInfo = jsonObject.optString("data");
                        }else{
                            // At deeper levels the list is nested as data.data; if the outer data
                            // is missing, this throws a JSONException.
                            msgInfo = jsonObject.getJSONObject("data").optString("data");
                        }
                        if (msgInfo != null) {
                            List<InfoSystem> list=new ArrayList<>();
                            if(systemLevelId==null||systemLevelId==0){
                                list.clear();
                                // At the top level the response data is not parsed; the list is
                                // always these three fixed entries, and a tapped entry's id
                                // becomes the next screen's level id.
                                list.add(new InfoSystem(2810774l,"国家级制度规定"));
                                list.add(new InfoSystem(2810780l,"省级制度规定"));
                                list.add(new InfoSystem(2810787l,"市级制度规定"));
                            }else {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<Article>>() {
                                }.getType();
                                // Each Article's name, date, id and url are copied into a new
                                // InfoSystem, in the order the response lists them.
                                List<Article> listArticle = gson.fromJson(msgInfo, listType);
                                for (Article article : listArticle) {
                                    list.add(new InfoSystem(article.getName(), article.getDate(), article.getId(), article.getUrl()));
                                }
                            }
                            if (list != null) {
                                setInfoSystems(list);
                            }
                        }
                    } else if ("-9".equals(status)) {
                    } else {
                        showToast(jsonObject.optString("desc"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        updateList();
    }

    @UiThread
    void setInfoSystems(List<InfoSystem> list) {
        // A refresh replaces the list, and a load-more adds the new page after it. For example, 10
        // rows shown plus a page of 10 gives 20.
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
        // Cancels any request still running once the fragment leaves its activity.
        cancelCall(dataCall);
    }

    @UiThread
    public void updateList() {
        if (infoSystems.size() >= 0) {
            infoInfoSystemsAdapter.notifyDataSetChanged();
        }
        // The empty view follows the list: it is shown when there are no rows and hidden
        // otherwise.
        if (infoSystems.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }
        if (recycleview != null) {
            // Ends whichever indicator started this load: load-more for onLoadMore, refresh
            // otherwise.
            if (isLoadMore) {
                recycleview.loadMoreComplete();
            } else {
                recycleview.refreshComplete();
            }
        }
    }


    @Override
    public void onRefresh() {
        isLoadMore = false;
        // Going back to page 0 with isLoadMore false makes the next load fetch the first page and
        // replace the whole list.
        pageIndex = 0;
        recycleview.reset();
        loadData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page is advanced before the request, and moved back if the request fails.
        pageIndex++;
        loadData();
    }
}
