/*
 * Shows one level below a parent category given by the _url and id arguments, either as
 * sub-categories or as a paged item list. setViews shows cached rows for this parent id first,
 * loadData fetches the current page on a background thread, and parseServCats decides from the
 * reply shape whether the rows are sub-categories (isMiddle true) or plain items (isMiddle false).
 * refreshView then sets the adapter mode, background and layout manager from that flag and caches
 * the first page. Taps on sub-categories open the next level, while taps on items go to the base
 * class handler.
 */
package cn.brilelix.statecouncil.ui.fragment.service;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.data.server.ServCatServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.activity.service.ServiceListActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.service.ServiceListFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class ServiceListFragment extends BaseRecycleFragment {
    public final static String TAG= ServiceListFragment.class.getName();

    /**
     * Endpoint for this category's data, fetched page by page.
     */
    @FragmentArg
    String _url;
    /**
     * Parent category id; used as the cache key and stamped on every fetched row.
     */
    @FragmentArg
    int id;

    /**
     * True while the rows are sub-categories; it picks the adapter mode, layout and click
     * handling, and each parsed reply rewrites it.
     */
    private boolean isMiddle=true;
    private ServCatServer servCatServer;

    private List<ServCat> servCats = new MSaveList<ServCat>();
    private Map<String, Object> map=new HashMap<String, Object>();

    @AfterViews
    void setViews(){
        servCatServer=new ServCatServer();
        //第一次
        map.put("parentId",id);
        List<ServCat> results=servCatServer.queryServCatsFromRealm(map);
        Loger.d(servCatServer.queryServCatsFromRealm(map));
        if (!results.isEmpty()){
            // Restores the mode from the cached rows, which carry the isMiddle value set when they
            // were parsed, so the cached view gets the matching layout.
            isMiddle=results.get(0).isMiddle();
            showView(buffer, View.GONE);
            servCats.addAll(results);
            refreshView();
        }
    }


    @Override
    protected BaseAdapter setBaAdapter() {

        // The adapter gets the flag as it is at creation; refreshView passes later changes through
        // setMiddle.
        return new ServiceListFragmentAdapter(getActivity(), servCats, isMiddle);
    }

    @Override
    protected void setAdapter() {
        xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        super.setAdapter();
    }


    @Override
    @Background
    protected void loadData() {
        // Requests the current page using the page manager's size and index.
        String serverData= NetHelper.getNoFieldPages(_url, App.mRetrofit,mPageManager.getPageSize(),mPageManager.getPageIndex());
        if(TextUtils.isEmpty(serverData)){
            if(servCats.isEmpty())loadError();
        }else{
            parseServCats(serverData);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // isDestroy guards the view and cache work once the fragment has been torn down.
        if(!isDestroy){
            ((ServiceListFragmentAdapter)mBaseAdapter).setMiddle(isMiddle);
            if(isMiddle){
                setBackground(R.color.colorEcecec);
                setNoMoreFooter();
                // Fewer than ten sub-categories use a single column: 6 rows give one per row,
                // while 12 keep the two-column grid set in setAdapter.
                if(servCats.size()<10)
                    xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            }else{
                setBackground(R.color.colorWhite);
                // The linear layout is set only on the first page, so loading later pages does not
                // replace the layout manager.
                if(mPageManager.getPageIndex()==0)
                    xrecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
            // Only the first page is cached, matching what setViews shows before any fetch.
            if(mPageManager.getPageIndex()==0)saveToRealm();
        }

    }

    void saveToRealm(){
        servCatServer.deleServCatsFromRealm(map);
        servCatServer.addServCatsToRealms(servCats);
        Loger.d("save to realm");
        Loger.d(servCatServer.queryServCatsFromRealm(map));
    }

    @UiThread
    void parseServCats(String servData){
        List<ServCat> list = new ArrayList<ServCat>();
        try{
            JSONObject jsonObject = new JSONObject(servData);
            // A missing or zero status reads as 0 through optInt and shows the desc toast; any
            // other number counts as success.
            if(!"0".equals(""+jsonObject.optInt("status"))) {
                // The shape of data picks the mode: an array such as {"status":1,"data":[...]}
                // gives null here and is a sub-category list, while an object such as
                // {"status":1,"data":{"pageCount":3,"data":[...]}} is a paged item list with 3
                // pages.
                if (jsonObject.optJSONObject("data") == null) {
                    //二级分类
                    isMiddle = true;
                    //集合构建方便序列化
                    Type listType = new TypeToken<List<ServCat>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<ServCat> ts = gson.fromJson(jsonObject.optString("data"), listType);
                    // Gson returns null for empty input, e.g. when data is absent and optString
                    // gives "".
                    if (ts != null) {
                        list.addAll(ts);
                    }
                } else {
                    //三级分类，也可能是没有分类，直接进入列表状态
                    isMiddle = false;
                    //分页
                    String data = jsonObject.optJSONObject("data").optString("data");
                    mPageManager.setPageCount(jsonObject.optJSONObject("data").optInt("pageCount"));
                    //集合构建方便序列化
                    Type listType = new TypeToken<List<ServCat>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<ServCat> ts = gson.fromJson(data, listType);
                    if (ts != null) {
                        list.addAll(ts);
                    }
                }
            }else{
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        }catch (JSONException e){
            Loger.e("json parse error-->>" + e.getMessage());

        }
        // The first page replaces the list and later pages append; the clear also runs after an
        // error status or parse failure, when nothing is added back.
        if(mPageManager.getPageIndex()==0)servCats.clear();
        for(int i=0;i<list.size();i++){
            // Each row is tagged with the parent id and the current mode so the setViews cache
            // query finds it and can restore isMiddle.
            list.get(i).setParentId(id);
            list.get(i).setMiddle(isMiddle);
        }
        servCats.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        try{
            if(isMiddle){
                ServCat servCat=(ServCat)o;
                Map<String,Object> objectMap=new HashMap<String, Object>();
                objectMap.put("_title", servCat.getTitle());
                objectMap.put("_url", servCat.getUrl());
                objectMap.put("id", servCat.getId());
                // Same routing as the top-level grid: site-prefixed URLs open the native list,
                // others the web view.
                if(servCat.getUrl().startsWith("http://www.chuzhou.gov.cn/")){
                    openActivity(ServiceListActivity_.class, getActivity(), objectMap);
                }else{
                    openActivity(WebViewActivity_.class, getActivity(), objectMap);
                }
            }else{
                super.onAdapterItemClickListen(o);
            }
        }catch (Exception e){
            Loger.e("realm异步删除导致的异常-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Closes the cache handle opened in setViews.
        servCatServer.closeRealm();
        super.onDestroy();
    }
}
