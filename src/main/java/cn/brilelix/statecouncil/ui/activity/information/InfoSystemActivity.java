/*
 * Lists an organisation's regulations page by page in the base recycler screen. On a background
 * thread, loadData sends site id, page size, page index, organ id and a configured catalogue id. A
 * non-empty reply is parsed on the UI thread into mInfoSystems, the page count is written back to
 * the base class's page manager, and refreshView follows. An empty reply calls loadError instead.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.InfoSystem;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseRecycleActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.information.InfoSystemAdapter;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_xrecycleview)
public class InfoSystemActivity extends BaseRecycleActivity {

    /**
     * Rows the adapter shows; replaced on page 0 and extended on later pages.
     */
    private List<InfoSystem> mInfoSystems = new MSaveList<>();
    @Extra
    Long _organId;
    @AfterViews
    void setViews() {
        setToolBar(toolbar,R.string.info_system);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new InfoSystemAdapter(this, mInfoSystems);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("pageSize", mPageManager.getPageSize());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("organId", _organId == null ? Constants.organId : _organId);
        // Unlike the annual report request, this one also narrows the results to a catalogue id
        // taken from Constants.
        map.put("catId", Constants.SystemCatId);
        Loger.d(map);
        String serverData = NetHelper.getByFieldMap("http://www.portal.example/mobile/getPublicInstitution", App.mRetrofit, map);
        if(TextUtils.isEmpty(serverData)){
            loadError();
        }
        else {
            parseSystems(serverData);
            refreshView();
        }
    }
    @UiThread
    void parseSystems(String servData) {
        List<InfoSystem> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0, or a missing or non-numeric status that optInt reads as 0, shows the
            // desc text as a toast; any other value counts as success.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                jsonObject = jsonObject.optJSONObject("data");
                // The nested data object holds pageCount, which is stored on the shared page
                // manager that loadData reads its index from, and the rows as a JSON array string
                // that Gson maps to InfoSystem objects.
                mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<InfoSystem>>() {
                }.getType();
                List<InfoSystem> ts = gson.fromJson(data, listType);
                if (ts != null) {
                    list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Example: page index 0 clears the old rows before adding the new ones, and page index 2
        // appends; a failed parse adds nothing but still clears on page 0.
        if (mPageManager.getPageIndex() == 0) mInfoSystems.clear();
        mInfoSystems.addAll(list);
    }


}
