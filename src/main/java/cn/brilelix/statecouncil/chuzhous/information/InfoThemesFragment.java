/*
 * Loads a flat list of InfoTheme items from one of two portal endpoints, chosen by the flag
 * argument, and shows them as a two-level expandable list. loadData runs on a background thread,
 * fetches and parses the JSON, and posts setThemes and updateList to the UI thread. updateList
 * splits allInfoTheme into the group and child lists, and the adapter built in bindAdapter
 * displays them. Tapping a group or a child opens InfoSearchActivity_ for that item's id and name,
 * and pull-to-refresh reruns the load through onRefresh.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoTheme;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;
import cn.brilelix.statecouncil.chuzhous.ui.view.xexpandablelistview.XExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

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

/**
 * 获取组合方式管理 和 主题分类
 */
@EFragment(R.layout.fragment_info_themes)
public class InfoThemesFragment extends BaseFragment implements XExpandableListView.IXListViewListener{

    /**
     * Expandable list that gets its click listeners and refresh listener in setViews; stopRefresh
     * is called on it after each load.
     */
    @ViewById(R.id.expandableListView)
    XExpandableListView listView;

    /**
     * Loading indicator: shown when the views are ready and hidden once the request returns,
     * whether it succeeded or not.
     */
    @ViewById
    LinearLayout fresh;

    Call<ResponseBody> dataCall;

    /**
     * Selects the data source, the grouping and the search key: "collocation" or "theme"; any
     * other value matches none of the branches in loadData, updateList or
     * switchToInfoSearchActivity.
     */
    @FragmentArg
    String flag;

    /**
     * Organisation id appended to the catalog URL and forwarded to the search screen in both
     * modes.
     */
    @FragmentArg
    Long organId;

    /**
     * group and child are index-aligned: child.get(i) holds the items whose parentId equals
     * group.get(i).getId(), and the click listeners rely on that alignment.
     */
    private List<InfoTheme> group = new ArrayList<>();
    private List<List<InfoTheme>> child = new ArrayList<>();
    private InfoThemesAdapter adapter;

