/*
 * Shows the public information classification tree and opens the info search screen for a tapped
 * entry. loadData fetches the classify list on a background thread. A non-empty reply goes to
 * parseInfoClassifys and then refreshView, while an empty reply goes to loadError. setViews
 * attaches click listeners that pass an id, a name and an organ id to switchToInfoSearchActivity.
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

/**
 * 分类信息查询
 */
@EActivity(R.layout.activity_info_classfy)
public class InfoThemeActivity extends BaseInfoClassfyActivity {
    /**
     * Optional organ id from the launching intent; when it is null, both click listeners fall back
     * to Constants.organId.
     */
    @Extra
    Long _organId;

    @Override
    @AfterViews
    protected void setViews() {
        super.setViews();
        setToolBar(toolbar, R.string.theme);
        xExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // child is indexed first by group position, then by child position; the entry's
                // numeric id is sent as a string with a null second argument.
                switchToInfoSearchActivity((child.get(groupPosition).get(childPosition)).getId() + "", null, ((child.get(groupPosition)).get(childPosition)).getName(),
                        _organId != null ? _organId : Constants.organId);
                return  false;
            }
        });

        xExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switchToInfoSearchActivity(group.get(groupPosition).getId() + "", null, group.get(groupPosition).getName(),
                        _organId != null ? _organId : Constants.organId);
                // Returning true consumes the group click, so tapping a group runs a search for
                // the whole group instead of the list's default expand or collapse.
                return true;
            }
        });
    }
    @Override
    @Background
    protected void loadData() {
        String servData = NetHelper.getNoField("https://www.gov-portal.example/mobile/getPublicClassify",App.mRetrofit);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            // parseInfoClassifys is @UiThread, so this call is posted to the main thread rather
            // than run inline.
            parseInfoClassifys(servData);
            refreshView();
        }
    }
    @UiThread
    protected void parseInfoClassifys(String servData){

        List<InfoClassify> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status means success; optInt yields 0 when status is missing or not
            // numeric, so such replies take the branch that toasts desc.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type t = new TypeToken<List<InfoClassify>>() {
                }.getType();
                List<InfoClassify> ts = gson.fromJson(data, t);
                if (ts != null) {
                    list.addAll(ts);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Old entries are cleared only when the new list has items, so a failed or empty parse
        // keeps the previous classifications; a reply with 3 items replaces them with those 3.
        if(!list.isEmpty()){
            infoClassifies.clear();
        }
        infoClassifies.addAll(list);
        parseInfoClassify(0);
    }
}
