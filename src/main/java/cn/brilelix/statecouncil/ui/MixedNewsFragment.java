/*
 * Shows a home news page made of a focus image slider, a grouped article list and a topic list,
 * all filled from one configuration JSON. setupViews first builds the three views with empty
 * lists. It then fills them from the copy cached in preferences, from a background network
 * request, or from both. Either source goes through handleData on the UI thread, which splits the
 * JSON into its "focus", "articleNews" and "special" parts, refills the shared lists, notifies the
 * adapters and stores the JSON as the new cached copy. Pull-to-refresh repeats the network
 * request, and the last call is handed to cancelCall on detach.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.MainActivity;
import cn.brilelix.statecouncil.MainActivity_;
import cn.brilelix.statecouncil.MyPrefs_;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.model.RootCategory;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.ui.base.BaseFragment;
import cn.brilelix.statecouncil.util.NetInfo;
import cn.brilelix.statecouncil.utils.PrefUtil;
import cn.brilelix.statecouncil.utils.StringUtil;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.fragment_mixednews)
public class MixedNewsFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {


    private static final String TAG = MixedNewsFragment.class.getCanonicalName();
    /**
     * Articles behind the slider; onSliderClick searches this list by title, so it has to match
     * the slides that updateSlider builds from it.
     */
    List<Article> focusList = new ArrayList<>();

    @ViewById(R.id.slider)
    SliderLayout mDemoSlider;

    @ViewById(R.id.mixnews_topic_root)
    LinearLayout mixnewsTopicRoot;

    @ViewById
    RecyclerView topicNews;

    @ViewById
    RecyclerView articleNews;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    ArticleListRecyclerViewAdapter selectedNewsListAdapter;
    /**
     * Flat list the article adapter shows: for each group, one title entry followed by that
     * group's items, as built by parseArticle.
     */
    List<Article> selectedNewsList = new ArrayList<>();

    TopicsRecyclerViewAdapter topicNewsListAdapter;

    /**
     * Topic entries from the "special" array; parseSpecial refills this list in place and then
     * notifies the adapter built with it.
     */
    List<RootCategory> topicNewsList = new ArrayList<>();

    @Pref MyPrefs_ myPrefs;

    /**
     * Last network call, kept so onDetach can hand it to cancelCall; each new load overwrites it.
     */
    Call<ResponseBody> dataCall;

    public MixedNewsFragment() {
    }

    /**
     * The views must be configured before any data arrives, because handleData writes into the
     * adapters and the slider. The activity's ishasLoad flag tells whether a network load has
     * already succeeded. If not, cached data is shown at once and a fresh copy is still fetched.
     * If so, only the cache is used, and the network is asked only when nothing is cached.
     */
    @AfterViews
    void setupViews() {
        setSwipeRefreshLayout();
        setToTop();
        setTextSliderView();
        setArticleNews();
        setTopicNewsList();

        String data = myPrefs.configeData().get();
        if (!((MainActivity) getActivity()).ishasLoad) {
            if (!TextUtils.isEmpty(data))
                handleData(data);
            loadNetData();
        } else {
            if (!TextUtils.isEmpty(data))
                handleData(data);
            else
                loadNetData();
        }
    }

    private void setArticleNews() {
        selectedNewsListAdapter = new ArticleListRecyclerViewAdapter(getContext(), selectedNewsList, (MainActivity_) getActivity());
        articleNews.setAdapter(selectedNewsListAdapter);
    }

    /**
     * Runs on a background thread and blocks on execute(). The body's "data" field is passed to
     * handleData, and ishasLoad is set only after a non-null body, so a failed request leaves the
     * next setupViews fetching again. Refreshing stops as soon as a response or an exception
     * arrives.
     */
    @Background()
    void loadNetData() {

        String url = "http://news.example/mobile/getConfigList?siteId=2653861&nav=2";
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
            final Response<ResponseBody> response = dataCall
                    .execute();
            stopRefreshing();
            if (response != null && response.body() != null) {
                // optString yields an empty string when "data" is missing; handleData then fails
                // to parse it and keeps the current content and cache.
                final String updateColumnInfo = new JSONObject(response.body().string()).optString("data");
                handleData(updateColumnInfo);
                // getActivity() is null once the fragment is detached, which can happen while the
                // request was running.
                if (getActivity()!=null){
                    ((MainActivity)getActivity()).ishasLoad = true;
                }                
            }
        } catch (IOException e) {
            stopRefreshing();
            e.printStackTrace();
        } catch (JSONException e) {
            stopRefreshing();
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because loadNetData calls it from its background thread; the null
     * check covers a fragment whose views are gone.
     */
    @UiThread
    void stopRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each part goes to its own parser, which replaces the matching list and refreshes its view.
     * The JSON is cached only after all three parsers return, so text that is not a JSON object is
     * never stored. When the input came from the cache, it is written back unchanged.
     */
    @UiThread
    void handleData(String updateColumnInfo) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(updateColumnInfo);
            parseFocus(jsonObject.optString("focus"));
            parseArticle(jsonObject.optString("articleNews"));
            parseSpecial(jsonObject.optString("special"));
            if (!StringUtil.isNull(updateColumnInfo))
                myPrefs.edit().configeData().put(updateColumnInfo).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces focusList with the Article list Gson decodes from the "focus" JSON, then rebuilds
     * the slider from it.
     */
    private void parseFocus(String focus) {
        focusList.clear();
        Gson gson = new Gson();
        Type focusType = new TypeToken<List<Article>>() {
        }.getType();
        // Gson returns null for an empty or missing "focus" string, so that case adds nothing.
        List<Article> mFocuss = gson.fromJson(focus, focusType);
        if (mFocuss != null)
            focusList.addAll(mFocuss);
        updateSlider();
    }

    /**
     * Flattens the "articleNews" groups into selectedNewsList and tags entries by type for the
     * adapter. The list is cleared only after the input parses as a JSON array, so invalid input
     * keeps the old entries.
     */
    private void parseArticle(String articleNews) {
        try
        {
            JSONArray articleArray = new JSONArray(articleNews);
            selectedNewsList.clear();
            // Counts only groups that are actually shown, that is, those with at least one item.
            int conut = 0; // 位置计数器，用来记录显示的第几个位置
            for (int i = 0; i < articleArray.length(); i++)
            { // 标题
                JSONObject _MyOrderObjs = articleArray.optJSONObject(i);

                Article titleArticle = new Article();
                titleArticle.setTitle(_MyOrderObjs.optString("name"));
                titleArticle.setType("articleTitle");

                // Groups without a "data" array, or with an empty one, are skipped before their
                // title is added, so no title is shown without items.
                if(_MyOrderObjs.optJSONArray("data")==null || _MyOrderObjs.optJSONArray("data").length()==0) continue;
                conut++;// 包括一个标题和其下面的一个或多个信息项合算为一个位置
                selectedNewsList.add(titleArticle);


                String arrayData = _MyOrderObjs.optJSONArray("data").toString();

                Gson gson = new Gson();
                Type articleType = new TypeToken<List<Article>>() {
                }.getType();
                List<Article> articles = gson.fromJson(arrayData, articleType);
                // From the second shown group on, a first item that has an image is marked
                // "vertical"; the first shown group keeps its items' own types. Example: groups A
                // and B both have items and B's first item has an image; conut is 2 at B, so that
                // item becomes vertical.
                if (conut > 1 && !TextUtils.isEmpty(articles.get(0).getImg())) {
                    articles.get(0).setType("vertical");
                }
                // With three or more items, the last two are merged into one "both" entry when
                // both have images. Example: items x, y, z with images on y and z give title, x,
                // both(y, z), with the merged entry marked "last". Groups of two items are never
                // merged.
                if(articles.size()>2) {
                    boolean bothHasImg = !TextUtils.isEmpty(articles.get(articles.size() - 2).getImg()) && !TextUtils.isEmpty(articles.get(articles.size() - 1).getImg());
                    if (bothHasImg) {
                        Article bothArticle = new Article();
                        bothArticle.mergeArticle(articles.get(articles.size() - 2), articles.get(articles.size() - 1));
                        bothArticle.setType("both");
                        // After the item at size-2 is removed, the former last item sits at the
                        // new size-1, so these two calls remove y and z.
                        articles.remove(articles.size() - 2);
                        articles.remove(articles.size() - 1);
                        selectedNewsList.addAll(articles);
                        // "last" marks the final entry of each group, whether that is a merged
                        // entry or a plain item.
                        bothArticle.setOther("last");
                        selectedNewsList.add(bothArticle);
                    } else {
                        articles.get(articles.size() - 1).setOther("last");
                        selectedNewsList.addAll(articles);
                    }
                }
                else{
                    // This path runs for one or two items. Empty "data" arrays are skipped
                    // above.
                    articles.get(articles.size() - 1).setOther("last");
                    selectedNewsList.addAll(articles);
                }
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Runs even after a parse error, and then simply redraws the unchanged list.
        selectedNewsListAdapter.notifyDataSetChanged();
    }

    private void setTopicNewsList() {

        topicNewsListAdapter = new TopicsRecyclerViewAdapter(getContext(), topicNewsList, (MainActivity_) getActivity());
        topicNews.setAdapter(topicNewsListAdapter);
    }

    /**
     * Builds one RootCategory from the img, name and url of each "special" object; missing fields
     * become empty strings through optString. On invalid JSON the old topics stay, and the section
     * is still shown or hidden by how many topics remain.
     */
    private void parseSpecial(String special) {
        try {
            JSONArray array = new JSONArray(special);
            topicNewsList.clear();
            List<RootCategory> mSpecials = new ArrayList<>();
            JSONObject jsonObject;
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.optJSONObject(i);
                RootCategory mSpecial = new RootCategory();
                mSpecial.setImg(jsonObject.optString("img"));
                mSpecial.setName(jsonObject.optString("name"));
                mSpecial.setUrl(jsonObject.optString("url"));
                mSpecials.add(mSpecial);

            }
            topicNewsList.addAll(mSpecials);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mixnewsTopicRoot != null) {
            if (topicNewsList.size() > 0) {
                mixnewsTopicRoot.setVisibility(View.VISIBLE);
            } else {
                mixnewsTopicRoot.setVisibility(View.GONE);
            }
        }
        topicNewsListAdapter.notifyDataSetChanged();

    }


    /**
     * Adds one placeholder slide titled with the app name; updateSlider replaces it only when the
     * focus list is non-empty. Slides change every 4000 ms.
     */
    private void setTextSliderView() {
        TextSliderView textSliderView = new TextSliderView(getContext());
        // placeholder slide shown until the focus list is loaded
        String name = getString(R.string.app_name);
        textSliderView
                .description(name)
                .image(R.drawable.loading)
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(this);
        //add your extra information
        textSliderView.bundle(new Bundle());
        textSliderView.getBundle()
                .putString("extra", name);
        mDemoSlider.addSlider(textSliderView);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);
    }

    /**
     * A pull shows the spinner and starts loadNetData, which stops the spinner through
     * stopRefreshing whether the request succeeds or fails.
     */
    private void setSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                loadNetData();
            }
        });

    }

    /**
     * Scrolls the outer view to y = 20 and makes both lists non-focusable, so they do not take
     * focus when they are filled.
     */
    private void setToTop() {
        nestedScrollView.smoothScrollTo(0, 20);
        topicNews.setFocusable(false);
        articleNews.setFocusable(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Finds focus articles by the slide's description, which updateSlider sets to the article
     * title. For each match it stores the article in WebArticleActivity_.sArticle and opens that
     * activity with url and title extras. A slide whose description matches no title opens
     * nothing.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        String title = slider.getDescription();
        for (Article article : focusList) {
            if (title.equals(article.getTitle())) {
                WebArticleActivity_.sArticle = article.toFavorite();
                String[] keys = {"url", "title"};
                Object[] values = {article.getUrl(), article.getTitle()};
                ((BaseActivity) getActivity()).openActivity(WebArticleActivity_.class, keys, values);
            }
        }
    }

    /**
     * Rebuilds the slides from focusList, one per article, and keeps the placeholder when the list
     * is empty. Images load only when the show-image setting is 0 or the network type is "WIFI";
     * otherwise each slide shows the loading drawable with its title.
     */
    @UiThread
    void updateSlider() {
        Logger.d("updateSlider");
        if (focusList.size() > 0 && mDemoSlider != null) {
            mDemoSlider.removeAllSliders();
            // 循环取值
            for (Article article : focusList) {
                TextSliderView textSliderView = new TextSliderView(getContext());
                if (PrefUtil.getInstance(getContext()).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(getContext()))) {
                    String imgUrl = article.getImg();
                    // Relative image paths are prefixed with the site host. Paths that already
                    // start with "http:" or "https:" are used as they are.
                    if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")){
                        imgUrl = "http://news.example" + imgUrl;
                    }
                    textSliderView
                            .description(article.getTitle())
                            .image(imgUrl)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .error(R.drawable.loadfail)
                            .setOnSliderClickListener(this);
                } else {
                    textSliderView
                            .description(article.getTitle())
                            .image(R.drawable.loading)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);
                }
                //add your extra information
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", article.getTitle());
                mDemoSlider.addSlider(textSliderView);
            }
        }
    }

    /**
     * dataCall is still null here when setupViews used only the cache and no refresh was made.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cancelCall(dataCall);
    }
}
