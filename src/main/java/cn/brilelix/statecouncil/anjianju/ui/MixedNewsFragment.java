/*
 * Shows a mixed news page: a top image slider of focus articles, a grouped article list and a
 * strip of special topics, all filled from one configuration JSON. setupViews first creates the
 * adapters and a placeholder slide. It then renders the JSON cached in prefs, fetches fresh JSON,
 * or both, depending on MainActivity.ishasLoad. loadNetData runs on a background thread and passes
 * the "data" string to handleData on the UI thread. handleData hands each section to its parser,
 * which refills a shared list in place, and then saves the string as the new cache.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.MainActivity;
import cn.brilelix.statecouncil.anjianju.MainActivity_;
import cn.brilelix.statecouncil.anjianju.MyPrefs_;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.RootCategory;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseFragment;
import cn.brilelix.statecouncil.anjianju.utils.NetInfo;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;
import cn.brilelix.statecouncil.anjianju.utils.StringUtil;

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
public class MixedNewsFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    final private static String TAG = MixedNewsFragment.class.getCanonicalName();

    @ViewById
    RecyclerView articleNews;
    @ViewById
    RecyclerView topicNews;
    @Pref
    MyPrefs_ myPrefs;
    /**
     * Kept as a field so onDetach can cancel the request if the fragment leaves before the
     * response arrives.
     */
    Call<ResponseBody> dataCall;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(R.id.slider)
    SliderLayout mDemoSlider;
    @ViewById(R.id.mixnews_topic_root)
    LinearLayout mixnewsTopicRoot;
    @ViewById(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * These lists are the same instances passed to the adapters and the slider code, so the
     * parsers clear and refill them in place rather than replacing them.
     */
    List<Article> focusList = new ArrayList<>();
    List<Article> selectedNewsList = new ArrayList<>();
    List<RootCategory> topicNewsList = new ArrayList<>();
    ArticleListRecyclerViewAdapter selectedNewsListAdapter;
    TopicsRecyclerViewAdapter topicNewsListAdapter;

    @AfterViews
    void setupViews() {
        // The adapters must exist before handleData runs, because every parser ends by notifying
        // its adapter.
        setSwipeRefreshLayout();
        setToTop();
        setTextSliderView();
        setArticleNews();
        setTopicNewsList();

        // 现从本地缓存读取
        String configeData = myPrefs.configeData().get();

        // On the activity's first load, cached content is shown at once and then refreshed from
        // the network. Once ishasLoad is set, for example when the fragment is recreated, only the
        // cache is used, and the network is hit only if the cache is empty.
        if (!((MainActivity)getActivity()).ishasLoad) {
            if(!TextUtils.isEmpty(configeData)) {
                handleData(configeData);
            }
            loadNetData();
        } else {
            if(!TextUtils.isEmpty(configeData)) {
                handleData(configeData);
            } else {
                loadNetData();
            }
        }
    }

    private void setArticleNews(){
        selectedNewsListAdapter = new ArticleListRecyclerViewAdapter(getContext(), selectedNewsList, (MainActivity_) getActivity());
        articleNews.setAdapter(selectedNewsListAdapter);
    }

    @Background
    void loadNetData() {
        String url = "http://www.newsportal.example//mobile/getConfigList?siteId=4120333&nav=2";
        try {
            dataCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
            Response<ResponseBody> response = dataCall.execute();
            // The spinner is stopped as soon as any response returns, whether or not it carries a
            // body.
            stopRefreshing();
            if (response != null) {
                if (response.body() != null) {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optString gives an empty string when "data" is absent. handleData then fails
                    // to build a JSONObject from it and catches the exception, so the old cache
                    // stays untouched.
                    String updateColumnInfo = jsonObject.optString("data");
                    handleData(updateColumnInfo);
                    // Recording the load on the activity makes later instances of this fragment
                    // rely on the cache instead of fetching again.
                    if(getActivity() != null) {
                        ((MainActivity) getActivity()).ishasLoad = true;
                    }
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
     * Runs on the UI thread because loadNetData calls it from its background thread.
     */
    @UiThread
    void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Marked UiThread because the background load calls it and the parsers touch adapters and
     * views.
     */
    @UiThread
    void handleData(String updateColumnInfo) {

        try {

            JSONObject jsonObject = new JSONObject(updateColumnInfo);

            parseFocus(jsonObject.optString("focus"));

            parseArticle(jsonObject.optString("articleNews"));

            parseSpecial(jsonObject.optString("special"));

            // The cache is only written once the whole string parsed as a JSON object. A section
            // that fails inside its own parser does not prevent the save.
            if (!StringUtil.isNull(updateColumnInfo)) {
                myPrefs.edit().configeData().put(updateColumnInfo).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //头部图片滚动
    private void parseFocus(String focus) {
        // With an empty "focus" section Gson returns null, so the list stays empty. updateSlider
        // then leaves the existing slides in place.
        focusList.clear();
        Gson gson = new Gson();
        Type focusType = new TypeToken<List<Article>>(){}.getType();
        List<Article> mFocuss = gson.fromJson(focus, focusType);
        if (mFocuss != null) {
            focusList.addAll(mFocuss);
        }

        updateSlider();
    }


    /**
     * Flattens the groups into one row list. Each group with a "data" array adds an "articleTitle"
     * header row followed by its articles. Groups without that array add nothing, not even the
     * header.
     */
    private void parseArticle(String articleNews) {


        try {

            JSONArray articleArray = new JSONArray(articleNews);

            // Clearing happens only after the array parses, so malformed section text keeps the
            // previous rows.
            selectedNewsList.clear();

            // Counts only the groups that have data. From the second such group on, a first
            // article that has an image is typed "vertical".
            int conut = 0;

            for (int i = 0; i < articleArray.length(); i++) {

                JSONObject articleObj = articleArray.optJSONObject(i);

                Article titleArticle = new Article();

                titleArticle.setTitle(articleObj.optString("name"));

                titleArticle.setType("articleTitle");

                titleArticle.setUrl(articleObj.optString("url"));

                if(articleObj.optJSONArray("data")!=null) {

                    conut++;

                    selectedNewsList.add(titleArticle);

                    String arrayData = articleObj.optJSONArray("data").toString();

                    Gson gson = new Gson();

                    Type articleType = new TypeToken<List<Article>>(){}.getType();

                    List<Article> articles = gson.fromJson(arrayData, articleType);

                    if(conut>1&&!articles.isEmpty()&&!TextUtils.isEmpty(articles.get(0).getImg())){

                        articles.get(0).setType("vertical");
                    }

                    // Merging needs more than two articles, so a group always keeps at least one
                    // plain article. For example, with 4 articles whose last two have images, the
                    // rows are header, a1, a2, then one "both" row built from a3 and a4.
                    if(articles.size()>2) {

                        boolean bothHasImg = false;

                        bothHasImg =
                                !TextUtils.isEmpty(articles.get(articles.size() - 2).getImg()) && !TextUtils.isEmpty(articles.get(articles.size() - 1).getImg());

                        if (bothHasImg) {

                            Article bothArticle = new Article();

                            bothArticle.mergeArticle(articles.get(articles.size() - 2), articles.get(articles.size() - 1));

                            bothArticle.setType("both");

                            // After removing index size-2, the former last article moves down to
                            // the new size-1, so the second remove takes it.
                            articles.remove(articles.size() - 2);
                            articles.remove(articles.size() - 1);

                            selectedNewsList.addAll(articles);

                            bothArticle.setOther("last");

                            selectedNewsList.add(bothArticle);

                        } else {
                            // The final row of each group is tagged "last", either the merged row
                            // or the last plain article.
                            articles.get(articles.size() - 1).setOther("last");

                            selectedNewsList.addAll(articles);
                        }
                    }else if(!articles.isEmpty()){

                        articles.get(articles.size() - 1).setOther("last");

                        selectedNewsList.addAll(articles);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so the adapter always reflects the current list
        // contents.
        selectedNewsListAdapter.notifyDataSetChanged();
    }

    private void setTopicNewsList() {
        topicNewsListAdapter = new TopicsRecyclerViewAdapter(getContext(), topicNewsList, (MainActivity_) getActivity());
        topicNews.setAdapter(topicNewsListAdapter);
    }


    /**
     * Maps each element's img, name and url onto a RootCategory. The whole topic block is hidden
     * when no topics remain.
     */
    private void parseSpecial(String special) {

        try {
            JSONArray array = new JSONArray(special);

            // Cleared only after the array parses, so invalid text keeps the old topics.
            topicNewsList.clear();

            List<RootCategory> mSpecials = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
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

        // The topic section is shown only when at least one topic parsed, and collapsed with GONE
        // otherwise.
        if(mixnewsTopicRoot!=null) {
            if (topicNewsList.size() > 0)
                mixnewsTopicRoot.setVisibility(View.VISIBLE);
            else
                mixnewsTopicRoot.setVisibility(View.GONE);
        }
        topicNewsListAdapter.notifyDataSetChanged();
    }

    private void setTextSliderView() {
        // Adds a placeholder slide titled with the app name and the loading drawable, so the
        // slider is not empty before data arrives. updateSlider removes it once focus articles
        // exist.
        TextSliderView textSliderView = new TextSliderView(getContext());
        String name=getString(R.string.app_name);
        // initialize a SliderLayout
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
        // Each slide stays for 4000 ms before advancing.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);
    }

    /**
     * The page change callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Clicks are matched to focus articles by title. Every article with an equal title opens a
        // page, and the placeholder slide opens nothing unless an article shares the app name.
        String title = slider.getDescription();
        for (Article article : focusList) {
            if (title.equals(article.getTitle())) {
                // The static sArticle is set before the activity starts, alongside the url and
                // title extras.
                WebArticleActivity_.sArticle = article.toFavorite();
                String[] key = {"url", "title"};
                Object[] value = {article.getUrl(), article.getTitle()};
                ((BaseActivity) getActivity()).openActivity(WebArticleActivity_.class, key, value);
            }
        }
    }

    private void setSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner stays on until stopRefreshing runs after the background load
                // completes or fails.
                swipeRefreshLayout.setRefreshing(true);
                loadNetData();
            }
        });
    }

    private void setToTop() {
        nestedScrollView.smoothScrollTo(0, 20);
        topicNews.setFocusable(false);
        articleNews.setFocusable(false);
    }

    @UiThread
    void updateSlider() {
        Logger.d("updateSlider");
        // An empty focus list leaves the current slides, including the placeholder, unchanged.
        if (focusList.size() > 0 && mDemoSlider != null) {
            mDemoSlider.removeAllSliders();
            for (Article article : focusList) {
                boolean showImage = false;

                TextSliderView textSliderView = new TextSliderView(getContext());
                // Real images load when the preference returns 0 or the network type is "WIFI".
                // Otherwise each slide shows the loading drawable with its title.
                if (PrefUtil.getInstance(getContext()).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(getContext()))) {
                    showImage = true;
                }
                if (showImage) {

                    String imgUrl=article.getImg();
                    if(!imgUrl.startsWith("http:")){
                        imgUrl="http://www.newsportal.example/"+imgUrl;
                    }

                    textSliderView.description(article.getTitle()).image(imgUrl)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .error(R.drawable.loadfail)
                            .setOnSliderClickListener(this);
                } else {
                    textSliderView.description(article.getTitle())
                            .image(R.drawable.loading)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);
                }
                //add your extra information
                textSliderView.bundle(new Bundle());
                // The bundle carries the article title under "extra", matching the placeholder
                // slide's layout.
                textSliderView.getBundle()
                        .putString("extra", article.getTitle());

                mDemoSlider.addSlider(textSliderView);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passes the pending configuration request to the base class cancelCall when the fragment
        // detaches.
        cancelCall(dataCall);
    }
}
