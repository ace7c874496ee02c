package cn.brilelix.statecouncil.ui.activity.base;

import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoClassify;
import cn.brilelix.statecouncil.ui.adapter.information.InfoThemesAdapter;
import cn.brilelix.statecouncil.ui.activity.information.InfoSearchActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 信息公开分类树（主题、目录）的基类：平铺的分类按 parentId 分成两级，点击打开信息检索
 */
@EActivity
public abstract class BaseInfoClassfyActivity extends BaseThemeActivity {
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected ExpandableListView xExpandableListView;

    protected List<InfoClassify> infoClassifies = new ArrayList<>();
    protected List<InfoClassify> group = new ArrayList<>();
    protected List<List<InfoClassify>> child = new ArrayList<>();

    private InfoThemesAdapter mAdapter;

    // 子类的 setViews 带 @AfterViews 并先调这里；这里再标注会被调两次（两次加载）
    protected void setViews() {
        mAdapter = new InfoThemesAdapter(this, group, child, xExpandableListView);
        xExpandableListView.setAdapter(mAdapter);
        loadData();
    }

    /**
     * 加载数据 ，子类提供
     */
    protected abstract void loadData();

    // 父id为rootId的是一级，一级下面的是二级
    protected void parseInfoClassify(int rootId) {
        group.clear();
        child.clear();
        for (InfoClassify it : infoClassifies) {
            if (it.getParentId() == rootId) {
                group.add(it);
            }
        }
        for (InfoClassify g : group) {
            List<InfoClassify> temp = new ArrayList<>();
            for (InfoClassify it : infoClassifies) {
                if (it.getParentId() == g.getId()) {
                    temp.add(it);
                }
            }
            child.add(temp);
        }
    }

    // 主题按 classIds 检索，目录按 catId 检索
    protected void switchToInfoSearchActivity(String classIds, String catId, String className, Long organId) {
        Map<String, Object> map = new HashMap<>();
        map.put("_classIds", classIds);
        map.put("_catId", catId);
        map.put("_className", className);
        map.put("_organId", organId);
        openActivity(InfoSearchActivity_.class, map);
    }

    @UiThread
    protected void loadError() {
        showToastInUI(R.string.serverdata_error);
    }

    @UiThread
    protected void refreshView() {
        // 点一级打开检索（不展开），所以 adapter 刷新时二级一直展开着
        mAdapter.notifyDataSetChanged();
    }
}