    @AfterViews
    void setViews() {
        fresh.setVisibility(View.VISIBLE);
        loadData();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped item in child by both positions; returning false does not
                // report the click as handled.
                switchToInfoSearchActivity(child.get(groupPosition).get(childPosition).getId(),child.get(groupPosition).get(childPosition).getName());
                return false;
            }
        });
        // Returning true marks the group click as handled, so tapping a header opens the search
        // screen instead of expanding or collapsing the group.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switchToInfoSearchActivity(group.get(groupPosition).getId(),group.get(groupPosition).getName());
                return true;
            }
        });
        listView.setXListViewListener(this);
        // loadData returns at once because it runs in the background, and updateList is queued on
        // the UI thread behind this method, so adapter is set before updateList calls
        // notifyDataSetChanged.
        bindAdapter();
    }

    /**
     * 绑定适配器
     */
    void bindAdapter() {
        adapter = new InfoThemesAdapter(getContext(), group, child ,listView);
        listView.setAdapter(adapter);
    }

    /**
     * 加载网络数据
     */
    @Background
    void loadData() {
        String url = "";
        // Collocation mode asks for the catalog of organId; theme mode asks for the classification
        // list, which takes no parameters.
        if ("collocation".equals(flag)) {
            url = "http://www.city-portal.example/mobile/getPublicCatalog?organId="+organId;
        } else if ("theme".equals(flag)) {
            url = "http://www.city-portal.example/mobile/getPublicClassify";
        }
        Response<ResponseBody> response = null;
        try {
            // execute() blocks this background thread until the response arrives; an IOException
            // leaves response null, and the code then falls through to updateList, which shows the
            // no-data view if allInfoTheme is empty.
            dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Posted before parsing, so the indicator disappears even when the body is missing or
        // fails to parse.
        hideFresh();

        if (response != null && response.body() != null) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                Logger.d(jsonObject.toString());
                response.body().close();

                if (jsonObject == null) {
                    Logger.d("获取jsonObject数据null");
                    return;
                }
                // data holds the JSON array of items; desc becomes rootId, the parent id that
                // marks top-level entries in collocation mode.
                String themeInfo = jsonObject.optString("data");
                String desc = jsonObject.optString("desc");
                rootId = desc;
                if (themeInfo != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<InfoTheme>>() {
                    }.getType();
                    List<InfoTheme> list = gson.fromJson(themeInfo, listType);
                    // Only a non-empty list reaches setThemes; otherwise allInfoTheme stays the
                    // empty list left by the previous updateList or onRefresh, so the no-data view
                    // is shown.
                    if(list!=null && list.size()>0){
                        if(allInfoTheme!=null){
                            setThemes(list);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.d("获取数据失败");
            } catch (IOException e) {
                Logger.d("获取数据失败");
            }
        }
        // Reached after failed requests and parse errors too, so the list is rebuilt and the
        // refresh indicator is stopped even when nothing was loaded.
        updateList();
    }

    /**
     * Posted to the UI thread ahead of updateList, so allInfoTheme is filled before updateList
     * reads it.
     */
    @UiThread
    void setThemes(List<InfoTheme> list) {
        allInfoTheme.clear();
        allInfoTheme.addAll(list);
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // getView() is null once the fragment's view is gone, so a call that runs late does
        // nothing.
        View view = getView();
        if (view != null) {
            View no_data = view.findViewById(R.id.no_data);
            if (no_data != null) {
                no_data.setVisibility(isVisible);
            }
        }
    }

    @UiThread
    void hideFresh() {
        if (fresh != null) {
            fresh.setVisibility(View.GONE);
        }
    }

    @UiThread
    void updateList() {
        // The no-data view is shown when allInfoTheme is empty; after that, group and child are
        // rebuilt for the current flag and the adapter is notified.
        if(allInfoTheme!=null && allInfoTheme.size()==0){
            updateNoDataView(View.VISIBLE);
        }else{
            updateNoDataView(View.GONE);
        }
        if("collocation".equals(flag)){
            parseCatalogResult();
        }else if("theme".equals(flag)){
            parseThemeResult();
        }
        if (listView != null) {
            listView.stopRefresh();
        }
        adapter.notifyDataSetChanged();
        // A fresh list is started so the next load fills it from empty.
        allInfoTheme =new ArrayList<>();
    }
    List<InfoTheme> allInfoTheme = new ArrayList<>();

    /**
     * Parent id, as text, of the top-level catalog entries; replaced by the response's desc on
     * each successful parse.
     */
    String rootId = "0";
    /**
     * Top-level themes are the items with parentId 0, and each group's children are the items
     * whose parentId equals that group's id. For example, items (id 5, parent 0), (id 7, parent 5)
     * and (id 9, parent 5) give group [5] and child [[7, 9]]; items whose parent is 7 appear
     * nowhere.
     */
    private void parseThemeResult(){
        group.clear();
        for (InfoTheme infoTheme:allInfoTheme){
            if(infoTheme.getParentId()==0){
                group.add(infoTheme);
            }
        }
        child.clear();
        for (int j = 0;j<group.size();j++){
            List<InfoTheme> temp = new ArrayList<>();
            for (int i = 0;i<allInfoTheme.size();i++){
                if (allInfoTheme.get(i).getParentId() == group.get(j).getId()){
                    temp.add(allInfoTheme.get(i));
                }
            }
            child.add(temp);
        }
    }
    /**
     * Same two-level split, but the top level is the items whose parentId, written as a decimal
     * string, equals rootId; with desc "12", items with parentId 12 become groups and the items
     * under them become their children.
     */
    private void parseCatalogResult(){
        group.clear();
        for (InfoTheme infoTheme:allInfoTheme){
            if(rootId.equals(""+infoTheme.getParentId())){
                group.add(infoTheme);
            }
        }
        child.clear();
        for (int j = 0;j<group.size();j++){
            List<InfoTheme> temp = new ArrayList<>();
            for (int i = 0;i<allInfoTheme.size();i++){
                if (allInfoTheme.get(i).getParentId() == group.get(j).getId()){
                    temp.add(allInfoTheme.get(i));
                }
            }
            child.add(temp);
        }
    }

    /**
     * Both modes open InfoSearchActivity_ with the same values but a different key for the id:
     * catId for catalog entries, classId for themes.
     */
    void switchToInfoSearchActivity(int classId, String className) {
        if ("collocation".equals(flag)) {
            String[] keys = {"catId", "className", "organId"};
            Object[] values = {classId, className, organId};
            ((BaseActivity) getActivity()).openActivity(InfoSearchActivity_.class, keys, values);
        } else if ("theme".equals(flag)) {
            String[] keys = {"classId", "className", "organId"};
            Object[] values = {classId, className, organId};
            ((BaseActivity) getActivity()).openActivity(InfoSearchActivity_.class, keys, values);
        }
    }

    @Override
    public void onRefresh() {
        // A new list is started so the refresh shows only what it loads.
        allInfoTheme = new ArrayList<>();
        loadData();
    }

    @Override
    public void onLoadMore() {
        Log.e("1","1");
    }
}
