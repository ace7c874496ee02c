/*
 * Shows a two-level category tree in an XExpandableListView. The flag argument picks the source:
 * "collocation" loads the catalog of one organ, and "theme" loads the shared classification.
 * loadData runs in the background and stores the parsed flat list in allInfoTheme. updateList, on
 * the UI thread, splits that list into top-level groups and one child list per group. The adapter
 * was built on the group and child lists, so they are cleared and refilled in place. Tapping a
 * group or a child opens InfoSearchActivity_ for that category.
 */
package cn.brilelix.statecouncil.information;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoClassify;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.adapter.information.InfoThemesAdapter;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.ui.base.BaseFragment;
import cn.brilelix.statecouncil.ui.view.xexpandablelistview.XExpandableListView;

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

    @ViewById(R.id.expandableListView)
    XExpandableListView listView;
    @ViewById
    LinearLayout fresh;
    @FragmentArg
    String flag;
    @FragmentArg
    Long organId;

    private InfoThemesAdapter adapter;
    private List<InfoClassify> group = new ArrayList<>();
    private List<List<InfoClassify>> child = new ArrayList<>();
    List<InfoClassify> allInfoTheme = new ArrayList<>();
    Call<ResponseBody> dataCall;
    /**
     * Parent id of the top-level catalog entries, taken from the response's desc field and used
     * only in collocation mode.
     */
    String rootId = "0";

    @AfterViews
    void setViews() {

        // The loading view shows until the first request ends, and hideFresh hides it whether the
        // request worked or failed.
        fresh.setVisibility(View.VISIBLE);
        loadData();
        // 子项被选中事件监听
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                switchToInfoSearchActivity(child.get(groupPosition).get(childPosition).getId(),child.get(groupPosition).get(childPosition).getName());
                // Returning false leaves the list's default child-click handling in place after
                // the search screen is opened.
                return false;
            }
        });

        // 主项被选中事件监听
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switchToInfoSearchActivity(group.get(groupPosition).getId(),group.get(groupPosition).getName());
                // Returning true consumes the click, so tapping a group opens the search screen
                // instead of expanding or collapsing the group.
                return true;
            }
        });
        listView.setXListViewListener(this);

        // Binding after loadData is started still works, because loadData's results reach the
        // lists only through updateList. That call is posted to the UI thread and cannot run until
        // this method returns.
        bindAdapter();

    }

    void bindAdapter() {
        // 绑定
        adapter = new InfoThemesAdapter(getContext(), group, child, listView);
        listView.setAdapter(adapter);
    }

    @Background
    void loadData() {
        String url = "";
        if ("collocation".equals(flag)) {
            url = "http://api.example/mobile/getPublicCatalog?organId="+organId;
        } else if ("theme".equals(flag)) {
            url = "http://api.example/mobile/getPublicClassify";
        }
        Response<ResponseBody> response = null;
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getNoField(url);
            response = dataCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        hideFresh();
        if (response != null) {
            if (response != null && response.body() != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Logger.d(jsonObject.toString());
                    response.body().close();
                    if (null == jsonObject) {
                        Logger.d("获取jsonObject数据null");
                        return;
                    }
                    String themeInfo = jsonObject.optString("data");
                    // The root id for catalog mode comes from desc and is read on every successful
                    // parse, before the data check.
                    rootId = jsonObject.optString("desc");

                    if (themeInfo != null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<InfoClassify>>() {
                        }.getType();
                        List<InfoClassify> list = gson.fromJson(themeInfo, listType);
                        // A null or empty parse keeps the previous allInfoTheme. A refresh empties
                        // it first in onRefresh, so a refresh that gets nothing shows the empty
                        // view, while a first load that fails leaves the initial empty list.
                        if (list != null && list.size() > 0) {
                            if (allInfoTheme != null) {
                                allInfoTheme = list;
                            }
                        }
                    }

                } catch (JSONException e) {
                    Logger.d("获取数据失败");
                } catch (IOException e) {
                    Logger.d("获取数据失败");
                }
            }
        }
        updateList();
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

    @UiThread
    void hideFresh() {
        if (fresh != null) {
            fresh.setVisibility(View.GONE);
        }
    }

    @UiThread
    void updateList() {

        // The empty view is shown only when the current list is empty.
        if (allInfoTheme != null && allInfoTheme.size() == 0) {
            updateNoDataView(View.VISIBLE);
        } else {
            updateNoDataView(View.GONE);
        }

        // The tree is rebuilt from allInfoTheme on every updateList, even after a failed request,
        // so group and child always match the current flat list.
        if ("collocation".equals(flag)) {
            parseCatalogResult();
        } else if ("theme".equals(flag)) {
            parseThemeResult();
        }

        if (listView != null) {
            listView.stopRefresh();
        }
        // adapter is already set, because bindAdapter ran in setViews before any posted updateList
        // could run.
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups are entries with parent id 0. Each group's children are the entries whose parent id
     * equals that group's id, and deeper levels are not shown. For example, entries (id 5, parent
     * 0), (id 7, parent 5) and (id 9, parent 7) give group 5 with child 7, and 9 appears nowhere.
     */
    private void parseThemeResult() {
        group.clear();
        for (InfoClassify infoTheme : allInfoTheme) {
            if (infoTheme.getParentId() == 0) {
                group.add(infoTheme);
            }
        }
        child.clear();
        // child gets exactly one list per group, in the same order, so child.get(g) lines up with
        // group.get(g) for the adapter and the click listeners.
        for (int j = 0; j < group.size(); j++) {// 添加二级类别名称
            List<InfoClassify> temp = new ArrayList<>();
            for (int i = 0; i < allInfoTheme.size(); i++) {// 查询类别名称
                if (allInfoTheme.get(i).getParentId() == group.get(j)
                        .getId()) {
                    temp.add(allInfoTheme.get(i));
                }
            }
            child.add(temp);
        }

    }

    /**
     * Works like parseThemeResult, but a group is an entry whose parent id, written as text,
     * equals rootId. For example, rootId "12" picks every entry with parent id 12.
     */
    private void parseCatalogResult() {
        group.clear();
        for (InfoClassify infoTheme : allInfoTheme) {
            if (rootId.equals(infoTheme.getParentId() + "")) {
                group.add(infoTheme);
            }
        }
        child.clear();
        for (int j = 0; j < group.size(); j++) {// 添加二级类别名称
            List<InfoClassify> temp = new ArrayList<>();
            for (int i = 0; i < allInfoTheme.size(); i++) {// 查询类别名称
                if (allInfoTheme.get(i).getParentId() == group.get(j)
                        .getId()) {
                    temp.add(allInfoTheme.get(i));
                }
            }
            child.add(temp);
        }
    }

    /**
     * 切换至信息搜索页面
     */
    void switchToInfoSearchActivity(int classId, String className) {
        // The category id goes under the extra "catId" in catalog mode and "classId" in theme
        // mode, and organId is passed in both.
        if ("collocation".equals(flag)) {
            ((BaseActivity) getActivity()).openActivity(InfoSearchActivity_.class,new String[]{"catId","className","organId"},new Object[]{classId,className,organId});
        } else if ("theme".equals(flag)) {
            ((BaseActivity) getActivity()).openActivity(InfoSearchActivity_.class,new String[]{"classId","className","organId"},new Object[]{classId,className,organId});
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
        // Load-more only writes a log line; the tree is always loaded in a single request.
        Log.e("1","1");

    }
}
