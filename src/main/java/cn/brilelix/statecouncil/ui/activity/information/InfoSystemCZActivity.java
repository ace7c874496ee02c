/*
 * Shows three fixed regulation levels without any network request and opens an article list for
 * the one chosen. loadData rebuilds the list from constant entries and calls refreshView. A tap
 * turns the row's id into a column address under the fixed site id.
 */
package cn.brilelix.statecouncil.ui.activity.information;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoSystem;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.activity.base.BaseRecycleActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.information.InfoSystemAdapter;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_xrecycleview)
public class InfoSystemCZActivity extends BaseRecycleActivity {

    private List<InfoSystem> mInfoSystems = new MSaveList<>();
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
        // Clearing first stops a repeated load from adding the three rows a second time.
        mInfoSystems.clear();
        mInfoSystems.add(new InfoSystem(2810774,"","国家级制度规定"));
        mInfoSystems.add(new InfoSystem(2810780,"","省级制度规定"));
        mInfoSystems.add(new InfoSystem(2810787,"","市级制度规定"));
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        InfoSystem infoSystem = (InfoSystem) o;
        Map<String, Object> map = new HashMap<>();
        map.put("title", infoSystem.getTitle());
        // Example: the first row's id 2810774 is appended after the site segment, so the article
        // list loads that column; the title and id are sent as extras too.
        map.put("url", "http://www.portal.example/mobile/column/2653861/" + infoSystem.getId());
        map.put("id", infoSystem.getId());
        Loger.d(map);
        openActivity(ArticleListActivity_.class, map);
    }
}
