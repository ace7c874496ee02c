/*
 * Fetches one organisation's annual reports page by page and shows them in the recycler list that
 * the base activity supplies. loadData runs on a background thread and sends site id, page size,
 * page index and organ id as query fields. A non-empty reply goes to parseAnnualReports, which
 * AndroidAnnotations posts to the UI thread, and then refreshView is called; an empty reply calls
 * loadError instead. The base class's page manager is shared state: loadData reads its index and
 * size, and parsing stores the page count and decides whether to replace or append rows.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseRecycleActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.information.InfoAnnualReportAdapter;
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
public class InfoAnnualReportActivity extends BaseRecycleActivity {


    /**
     * Rows handed to the adapter; parsing clears them for page 0 and appends to them on later
     * pages.
     */
    private List<InfoAnnualReport> mInfoAnnualReports = new MSaveList<>();
    /**
     * Optional organ id from the launching intent; when it is null, requests use
     * Constants.organId.
     */
    @Extra
    Long _organId;
    @AfterViews
    void setViews() {
        setToolBar(toolbar, R.string.info_annual_report);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new InfoAnnualReportAdapter(this, mInfoAnnualReports);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("siteId", Constants.siteId);
        map.put("pageSize", mPageManager.getPageSize());
        map.put("pageIndex",mPageManager.getPageIndex());
        map.put("organId", _organId == null ? Constants.organId : _organId);
        String serverData = NetHelper.getByFieldMap("http://www.portal.example/mobile/getPublicAnnualReport", App.mRetrofit, map);
        if(TextUtils.isEmpty(serverData)){
            loadError();
        }
        else {
            parseAnnualReports(serverData);
            refreshView();
        }
    }

    @UiThread
    void parseAnnualReports(String servData) {
        List<InfoAnnualReport> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Any status other than 0 counts as success; optInt returns 0 for a missing or
            // non-numeric status, so such a reply also ends in a toast of its desc text.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                jsonObject = jsonObject.optJSONObject("data");
                // On success the payload nests a second data object that holds pageCount and the
                // report array as a JSON string, which Gson maps to the list.
                mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<InfoAnnualReport>>() {
                }.getType();
                List<InfoAnnualReport> ts = gson.fromJson(data, listType);
                if (ts != null) {
                    list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Example: at page index 0 the old rows are dropped before the new ones are added, and at
        // index 1 or higher the new rows follow the existing ones; a failed parse adds nothing but
        // still clears on page 0.
        if (mPageManager.getPageIndex() == 0) mInfoAnnualReports.clear();
        mInfoAnnualReports.addAll(list);
    }

}
