/*
 * Shows the home tab: a slider of focus articles above a list of article sections, both parsed
 * from one configuration response. setViews renders the response cached in preferences, and
 * loadData fetches a fresh one off the UI thread. handleData runs on the UI thread; it caches the
 * response, refills sliderArticles and mainArticles, and refreshes the view. parseMainArticles
 * flattens sections into typed rows that FixedFragmentAdapter draws, and a slider click is mapped
 * back to a slide article and opened in WebViewActivity_.
 */
package cn.brilelix.statecouncil.ui.fragment.home;

import android.text.TextUtils;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.home.FixedFragmentAdapter;
import cn.brilelix.statecouncil.ui.fragment.base.BaseRecycleFragment;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.MSaveList;
import cn.brilelix.statecouncil.util.Prefs_;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class FixedFragment extends BaseRecycleFragment implements BaseSliderView.OnSliderClickListener {

    public static final String TAG = FixedFragment.class.getName();
    /**
     * Rows for the list adapter. They are cleared and refilled in place, never reassigned, so the
     * instances passed to FixedFragmentAdapter are the ones that get updated.
     */
    List<Article> mainArticles = new MSaveList<>();
    /**
     * Slides for the adapter's slider, also refilled in place; onSliderClick reads the clicked
     * slide's article from this list by index.
     */
    List<Article> sliderArticles = new MSaveList<>();
    @Pref
    Prefs_ myPrefs;
    /**
     * The cached response read in setViews. loadData reports an error only when the fetch is empty
     * and this is empty too, so a start without network still shows cached content.
     */
    private String mConfigeData;


    @AfterViews
    void setViews() {
        setNoMoreFooter();
        mConfigeData = myPrefs.fixedData().get();
        Loger.d("get from prefs---->"+mConfigeData);
        // When a cached response exists, it is parsed and shown at once and buffer is hidden; with
        // no cache, the view waits for loadData.
        if (!TextUtils.isEmpty(mConfigeData)) {
            handleData(mConfigeData);
            showView(buffer, View.GONE);
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        FixedFragmentAdapter adapter = new FixedFragmentAdapter(getActivity(), mainArticles, sliderArticles);
        adapter.setOnSliderClickListener(this);
        return adapter;
    }


    @Override
    @Background
    protected void loadData() {
        String json = NetHelper.getNoField("http://www.city-portal.example/mobile/getConfigList?siteId=2653861&nav=2", App.mRetrofit);
        if (TextUtils.isEmpty(json)) {
            if (TextUtils.isEmpty(mConfigeData)) {
                loadError();
            }
        } else {
            handleData(json);
        }
    }


    /** Runs on the UI thread, so the lists the adapter reads change only there. */
    @UiThread
    void handleData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric status, so only a present non-zero
            // status counts as success.
            if (!"0".equals("" + object.optInt("status"))) {
                // Only successful responses are cached, but a response whose data then fails to
                // parse has already been stored by this point.
                myPrefs.edit().fixedData().put(json).apply();
                Loger.d("save to prefs---->"+json);
                JSONObject dataObject = object.optJSONObject("data");
                // optString never returns null, so these checks only guard a missing data object;
                // a missing key gives an empty string, which parses to no slides.
                if (dataObject!=null&&dataObject.optString("focus")!=null)
                    parseSliderArticles(dataObject.optString("focus"));
                if (dataObject!=null&&dataObject.optString("articleNews")!=null)
                parseMainArticles(dataObject.optString("articleNews"));
                // Called for the background loadData as well as from setViews.
                refreshView();
            } else {
                // On failure, the cache and the current lists stay as they were.
                showToastInUI(getActivity(), object.optString("desc"));
            }
        } catch (JSONException e) {
            // The slider is parsed before the main articles, so a failure in parseMainArticles can
            // leave new slides beside the old rows.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * Nothing in mainArticles changes until the whole array has parsed, so a JSONException leaves
     * the old rows in place. Sections without a data array are skipped and not counted, and each
     * kept section gives a title row of type articleTitle followed by its articles.
     */
    private void parseMainArticles(String mainArticle) throws JSONException {
        List<Article> mArticles = new ArrayList<>();
        JSONArray array = new JSONArray(mainArticle);
        // Counts only sections that have data, so the first such section never gets a vertical
        // row.
        int conut = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            Article articleTitle = new Article();
            articleTitle.setTitle(obj.optString("name"));
            articleTitle.setUrl(obj.optString("url"));
            articleTitle.setType("articleTitle");
            if (obj.optJSONArray("data") != null) {
                conut++;
                mArticles.add(articleTitle);
                String jsonData = obj.optJSONArray("data").toString();
                List<Article> articles = new Gson().fromJson(jsonData, new TypeToken<List<Article>>() {
                }.getType());

                //竖向展示
                if (conut>1&&!articles.isEmpty()&&!TextUtils.isEmpty(articles.get(0).getImg()))
                    articles.get(0).setType("vertical");

                //合并展示
                if (articles.size() > 2) {
                    // From the second counted section on, a first article with an image is typed
                    // vertical. When a section has more than two articles and its last two both
                    // have images, those two become one both row at the end. For example, four
                    // articles with images on the third and fourth give title, 1, 2, merged(3,4).
                    if (!TextUtils.isEmpty(articles.get(articles.size() - 2).getImg()) && !TextUtils.isEmpty(articles.get(articles.size() - 1).getImg())) {
                        Article mergeArticle = new Article();
                        mergeArticle.mergeArticle(articles.get(articles.size() - 2), articles.get(articles.size() - 1));
                        mergeArticle.setType("both");
                        // Removing index size-2 first shifts the original last article into
                        // size-1, so the second remove takes exactly the pair that was merged.
                        articles.remove(articles.size() - 2);
                        articles.remove(articles.size() - 1);
                        mArticles.addAll(articles);
                        mArticles.add(mergeArticle);
                    }else{
                        mArticles.addAll(articles);
                    }
                } else {
                    mArticles.addAll(articles);
                }

            }
        }
        // The header row is always first, even when no section has data.
        mainArticles.clear();
        mainArticles.add(new Article("header"));
        mainArticles.addAll(mArticles);
    }

    private void parseSliderArticles(String sliderArticle) {
        List<Article> articles = new Gson().fromJson(sliderArticle, new TypeToken<List<Article>>() {
        }.getType());
        // The list is cleared before the null check, so a null Gson result leaves no slides.
        sliderArticles.clear();
        if (articles != null) {
            sliderArticles.addAll(articles);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // A slide is matched by comparing its description with each article's name. The last match
        // wins, and with no match the index stays 0, so the first slide article opens.
        String title = slider.getDescription();
        int index =0;
        for (int i =0;i<sliderArticles.size();i++){
            if (title.equals(sliderArticles.get(i).getName())){
               index = i;
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("_title", sliderArticles.get(index).getTitle());
        params.put("_url", sliderArticles.get(index).getUrl());
        params.put("_img", sliderArticles.get(index).getImg());
        params.put("_date", sliderArticles.get(index).getDate());
        openActivity(WebViewActivity_.class, getActivity(), params);
    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        super.onAdapterItemClickListen(obj);
    }
}
