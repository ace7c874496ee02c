/*
 * Loads one organisation's public catalogue as a two-level classification and opens the search
 * screen when a group or child is tapped. loadData fetches the catalogue for the given or default
 * organ on a background thread. parseInfoClassifys runs on the UI thread and fills the base
 * class's infoClassifies list. It then passes the root id from the reply to the base class's
 * parseInfoClassify, which fills the group and child lists that the click listeners read.
 * refreshView follows a non-empty reply and loadError follows an empty one.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.InfoClassify;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseInfoClassfyActivity;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_info_classfy)
public class InfoCollocationActivity extends BaseInfoClassfyActivity{
    /**
     * Root catalogue id read from the desc field of a successful reply; it starts at 0 and changes
     * only on success, so a failed reply reuses the last root.
     */
    private int rootId;

    @Extra
    Long _organId;

    @Override
    @AfterViews
    protected void setViews() {
        super.setViews();
        setToolBar(toolbar, R.string.collocation);
        xExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // The child row is looked up as child[group][child], and its id (as a string) and
                // name go to the search screen with the organ id or the default; returning false
                // leaves the list's own child-click handling in place.
                switchToInfoSearchActivity(null,"" + child.get(groupPosition).get(childPosition).getId(),
                        child.get(groupPosition).get(childPosition).getName(),_organId != null?_organId : Constants.organId);
                return false;
            }
        });
        xExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switchToInfoSearchActivity(null,"" + group.get(groupPosition).getId(),group.get(groupPosition).getName(),
                        _organId != null?_organId : Constants.organId);
                // Returning true marks the group click as handled, so ExpandableListView neither
                // expands nor collapses the group and a tap only opens search.
                return true;
            }
        });
    }

    @Override
    @Background
    protected void loadData() {
        String servData = NetHelper.getNoField("http://www.portal.example/mobile/getPublicCatalog?organId=" + (_organId != null?_organId : Constants.organId), App.mRetrofit);
        if(TextUtils.isEmpty(servData)){
            loadError();
        }
        else {
            parseInfoClassifys(servData);
            refreshView();
        }
    }

    @UiThread
    protected void parseInfoClassifys(String servData) {
        List<InfoClassify> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                rootId = Integer.parseInt(jsonObject.optString("desc"));
                Gson gson = new Gson();
                Type listType = new TypeToken<List<InfoClassify>>() {
                }.getType();
                List<InfoClassify> ts = gson.fromJson(data, listType);
                if (ts != null) {
                    list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // An empty result keeps the previous classifications on screen; a non-empty one replaces
        // them entirely.
        if(!list.isEmpty()) infoClassifies.clear();
        infoClassifies.addAll(list);
        // Runs after a failed parse too, rebuilding the groups from whatever infoClassifies holds
        // and the current rootId.
        parseInfoClassify(rootId);
    }
}
