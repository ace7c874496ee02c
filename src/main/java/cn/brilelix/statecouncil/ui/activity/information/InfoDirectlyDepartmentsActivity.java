/*
 * Shows a list of departments or organs and lets the user drill down through them. With a
 * _departmentId extra, loadData asks for the organs in that category; without one, it asks for the
 * top catalogue of the given or default organ. Parsing runs on the UI thread and replaces the list
 * only when new rows arrive. Tapping a row that has an id reopens this same screen for that
 * category, and tapping a row without one opens that organ's information screen, so repeated taps
 * walk down the tree until they reach an organ.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.InfoDirectlyDepartment;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseRecycleActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.information.InfoDirectlyDepartmentsAdapter;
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
public class InfoDirectlyDepartmentsActivity extends BaseRecycleActivity {

    private List<InfoDirectlyDepartment> infoDirectlyDepartments = new MSaveList<>();
    @Extra
    Long _departmentId;
    @Extra
    String _departmentName;
    @Extra
    Long _organId;
    @AfterViews
    void setViews() {
        // No page fields are sent and the whole list comes in one reply, so the base class's
        // footer is put in its no-more state.
        setNoMoreFooter();
        // The title is the category name passed by the row that opened this screen, or a fixed
        // fallback string at the first level.
        setToolBar(toolbar,_departmentName != null? _departmentName:getString(R.string.other_department));
    }
    @Override
    protected BaseAdapter setBaAdapter() {
        return new InfoDirectlyDepartmentsAdapter(this,infoDirectlyDepartments);
    }


    @Override
    @Background
    protected void loadData() {
        String url;
        // Example: a row with id 42 opens this screen with _departmentId 42, so the request lists
        // the organs of category 42 under the fixed site id in the query.
        if(_departmentId != null){
            url = "http://www.portal.example/mobile/getOrganListByCatId?siteId=2653861&catId=" + _departmentId;
        }
        else {
            url = "http://www.portal.example/mobile/getPublicTopCatalog?organId=" + (_organId != null?_organId: Constants.organId);
        }
        String serverData = NetHelper.getNoField(url, App.mRetrofit);
        if(TextUtils.isEmpty(serverData)){
            loadError();
        }
        else {
            parseinfoDirectlyDepartments(serverData);
            refreshView();
        }
    }



    @UiThread
    void parseinfoDirectlyDepartments(String servData) {
        List<InfoDirectlyDepartment> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<InfoDirectlyDepartment>>() {
                }.getType();
                List<InfoDirectlyDepartment> ts = gson.fromJson(data, listType);
                if (ts != null) {
                    list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // An empty or failed reply leaves the existing rows in place; only a non-empty list
        // replaces them.
        if(!list.isEmpty()) infoDirectlyDepartments.clear();
        infoDirectlyDepartments.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        InfoDirectlyDepartment infoDirectlyDepartment = (InfoDirectlyDepartment) o;
        // A non-null id marks a category with children of its own; the map keys match this
        // activity's @Extra names, so the new instance receives its name and id.
        if(infoDirectlyDepartment.getId() != null){
            Map<String, Object> map = new HashMap<>();
            map.put("_departmentName", infoDirectlyDepartment.getName());
            map.put("_departmentId", infoDirectlyDepartment.getId());
            Loger.d(map);
            openActivity(InfoDirectlyDepartmentsActivity_.class, map);
        }
        else {
            // A null id marks an organ; its name and organ id are sent under the keys that the
            // information screen's extras use.
            Map<String, Object> map = new HashMap<>();
            map.put("_organName", infoDirectlyDepartment.getName());
            map.put("_organId", infoDirectlyDepartment.getOrganId());
            Loger.d(map);
            openActivity(InfoOtherInformationActivity_.class, map);
        }

    }


}
