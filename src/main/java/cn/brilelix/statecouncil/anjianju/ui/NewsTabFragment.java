/*
 * Builds the news tab strip: selected categories become pager tabs, and the rest wait in a second
 * list for the tab-customising screen. Both lists are static, so they are shared by every instance
 * and outlive this fragment. They are seeded from Realm on creation, or with a single home tab
 * when nothing selected is stored. A background request then fetches the server's navigation
 * config, and parseResults merges it on the UI thread, dropping categories the server no longer
 * lists and removing or adding tabs. updateRealms writes both lists back to Realm and deletes
 * stored categories that neither list holds.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.MainActivity_;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.WelcomeActivity_;
import cn.brilelix.statecouncil.anjianju.model.RootCategory;
import cn.brilelix.statecouncil.anjianju.network.EX8Api;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseNaviFragment;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@EFragment(R.layout.include_list_viewpager)
public class NewsTabFragment extends BaseNaviFragment {

    /**
     * Tab order follows this list. Entries are matched by containsItem, by URL or name, rather
     * than by object identity.
     */
    public static List<RootCategory> selectedCategoryList = new ArrayList<>();

    /**
     * Categories the user has not chosen to show. Together with the selected list, they are what
     * the custom-tabs screen edits.
     */
    public static List<RootCategory> unselectedNewsCategoryList = new ArrayList<>();

    @ViewById(R.id.tabs)
    TabLayout mTabLayout;

    @ViewById
    ImageView showCustomTabs;

    MainActivity_ activity_;

    /**
     * Kept so that onDetach can cancel the request started by loadData.
     */
    Call<ResponseBody> mCall;

    /**
     * Opened in onCreate. Every query and transaction in this fragment goes through this one
     * instance.
     */
    private Realm realm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadDataFromRealm, which queries it.
        realm = Realm.getDefaultInstance();
        // Zero selected means an empty store, or no stored row marked selected. The home tab is
        // then seeded, which also writes it to Realm through updateRealms.
        if (loadDataFromRealm() < 1) {
            Log.e("onCreate", "onCreate");
            initNewsTabs();
        }
    }

    /**
     * Maps ThemeHelper's theme number to the selected-tab text and indicator colour. The
     * unselected text colour is the same in every case, and theme 1 and any unknown value both
     * give red.
     */
    private void setTabLayoutTheme() {
        int currentTheme = ThemeHelper.getTheme(getContext());
        switch (currentTheme) {
            case 1:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1), getResources().getColor(R.color.red_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary));
                break;
            case 2:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1), getResources().getColor(R.color.green_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_color_primary));
                break;
            case 3:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1), getResources().getColor(R.color.blue_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue_color_primary));
                break;
            default:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1), getResources().getColor(R.color.red_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary));
        }
    }

    @Override
    protected int getTabIndex() {
        // The log uses -1 as its default, so a missing extra shows in the log, while the returned
        // value still falls back to tab 0.
        Logger.e("" + getActivity().getIntent().getIntExtra("index", -1));

        return getActivity().getIntent().getIntExtra("index", 0);
    }

    @AfterViews
    void init() {
        // Views are bound only after injection, so colours are set here rather than in onCreate.
        // loadData returns at once because it runs in the background.
        setTabLayoutTheme();
        loadData();
    }

    /**
     * If the static list is already filled, for example by an earlier instance, Realm is not read
     * at all. Otherwise a stored row goes to the selected list only if it is selected and not yet
     * there. Anything else goes to the unselected list unless already present. Two selected rows
     * with the same URL therefore split, with the first in selected and the second in unselected.
     * The selected count is returned.
     */
    int loadDataFromRealm() {
        if (selectedCategoryList.size() > 0) {
            return selectedCategoryList.size();
        }
        RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
        if (results.size() > 0) {
            for (RootCategory result : results) {
                if (result.isSelected() && !containsItem(selectedCategoryList, result)) {
                    selectedCategoryList.add(result);
                } else {
                    if (!containsItem(unselectedNewsCategoryList, result)) {
                        unselectedNewsCategoryList.add(result);
                    }
                }
            }
        }
        return selectedCategoryList.size();
    }

    /**
     * Linear scan that stops at the first match. Two categories count as the same when either
     * their URL or their name matches, ignoring case. So a different URL with an equal name is
     * still reported as contained.
     */
    public static boolean containsItem(List<RootCategory> rootCategories, RootCategory toAddItem) {
        boolean flag = false;
        for (RootCategory result : rootCategories) {
            if (result.getUrl().equalsIgnoreCase(toAddItem.getUrl()) || result.getName().equalsIgnoreCase(toAddItem.getName())) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * On a duplicate, returns false and leaves the list unchanged. Otherwise it returns the result
     * of List.add.
     */
    private static boolean addItem(List<RootCategory> rootCategories, RootCategory toAddItem) {
        if (containsItem(rootCategories, toAddItem)) {
            return false;
        } else {
            return rootCategories.add(toAddItem);
        }
    }

    public static boolean addItemToUnselectedList(RootCategory toAddItem) {
        return addItem(unselectedNewsCategoryList, toAddItem);
    }

    public static boolean addItemToSelectedList(RootCategory toAddItem) {
        return addItem(selectedCategoryList, toAddItem);
    }

    /**
     * Upserts every category in both lists, then deletes stored rows that match neither list. Only
     * rows with a positive id are deleted, so the home tab (id -1) is never removed here.
     */
    public void updateRealms() {
        for (RootCategory item : selectedCategoryList) {
            saveFavorites(item);
        }
        for (RootCategory item : unselectedNewsCategoryList) {
            saveFavorites(item);
        }
        // The combined list serves only as a membership set for the deletion scan below.
        List<RootCategory> tempCategoryList = new ArrayList<>();
        List<RootCategory> tempCategoryList2 = new ArrayList<>();
        tempCategoryList.addAll(unselectedNewsCategoryList);
        tempCategoryList.addAll(selectedCategoryList);
        RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
        if (results.size() > 0) {
            for (RootCategory result : results) {
                if (!containsItem(tempCategoryList, result)) {
                    if (result.getId() > 0) {
                        tempCategoryList2.add(result);
                    }
                }
            }
        }
        // All stale rows are deleted in one transaction, after the scan over the live results has
        // finished.
        realm.beginTransaction();
        for (RootCategory item : tempCategoryList2) {
            item.deleteFromRealm();
        }
        realm.commitTransaction();
        tempCategoryList.clear();
    }

    @UiThread
    void saveFavorites(RootCategory item) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
    }

    private void initNewsTabs() {
        Log.e("initNewsTabs", "initNewsTabs");
        // A home pseudo-category with id -1. The negative id makes addFragment build the
        // mixed-news tab, and it keeps this entry out of both the deletions in updateRealms and
        // the removals in parseResults.
        RootCategory mixMainNews = new RootCategory(-1, null, true, getString(R.string.home_page), "-1", "");
        selectedCategoryList.add(mixMainNews);
        updateRealms();
    }


    /**
     * Runs on a background thread, which is why the blocking execute call is allowed here.
     */
    @Background
    void loadData() {
        String url = "http://www.safety-portal.example//mobile/getConfigList?siteId=4120333&nav=1";
        Gson gson;
        try {
            mCall = App.retrofitEX8.create(EX8Api.class).getConfigureData(url);
            Response<ResponseBody> response = mCall.execute();
            // With a null body, nothing changes and the tabs stay as loaded from Realm.
            if (response.body() != null) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                String json = jsonObject.optString("data");
                // optString returns an empty string, never null, so this check always passes. If
                // "data" is missing, new JSONObject("") throws and is caught below.
                if (json != null) {
                    gson = new Gson();
                    String results = new JSONObject(json).optString("navigation").trim();
                    Log.e("navigation", "" + results);
                    JSONArray jsonArray = new JSONArray(results);
                    List<RootCategory> mNavigations = new ArrayList<>();
                    // Missing fields default to 0, false or an empty string through the opt
                    // getters.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mObject = jsonArray.optJSONObject(i);
                        RootCategory mSpecial = new RootCategory();
                        mSpecial.setId(mObject.optInt("id"));
                        mSpecial.setSelected(mObject.optBoolean("checked"));
                        mSpecial.setName(mObject.optString("name"));
                        mSpecial.setUrl(mObject.optString("url"));
                        mSpecial.setCode(mObject.optString("code"));
                        mNavigations.add(mSpecial);
                    }
                    // Handed to the UI thread, because parseResults touches the adapter and the
                    // static lists.
                    parseResults(mNavigations);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With at most one stored row, as on a fresh install holding only the home tab, the server's
     * checked flags decide placement directly. Otherwise the user's choices are kept: server
     * categories that are new go to the unselected list. A category with a positive id that the
     * server no longer lists is dropped from whichever list holds it, and those dropped from the
     * selected list are remembered so their tabs can be removed.
     */
    @UiThread
    void parseResults(List<RootCategory> list) {
        List<RootCategory> tempCategoryListOld = new ArrayList<>();
        if (list != null && list.size() > 0) {
            RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
            if (results.size() < 2) {
                for (RootCategory item : list) {
                    if (item.isSelected()) {
                        selectedCategoryList.add(item);
                    } else {
                        unselectedNewsCategoryList.add(item);
                    }
                }
            } else {
                for (RootCategory item : list) {
                    if (!(containsItem(unselectedNewsCategoryList, item) ||
                            containsItem(selectedCategoryList, item)))
                        unselectedNewsCategoryList.add(item);
                }
                List<RootCategory> tempCategoryList = new ArrayList<>();
                tempCategoryList.addAll(unselectedNewsCategoryList);
                tempCategoryList.addAll(selectedCategoryList);
                for (RootCategory result : tempCategoryList) {
                    if (!containsItem(list, result)) {
                        if (result.getId() > 0) {
                            if (!containsItem(unselectedNewsCategoryList, result)) {
                                selectedCategoryList.remove(result);
                                tempCategoryListOld.add(result);
                            } else {
                                unselectedNewsCategoryList.remove(result);
                            }
                        }
                    }
                }
                tempCategoryList.clear();
            }
            // Both lists are then deduplicated by exact URL, which also covers the first-run
            // branch above, since it adds items without checking for duplicates.
            removeDuplicate(selectedCategoryList);
            removeDuplicate(unselectedNewsCategoryList);
            // A count other than 1 means real tabs exist beyond home. Index 0 is skipped because
            // it is the home tab. Tabs are matched to removed categories by the URL argument they
            // were built with.
            if (adapter.getCount() != 1 && tempCategoryListOld.size() > 0) {
                List<Fragment> mTempFragments = new ArrayList<>();
                List<String> mTempFragmentTitles = new ArrayList<>();
                for (RootCategory item : tempCategoryListOld) {
                    int tabSize = adapter.getFragments().size();
                    for (int i = 1; i < tabSize; i++) {
                        if (adapter.getFragments().get(i).getArguments().getString("url").equals(item.getUrl()) && item.getId() > 0) {
                            mTempFragments.add(adapter.getFragments().get(i));
                            mTempFragmentTitles.add(item.getName());
                        }
                    }
                }
                adapter.removeFragment(mTempFragments, mTempFragmentTitles);
            }
            // Only the home tab exists, as after the first-run seeding, so a tab is added for each
            // selected category with a positive id.
            if (adapter.getCount() == 1) {
                for (RootCategory item : selectedCategoryList) {
                    if (item != null) {
                        if (item.getId() > 0) {
                            if ("leaderInfo".equals(item.getCode())) {
                                Fragment fragment = new LeadershipWindowFragment_();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", item.getUrl());
                                fragment.setArguments(bundle);
                                adapter.addFragment(fragment, item.getName());
                            } else {
                                Fragment fragment = new EX8ArticlesListFragment_();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", item.getUrl());
                                bundle.putInt("id", item.getId());
                                bundle.putString("type", item.getType());
                                fragment.setArguments(bundle);
                                adapter.addFragment(fragment, item.getName());
                            }
                        }
                    }
                }
            }
            // If the refresh or the save throws, the app restarts from the welcome screen and this
            // activity is finished.
            try {
                adapter.notifyDataSetChanged();
                updateRealms();
            } catch (Exception e) {
                ((BaseActivity) getActivity()).openActivity(WelcomeActivity_.class);
                getActivity().finish();
            }
        }
    }


    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        // Runs after the base setup and adds one tab per selected category.
        addFragment();
    }

    /**
     * A negative id gives the mixed-news home tab. The code "leaderInfo" gives a leadership tab
     * that gets only its URL. Any other category gives an article list with its URL, id and type.
     * parseResults repeats the last two branches.
     */
    private void addFragment() {
        for (RootCategory item : selectedCategoryList) {
            if (item != null) {
                if (item.getId() < 0) {
                    Fragment fragment = new MixedNewsFragment_();
                    adapter.addFragment(fragment, getString(R.string.home_page));
                } else {
                    if ("leaderInfo".equals(item.getCode())) {
                        Fragment fragment = new LeadershipWindowFragment_();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getUrl());
                        fragment.setArguments(bundle);
                        adapter.addFragment(fragment, item.getName());
                    } else {
                        Fragment fragment = new EX8ArticlesListFragment_();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getUrl());
                        bundle.putInt("id", item.getId());
                        bundle.putString("type", item.getType());
                        fragment.setArguments(bundle);
                        adapter.addFragment(fragment, item.getName());
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.showCustomTabs)
    void showCustomTabs() {
        activity_ = (MainActivity_) getActivity();
        // Hands the shared static lists themselves to the activity.
        activity_.showCustomTabs(selectedCategoryList, unselectedNewsCategoryList);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // cancelCall comes from the base class and is given the pending config request.
        cancelCall(mCall);
        try {
            // Clears the support Fragment's private child-manager field by reflection. If the
            // support library has no such field, detaching crashes with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    //去除List中的重复元素
    public void removeDuplicate(List<RootCategory> list) {
        // Keeps the first occurrence of each URL, comparing exactly and with case, unlike
        // containsItem. Removing from the end keeps lower indices valid. For URLs [a, b, a, a]
        // with i = 0, index 3 and then index 2 are removed, leaving [a, b].
        int size = list.size();
        if (size < 1) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // 从最后一个元素开始扫描,有相同就删除
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).getUrl().equals(list.get(j).getUrl())) {
                    list.remove(j);
                }
            }
        }
    }

}
