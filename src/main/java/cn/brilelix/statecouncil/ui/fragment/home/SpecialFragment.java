package cn.brilelix.statecouncil.ui.fragment.home;

import android.text.TextUtils;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.adapter.ArticleAdapter;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab of a parent column (type navParent): its url lists the child columns (name, url, img, id),
 * and a child opens its article list.
 */
@EFragment(R.layout.xrecycleview)
public class SpecialFragment extends BaseRecycleFragment {
    public static final String TAG = SpecialFragment.class.getName();

    @FragmentArg
    String url;

    private List<Article> columns = new MSaveList<>();

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ArticleAdapter(getActivity(), columns);
    }

    @Override
    @Background
    protected void loadData() {
        String data = NetHelper.getNoField(url, App.mRetrofit);
        if (TextUtils.isEmpty(data)) {
            loadError();
        } else {
            parseColumns(data);
            refreshView();
        }
    }

    @UiThread
    void parseColumns(String data) {
        List<Article> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            if (!"0".equals(json.optInt("status") + "")) {
                Type listType = new TypeToken<List<Article>>() {
                }.getType();
                List<Article> items = new Gson().fromJson(json.optString("data"), listType);
                if (items != null) {
                    list.addAll(items);
                }
            } else {
                showToastInUI(getActivity(), json.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        columns.clear();
        columns.addAll(list);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        Article column = (Article) o;
        Map<String, Object> map = new HashMap<>();
        map.put("title", column.getName());
        map.put("url", column.getUrl());
        map.put("id", column.getId());
        openActivity(ArticleListActivity_.class, getActivity(), map);
    }
}
