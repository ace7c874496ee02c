/*
 * Shows the top-level service categories in a two-column grid. On view creation it fills the list
 * from the local cache stored under a fixed parentId key, then loadData fetches the category list
 * on a background thread, parseServCats replaces the shared servCats list on the UI thread, and
 * each refreshView writes that list back to the cache. Tapping a category opens either the native
 * service list or a web view, depending on its URL. servCatServer is created in setViews and
 * closed in onDestroy, so cache calls only work between those two points.
 */
package cn.brilelix.statecouncil.ui.fragment.service;

import android.support.v7.widget.GridLayoutManager;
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
import cn.brilelix.statecouncil.ui.adapter.service.ServiceFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilelix.sun.appconfigure.ServiceConfigure;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class ServiceFragment extends BaseRecycleFragment {

    public final static String TAG = ServiceFragment.class.getName();

    /**
     * Rows shown by the grid; the same list object is handed to the adapter in setBaAdapter and is
     * only changed in place with clear and addAll.
     */
    List<ServCat> servCats = new MSaveList<ServCat>();
    /**
     * Cache query key; parentId -5111 marks the top-level rows, and parseServCats stamps the same
     * value on each fetched row so later queries find them.
     */
    private Map<String, Object> map=new HashMap<String, Object>();
    private ServCatServer servCatServer;

    @AfterViews
    void setViews(){
        setBackground(R.color.colorEcecec);
        servCatServer=new ServCatServer();
        setNoMoreFooter();
        map.put("parentId",-5111L);
        Loger.d(servCatServer.queryServCatsFromRealm(map));
        // Cached rows let the grid appear and the buffer view hide before any network reply; with
        // an empty cache the buffer stays until loadData finishes.
        List<ServCat> results=servCatServer.queryServCatsFromRealm(map);
        if (!results.isEmpty()){
            showView(buffer, View.GONE);
            servCats.addAll(results);
            refreshView();
        }
    }


    @Override
    protected void setAdapter() {
        // Categories are laid out two per row.
        xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        super.setAdapter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ServiceFragmentAdapter(getActivity(), servCats);
    }

    @Background
    @Override
    protected void loadData() {
        String serverData= NetHelper.getNoField("http://www.chuzhou.gov.cn/mobile/getOnlineWorkConfigList?siteId=2653861", App.mRetrofit);
        // An empty reply counts as a failure, but the error view is shown only when nothing is
        // cached, so an earlier cached grid stays visible offline.
        if(TextUtils.isEmpty(serverData)){
            if(servCats.isEmpty())loadError();
        }else{
            // parseServCats is posted to the UI thread by its @UiThread annotation, so servCats is
            // changed there.
            parseServCats(serverData);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Every refresh rewrites the cache from the current list, so the cache mirrors what was
        // last shown.
        saveToRealm();
    }

    @UiThread
    void parseServCats(String serverData){
        try{
            // Only status "1" is accepted; any other value shows the server's desc text as a
            // toast, and a JSON error is only logged, both leaving servCats untouched.
            if("1".equals(new JSONObject(serverData).optString("status"))){
                String data=new JSONObject(serverData).optString("data");
                //集合构建方便序列化
                Type listType = new TypeToken<List<ServCat>>() {}.getType();
                Gson gson = new Gson();
                List<ServCat> cats=gson.fromJson(data, listType);
                for(ServCat serviceCat:cats){
                    // Each row gets the top-level parentId so saveToRealm and the next setViews
                    // query match it, plus an icon resource looked up from its title.
                    serviceCat.setParentId(-5111L);
                    String title=serviceCat.getTitle();
                    serviceCat.setImgRes(ServiceConfigure.getImgRes(title));
                }
                // Clear then refill so a reload replaces the list instead of appending to it.
                servCats.clear();
                servCats.addAll(cats);
            }else{
                showToastInUI(getActivity(), new JSONObject(serverData).optString("desc"));
            }
        }catch (JSONException e){
            Loger.e("json parse error-->>"+e.getMessage());
        }

    }

    void saveToRealm(){
        // Deletes the cached rows under this parentId, then stores the current list in their
        // place.
        servCatServer.deleServCatsFromRealm(map);
        servCatServer.addServCatsToRealms(servCats);
        Loger.d("save to realm");
        Loger.d(servCatServer.queryServCatsFromRealm(map));
    }


    @Override
    public void onAdapterItemClickListen(Object o) {
        ServCat servCat=(ServCat)o;
        Map<String,Object> objectMap=new HashMap<String, Object>();
        objectMap.put("_title", servCat.getTitle());
        objectMap.put("_url", servCat.getUrl());
        objectMap.put("id", servCat.getId());
        // URLs starting with the site prefix open the native ServiceListActivity with these
        // extras; any other URL opens in the web view.
        if(servCat.getUrl().startsWith("http://www.chuzhou.gov.cn/")){
            openActivity(ServiceListActivity_.class, getActivity(), objectMap);
        }else{
            openActivity(WebViewActivity_.class, getActivity(), objectMap);
        }
    }

    @Override
    public void onDestroy() {
        // Close the cache handle before the base teardown; no cache call can follow.
        servCatServer.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches each time the fragment is shown again, keeping the current grid until the new
        // reply is parsed.
        if(!hidden){
            loadData();
        }
    }
}
