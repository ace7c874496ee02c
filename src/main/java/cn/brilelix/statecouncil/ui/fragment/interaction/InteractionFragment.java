/*
 * Shows a list of interaction groups, drawing first from a JSON response cached in preferences and
 * then from a fresh server fetch. loadData fetches on a background thread and hands the text to
 * handleData on the UI thread. handleData checks the status, caches the response, and rebuilds the
 * two lists the adapter reads through parseArticles before calling refreshView. The fetch repeats
 * whenever the fragment becomes visible again.
 */
package cn.brilelix.statecouncil.ui.fragment.interaction;

import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.model.MsgCategory;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.interaction.InteractionFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;
import cn.brilelix.statecouncil.util.Prefs_;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class InteractionFragment extends BaseRecycleFragment {

    public static final String TAG = InteractionFragment.class.getName();
    /**
     * Last cached response, read in setViews; when a fetch returns nothing, it decides whether an
     * error is shown.
     */
    private String interactConfigeData;
    @Pref
    Prefs_ myPrefs;

    /**
     * The adapter receives these exact list instances in setBaAdapter, so they are cleared and
     * refilled in place rather than reassigned.
     */
    List<Article> articles = new MSaveList<>();
    List<MsgCategory> msgCategories = new MSaveList<>();//留言类别

    @AfterViews
    void setViews() {
        setNoMoreFooter();
        interactConfigeData = myPrefs.interactData().get();
        Loger.d("get from prefs---->" + interactConfigeData);
        // Cached data is drawn at once and the buffer view hidden; with no cache, the buffer stays
        // until the fetch result arrives.
        if (!TextUtils.isEmpty(interactConfigeData)) {
            handleData(interactConfigeData);
            showView(buffer, View.GONE);
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new InteractionFragmentAdapter(getActivity(), articles, msgCategories);
    }

    @Override
    @Background
    protected void loadData() {
        String serverData = NetHelper.getNoField("http://www.city-portal.example/mobile/getInteractionConfigListCZ?siteId=2653861&orderType=2&isReply=0", App.mRetrofit);
        // An empty result leaves cached content on screen and reports an error only when there was
        // nothing cached.
        if (TextUtils.isEmpty(serverData)) {
            if (TextUtils.isEmpty(interactConfigeData))
                loadError();
        } else {
            handleData(serverData);
        }
    }

    @UiThread
    void handleData(String serverData) {
        try {
            JSONObject jsonObject = new JSONObject(serverData);
            // Compares the status as strings: any value but 0 is cached and parsed, while 0 (also
            // what optInt gives for a missing key) shows desc as a toast.
            if (!("0" + "").equals("" + jsonObject.optInt("status"))) {
                myPrefs.edit().interactData().put(serverData).apply();
                JSONObject dataObject = jsonObject.optJSONObject("data");
                Loger.d("save to prefs---->" + serverData);
                if (dataObject != null && dataObject.optString("interaction") != null)
                    parseArticles(dataObject.optString("interaction"));
            } else {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Runs on every path, including toast and parse error, redrawing whatever the lists hold.
        refreshView();
    }

    private void parseArticles(String data) throws JSONException {
        // Rows collect in a local list, so articles keeps its old rows if parsing throws before
        // the final swap.
        List<Article> mArticles = new ArrayList<>();
        JSONArray articleArray = new JSONArray(data);
        msgCategories.clear();
        for (int i = 0; i < articleArray.length(); i++) {
            JSONObject _MyOrderObjs = articleArray.optJSONObject(i);
            // Groups whose code is messageBoard or guestBook also become message categories.
            if ("messageBoard".equals(_MyOrderObjs.optString("code")) || "guestBook".equals(_MyOrderObjs.optString("code"))) {
                msgCategories.add(new MsgCategory(_MyOrderObjs.optString("name"), _MyOrderObjs.optInt("indicatorId"), false));
            }
            // Each group with a data array adds a title row, its items, and a button row; a group
            // with 3 items adds 5 rows.
            if (_MyOrderObjs.optJSONArray("data") != null) {
                Article titleArticle = new Article();
                titleArticle.setTitle(_MyOrderObjs.optString("name"));
                titleArticle.setType("articleTitle");
                // The title row's "more" opens the same list as the button row.
                titleArticle.setUrl(_MyOrderObjs.optString("url"));
                titleArticle.setId(_MyOrderObjs.optInt("indicatorId"));
                mArticles.add(titleArticle);

                String arrayData = _MyOrderObjs.optJSONArray("data").toString();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<Article> element type for Gson.
                Type articleType = new TypeToken<List<Article>>() {
                }.getType();
                List<Article> articleList = gson.fromJson(arrayData, articleType);
                mArticles.addAll(articleList);
                Article btnArticle = new Article();
                btnArticle.setType("articleBtn");
                btnArticle.setName(_MyOrderObjs.optString("name"));
                btnArticle.setUrl(_MyOrderObjs.optString("url"));
                btnArticle.setId(_MyOrderObjs.optInt("indicatorId"));
                mArticles.add(btnArticle);
            }
        }

        // Exactly one category is replaced by the default names, all sharing its indicatorId, with
        // the URLs paired by index. With id 7 and three names, this gives three categories with id
        // 7; the URL array needs at least as many entries as the names.
        if (msgCategories.size() == 1) {
            int indicatorId = msgCategories.get(0).getIndicatorId();
            msgCategories.clear();
            String[] defMsgCategorys = getResources().getStringArray(R.array.def_message_category);
            String[] defMsgCategoryUrls = getResources().getStringArray(R.array.def_message_category_url);
            for (int i = 0; i < defMsgCategorys.length; i++) {
                msgCategories.add(new MsgCategory(defMsgCategorys[i], indicatorId, true, defMsgCategoryUrls[i]));
            }
        }
        articles.clear();
        // The header row goes first and only when categories exist.
        if (!msgCategories.isEmpty()) {
            articles.add(new Article("header"));
        }
        articles.addAll(mArticles);
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // loadData is @Background, so this reload runs off the UI thread.
        if (!hidden)
            loadData();
    }

}
