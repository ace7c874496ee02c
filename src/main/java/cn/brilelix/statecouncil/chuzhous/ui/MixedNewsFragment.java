/*
 * Shows the mixed news home screen: a focus image slider, a grouped list of important articles and
 * a topic strip, all built from one configuration JSON. setupViews wires the three views and the
 * pull-to-refresh. It then feeds handleData either from the copy cached in myPrefs or from
 * loadNetData. loadNetData runs off the main thread and passes the response's "data" string to
 * handleData on the UI thread. handleData splits it into "focus", "articleNews" and "special",
 * refills the shared lists, notifies the adapters and caches the string for the next launch. The
 * adapters must exist before handleData runs, because each parser ends by notifying its adapter.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.MainActivity;
import cn.brilelix.statecouncil.chuzhous.MainActivity_;
import cn.brilelix.statecouncil.chuzhous.MyPrefs_;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.RootCategory;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseFragment;
import cn.brilelix.statecouncil.chuzhous.utils.NetInfo;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;
import cn.brilelix.statecouncil.chuzhous.utils.StringUtil;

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
public class MixedNewsFragment extends BaseFragment implements
		BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

	private static final String TAG = MixedNewsFragment.class.getCanonicalName();
	/**
	 * Holds the most recent configuration request so that onDetach can hand it to cancelCall.
	 */
	Call<ResponseBody> dataCall;

	@ViewById(R.id.slider)
	SliderLayout mDemoSlider;

	/**
	 * Backs the slider. onSliderClick matches a slide to an entry here by title.
	 */
	List<Article> focusList = new ArrayList<>();

	@ViewById
	RecyclerView articleNews;

	ArticleListRecyclerViewAdapter selectedNewsListAdapter;

	/**
	 * Flat list for the article adapter: a title row per group, followed by that group's items.
	 */
	List<Article> selectedNewsList = new ArrayList<>();

	@ViewById
	RecyclerView topicNews;

	@ViewById(R.id.mixnews_topic_root)
	LinearLayout mixnewsTopicRoot;

	@ViewById(R.id.nestedScrollView)
	NestedScrollView nestedScrollView;

	TopicsRecyclerViewAdapter topicNewsListAdapter;

	List<RootCategory> topicNewsList = new ArrayList<>();

	@ViewById
	SwipeRefreshLayout swipeRefreshLayout;

	@Pref
	MyPrefs_ myPrefs;

	@AfterViews
	void setupViews() {
		setSwipeRefreshLayout();

		setToTop();
		setTextSliderView();
		setArticleNews();
		setTopicNewsList();
		String configeData = myPrefs.configeData().get();
		// The first time the activity flag is false, the cached config is shown at once and a
		// fresh copy is still fetched. After a successful load the flag is true, and the network
		// is only used when nothing is cached.
		if(!((MainActivity)getActivity()).ishasLoad){
			if (!TextUtils.isEmpty(configeData)) {
				handleData(configeData);
			}
			loadNetData();
		}else{
			if (!TextUtils.isEmpty(configeData)) {
				handleData(configeData);
			}else{
				loadNetData();
			}
		}
	}

	private void setArticleNews() {
		selectedNewsListAdapter = new ArticleListRecyclerViewAdapter(
				getContext(), selectedNewsList, (MainActivity_) getActivity());
		articleNews.setAdapter(selectedNewsListAdapter);
	}

	@Background
	void loadNetData() {
		String url = "http://www.city-portal.example/mobile/getConfigList?siteId=2653861&nav=2";
		try {
			dataCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
			// execute() blocks, which is allowed here only because @Background keeps this method
			// off the main thread.
			Response<ResponseBody> response = dataCall.execute();
			// The spinner is stopped on every path, including both catch branches, so a failed
			// pull-to-refresh never stays spinning.
			stopRefreshing();
			if (response != null && response.body() != null) {
				JSONObject asJsonObject = new JSONObject(response.body().string());
				// optString returns an empty string when "data" is absent. handleData then fails
				// to parse it and returns without touching the lists or the cache.
				String updateColumnInfo = asJsonObject.optString("data");
				handleData(updateColumnInfo);
				// getActivity() can be null if the fragment detached while the request was
				// running.
				if(getActivity()!=null){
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


	@UiThread
	void stopRefreshing() {
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@UiThread
	void handleData(String updateColumnInfo) {
		try {
			JSONObject jsonObject = new JSONObject(updateColumnInfo);
			//轮播图
			parseFocus(jsonObject.optString("focus"));
			//重要新闻
			parseArticle(jsonObject.optString("articleNews"));
			//专题
			parseSpecial(jsonObject.optString("special"));
			// The cache is only written after the outer JSON parsed. A malformed string therefore
			// never replaces a good cached copy.
			if(!StringUtil.isNull(updateColumnInfo)){
				myPrefs.edit().configeData().put(updateColumnInfo).apply();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseFocus(String focus) {
		focusList.clear();
		Gson gson = new Gson();
		Type focusType = new TypeToken<List<Article>>() {}.getType();
		// Gson returns null for an empty or null input string. In that case focusList stays empty
		// and updateSlider keeps the placeholder slide.
		List<Article> mFocuss = gson.<List<Article>> fromJson(focus, focusType);
		if (mFocuss != null) {
			focusList.addAll(mFocuss);
		}
		updateSlider();
	}


	private void parseArticle(String articleNews) {
		JSONArray articleArray;
		try {
			articleArray = new JSONArray(articleNews);
			selectedNewsList.clear();
			int conut = 0;
			// Only groups with a "data" array produce rows. Example: a second such group with four
			// articles, where the first and last two have images, becomes: title row, article 1
			// typed "vertical", article 2, then one "both" row merging articles 3 and 4, tagged
			// "last".
			for (int i = 0; i < articleArray.length(); i++) {
				JSONObject _MyOrderObjs = articleArray.optJSONObject(i);
				Article titleArticle = new Article();
				titleArticle.setTitle(_MyOrderObjs.optString("name"));
				titleArticle.setType("articleTitle");
				if (_MyOrderObjs.optJSONArray("data")!=null) {
					conut++;
					selectedNewsList.add(titleArticle);
					String arrayData = _MyOrderObjs.optJSONArray("data").toString();
					Gson gson = new Gson();
					Type articleType = new TypeToken<List<Article>>() {}.getType();
					List<Article> articles = gson.<List<Article>> fromJson(arrayData, articleType);
					if (articles.isEmpty()) {
						continue;
					}
					// conut counts groups with data, so the "vertical" layout is never applied to
					// the first group's lead article.
					if(conut>1 && !TextUtils.isEmpty(articles.get(0).getImg())){
						articles.get(0).setType("vertical");
					}
					if (articles.size() > 2) {
						boolean bothHasImg = (!TextUtils.isEmpty(articles.get(articles.size() - 2).getImg()) &&
								!TextUtils.isEmpty(articles.get(articles.size() - 1).getImg()));
						if (bothHasImg) {
							Article bothArticle = new Article();
							bothArticle.mergeArticle(articles.get(articles.size() - 2), articles.get(articles.size() - 1));
							bothArticle.setType("both");
							// Removing index size-2 first makes the original last item the new
							// last, so the second remove drops exactly the other merged article.
							articles.remove(articles.size() - 2);
							articles.remove(articles.size() - 1);
							selectedNewsList.addAll(articles);
							bothArticle.setOther("last");
							selectedNewsList.add(bothArticle);
						} else {
							articles.get(articles.size() - 1).setOther("last");
							selectedNewsList.addAll(articles);
						}
					} else {
						articles.get(articles.size() - 1).setOther("last");
						selectedNewsList.addAll(articles);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the adapter reflects whatever was cleared or added
		// before the failure.
		selectedNewsListAdapter.notifyDataSetChanged();
	}

	//专题(修改专题容器)
	private void setTopicNewsList() {
		topicNewsListAdapter = new TopicsRecyclerViewAdapter(getContext(),
				topicNewsList, (MainActivity_) getActivity());
		topicNews.setAdapter(topicNewsListAdapter);
	}

	//专题
	private void parseSpecial(String special) {
		try {
			// Only "img", "name" and "url" are copied into each RootCategory.
			JSONArray array = new JSONArray(special);
			topicNewsList.clear();
			List<RootCategory> mSpecials = new ArrayList<RootCategory>();
			for(int i=0;i<array.length();i++){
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
		// The topic container is hidden when no topics parsed, including when the "special" string
		// is not valid JSON.
		if (mixnewsTopicRoot != null) {
			if(topicNewsList.size()>0){
				mixnewsTopicRoot.setVisibility(View.VISIBLE);
			}else{
				mixnewsTopicRoot.setVisibility(View.GONE);
			}
		}
		topicNewsListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds one placeholder slide with the app name and loading image, so the slider has content
	 * before any data arrives. It also sets the transition, indicator position, 4000 ms
	 * auto-advance and page listener once for the fragment's lifetime.
	 */
	private void setTextSliderView() {
		TextSliderView textSliderView = new TextSliderView(getContext());
		String name = getString(R.string.app_name);
		textSliderView
				.description(name)
				.image(R.drawable.loading)
				.setScaleType(BaseSliderView.ScaleType.Fit)
				.setOnSliderClickListener(this);
		textSliderView.bundle(new Bundle());
		textSliderView.getBundle().putString("extra", name);
		mDemoSlider.addSlider(textSliderView);
		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mDemoSlider
				.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
		mDemoSlider.setCustomAnimation(new DescriptionAnimation());
		mDemoSlider.setDuration(4000);
		mDemoSlider.addOnPageChangeListener(this);
	}

	private void setSwipeRefreshLayout() {
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						swipeRefreshLayout.setRefreshing(true);
						loadNetData();
					}
				});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		String title = slider.getDescription();
		for (Article article : focusList) {
			if (title.equals(article.getTitle())) {
				// The static sArticle is set before the activity is opened, for
				// WebArticleActivity_ to pick up.
				WebArticleActivity_.sArticle = article.toFavorite();
				Class<WebArticleActivity_> c = WebArticleActivity_.class;
				String[] keys = new String[] { "url" ,"title"};
				Object[] values = new Object[] { article.getUrl() , article.getTitle() };
				((BaseActivity) getActivity()).openActivity(c, keys, values);
			}
		}
	}

	@UiThread
	void updateSlider() {
		Logger.d("updateSlider");
		// With an empty focus list, the existing slides are left in place rather than cleared.
		if (focusList.size() > 0) {
			if (mDemoSlider != null) {
				mDemoSlider.removeAllSliders();
				for (Article article : focusList) {
					TextSliderView textSliderView = new TextSliderView(getContext());
					// Remote images load when the image setting equals 0 or the network type is
					// "WIFI". Otherwise each slide keeps the local loading drawable but still has
					// its title and click handling.
					if (PrefUtil.getInstance(getContext()).getIsShowImg() == 0 ||
							"WIFI".equals(NetInfo.getNetworkType(getContext()))) {
						String imgUrl = article.getImg();
						// An image path that does not start with "http:" is treated as relative
						// and gets the portal host prepended. A null img would fail here.
						if (!imgUrl.startsWith("http:")) {
							imgUrl = "http://www.city-portal.example" + imgUrl;
						}
						textSliderView
								.description(article.getTitle())
								.image(imgUrl)
								.setScaleType(BaseSliderView.ScaleType.Fit).error(R.drawable.loadfail)
								.setOnSliderClickListener(this);
						textSliderView.bundle(new Bundle());
						textSliderView.getBundle()
								.putString("extra", article.getTitle());
					} else {
						textSliderView.description(article.getTitle())
								.image(R.drawable.loading)
								.setScaleType(BaseSliderView.ScaleType.Fit)
								.setOnSliderClickListener(this);
						textSliderView.bundle(new Bundle());
						textSliderView.getBundle()
								.putString("extra", article.getTitle());
					}
					mDemoSlider.addSlider(textSliderView);
				}
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		cancelCall(dataCall);
	}

	private void setToTop() {
		// Scrolls the nested view near the top. The RecyclerViews are made non-focusable so they
		// cannot take focus and pull the scroll position down to themselves.
		nestedScrollView.smoothScrollTo(0,20);
		//RecyclerView设置不可获取焦点
		topicNews.setFocusable(false);
		articleNews.setFocusable(false);
	}
}
