/*
 * Shows a two-level expandable list of information categories for one organization, loaded either
 * as a public catalog or as theme classifications depending on the flag argument. setViews shows
 * the loading view, starts loadData on a background thread, wires the click handlers and binds the
 * adapter to the group and child lists. loadData fetches and parses the JSON, hands the items to
 * the UI thread through setThemes, and then updateList rebuilds group and child from allInfoTheme
 * and refreshes the adapter. Tapping a group or a child opens the search screen with that
 * category's id and name, and pull-to-refresh runs the load again.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoTheme;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;
import cn.brilelix.statecouncil.anjianju.ui.view.xexpandablelistview.XExpandableListView;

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

@EFragment(R.layout.fragment_info_themes)
public class InfoThemesFragment extends BaseFragment implements XExpandableListView.IXListViewListener {
//  整个分组的列表
    private List<InfoTheme> group = new ArrayList<>();
//  每个分组下子列表的列表
    private List<List<InfoTheme>> child = new ArrayList<>();
//  所有分类
    List<InfoTheme> allInfoTheme = new ArrayList<>();
//  当前请求
    Call<ResponseBody> dataCall;
    private InfoThemesAdapter adapter;
//  加载视图
    @ViewById
    LinearLayout fresh;
//  列表视图
    @ViewById(R.id.expandableListView)
    XExpandableListView listView;
//  组织机构ID
    @FragmentArg
    Long organId;
//  列表类型: "theme" 主题分类, "collocation" 公开目录
    @FragmentArg
    String flag;

//  目录根节点ID，由接口的 desc 字段返回
    String rootId = "0";

    @AfterViews
    void setViews(){
        // The loading view is shown before the background request starts, and hideFresh hides it
        // once the request has returned or failed.
        fresh.setVisibility(View.VISIBLE);
        loadData();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Index j of child holds the children of group j, because both parse methods build
                // child in the same order as group.
                switchToInfoSearchActivity(child.get(groupPosition).get(childPosition).getId(), child.get(groupPosition).get(childPosition).getName());
                return false;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switchToInfoSearchActivity(group.get(groupPosition).getId(), group.get(groupPosition).getName());
                // Returning true consumes the group click, so tapping a group opens search instead
                // of expanding or collapsing it.
                return true;
            }
        });
        // Pull-to-refresh gestures on the list are delivered to onRefresh.
        listView.setXListViewListener(this);
        bindAdapter();
    }

    void bindAdapter(){
        adapter = new InfoThemesAdapter(getContext(), group, child, listView);
        listView.setAdapter(adapter);
    }
    @Background
    void loadData() {

        // With any flag other than the two below, url stays empty and is still passed to
        // getNoField.
        String url = "";

        // The catalog request carries organId in its query, while the classification request sends
        // no organization parameter.
        if("collocation".equals(flag)){
            url = "http://www.info-portal.example//mobile/getPublicCatalog?organId=" + organId;
        }else if("theme".equals(flag)){
            url = "http://www.info-portal.example//mobile/getPublicClassify";
        }

        Response<ResponseBody> response = null;
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
            // execute() blocks until the response arrives, which is why this method runs in the
            // background; an IOException leaves response null, so parsing is skipped but
            // updateList still runs.
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Hidden before parsing so the loading view goes away whether or not the call succeeded.
        hideFresh();
        if (response != null && response.body() != null) {
            try {
                // The body can be read only once, so its text is parsed here and the body is then
                // closed.
                JSONObject jsonObject = new JSONObject(response.body().string());
                Logger.d(jsonObject.toString());

                response.body().close();

                if (jsonObject == null) {
                    Logger.d("获取jsonObject数据null");
                    return;
                }
                // data holds the item array as JSON text, and desc holds the root parent id that
                // parseCatalogResult matches against.
                String themeInfo = jsonObject.optString("data");
                rootId = jsonObject.optString("desc");
                if (themeInfo != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<InfoTheme>>(){}.getType();
                    List<InfoTheme> list = gson.fromJson(themeInfo, listType);
                    // Only a non-empty list replaces allInfoTheme; otherwise it stays as onRefresh
                    // or the last updateList left it, which is empty, so the no-data view is
                    // shown.
                    if (list != null && list.size() > 0 && allInfoTheme != null) {
                        setThemes(list);
                    }
                }
            } catch (JSONException e) {
                Logger.d("获取数据失败");
            } catch (IOException e) {
                Logger.d("获取数据失败");
            }
        }
        updateList();
    }

    /**
     * setThemes and updateList are both posted to the UI thread from loadData in this order, so
     * allInfoTheme is filled before updateList reads it.
     */
    @UiThread
    void setThemes(List<InfoTheme> list) {
        allInfoTheme.clear();
        allInfoTheme.addAll(list);
    }

    @UiThread
    void updateNoDataView(int isVisible) {
        // getView() is null once the fragment's view is gone, which guards against a response that
        // arrives after the screen is closed.
        if (getView() != null) {
            View noData = getView().findViewById(R.id.no_data);
            if (noData != null) {
                noData.setVisibility(isVisible);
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
        // The no-data view shows only when no items were loaded.
        if (allInfoTheme != null && allInfoTheme.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }

        if("collocation".equals(flag)){
            parseCatalogResult();
        }else if("theme".equals(flag)){
            parseThemeResult();
        }

        if(listView != null){
            listView.stopRefresh();
        }

        adapter.notifyDataSetChanged();
        // A fresh list is started once the tree is built, so the next load fills it from empty.
        allInfoTheme = new ArrayList<>();
    }

    /**
     * Theme items with parentId 0 become groups, and each group's children are the items whose
     * parentId equals that group's id, e.g. A(id 5, parent 0), B(id 9, parent 5), C(id 12, parent
     * 0) give group [A, C] and child [[B], []]; an item under B would appear nowhere.
     */
    private void parseThemeResult(){
        group.clear();
        for(InfoTheme infoTheme : allInfoTheme){
            if(infoTheme.getParentId() == 0){
                group.add(infoTheme);
            }
        }
        child.clear();
        // Every group scans the whole item list, so the cost grows with groups times items.
        for(int j = 0; j < group.size(); j++){
            List<InfoTheme> temp = new ArrayList<>();
            for(int i = 0; i < allInfoTheme.size(); i++){
                if(allInfoTheme.get(i).getParentId() == group.get(j).getId()){
                    temp.add(allInfoTheme.get(i));
                }
            }
            child.add(temp);
        }
    }

    /**
     * Catalog groups are matched against the rootId string from desc, so parentId is turned into
     * text first: desc "37" matches parentId 37, and a missing desc gives "" from optString, which
     * matches no item.
     */
    private void parseCatalogResult(){
        group.clear();
        for(InfoTheme infoTheme : allInfoTheme){
            if(rootId.equals(""+infoTheme.getParentId())){
                group.add(infoTheme);
            }
        }
        child.clear();
        for(int j = 0; j < group.size(); j++){
            List<InfoTheme> temp = new ArrayList<>();
            for(int i = 0; i < allInfoTheme.size(); i++){
                if(allInfoTheme.get(i).getParentId() == group.get(j).getId()){
                    temp.add(allInfoTheme.get(i));
                }
            }
            child.add(temp);
        }
    }

    /**
     * Both branches open the same screen with the same values and differ only in the first key,
     * catId or classId; any other flag opens nothing.
     */
    void switchToInfoSearchActivity(int classId, String className){
        if("collocation".equals(flag)){
            //根据栏目查询某个单位的信息
            String[] keys = {"catId", "className","organId"};
            Object[] values = {classId, className, organId};
            ((BaseActivity)getActivity()).openActivity(InfoSearchActivity_.class, keys, values);
        }else if("theme".equals(flag)){
            //根据政务公开代码查询某个单位的信息
            String[] keys = {"classId", "className","organId"};
            Object[] values = {classId, className, organId};
            ((BaseActivity)getActivity()).openActivity(InfoSearchActivity_.class, keys, values);
        }
    }

    @Override
    public void onRefresh() {
        // Starting from an empty list means a reload that brings no items clears the tree and
        // shows the no-data view instead of keeping old entries.
        allInfoTheme = new ArrayList<>();
        loadData();
    }

    @Override
    public void onLoadMore() {
        Log.e("1", "1");
    }
}
