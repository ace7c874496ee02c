/*
 * Builds the news tab strip for the main screen. Two static lists hold the categories shown as
 * tabs and the ones hidden. On creation they are filled from Realm, or seeded with a single home
 * tab when Realm has no selected category. A remote navigation config is then fetched on a
 * background thread and merged into the lists on the UI thread. During the merge, tabs for dropped
 * categories are removed from the pager adapter, tabs are built when only the home tab exists, and
 * both lists are written back to Realm. The Realm instance opened in onCreate is closed in
 * onDetach.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.MainActivity_;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.WelcomeActivity_;
import cn.brilelix.statecouncil.model.RootCategory;
import cn.brilelix.statecouncil.network.EX8Api;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.ui.base.BaseNaviFragment;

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
     * Static, so its contents outlive any one fragment instance; loadDataFromRealm reads Realm
     * only while this list is empty. An entry with a negative id stands for the home tab.
     */
    public static List<RootCategory> selectedCategoryList = new ArrayList<>();
    /**
     * Categories not shown as tabs; parseResults keeps this list in step with
     * selectedCategoryList, and updateRealms persists it.
     */
    public static List<RootCategory> unselectedNewsCategoryList = new ArrayList<>();
    MainActivity_ activity_;
    @ViewById(R.id.tabs)
    TabLayout mTabLayout;
    @ViewById
    ImageView showCustomTabs;
    /**
     * Kept in a field so onDetach can cancel a request that is still running.
     */
    Call<ResponseBody> mCall;
    /**
     * Opened in onCreate and closed in onDetach; parseResults checks isClosed because the
     * background fetch that calls it can finish after detach.
     */
    private Realm realm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        // When Realm yields no selected category, a home tab is created and saved so the pager has
        // at least one entry.
        if(loadDataFromRealm()<1){
            Log.e("onCreate" , "onCreate");
            initNewsTabs();
        }
    }



    /**
     * Maps the ThemeHelper index to the selected-tab text and indicator color; the unselected text
     * color is the same in every case, and unknown indexes fall back to the red of theme 1.
     */
    private void setTabLayoutTheme() {
        int currentTheme = ThemeHelper.getTheme(getContext());
        switch (currentTheme) {
            case 1:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.red_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary));
                break;
            case 2:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.green_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_color_primary));
                break;
            case 3:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.blue_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue_color_primary));
                break;

            default:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),
                        getResources().getColor(R.color.red_color_primary));

                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary));
                break;

        }
    }

    @Override
    protected int getTabIndex() {
        // Logs with a default of -1 so a missing extra shows in the log, while the returned index
        // defaults to 0, the first tab.
        Logger.e(getActivity().getIntent().getIntExtra("index", -1) + "");
        return getActivity().getIntent().getIntExtra("index", 0);

    }

    @AfterViews
    void init() {
        setTabLayoutTheme();
        // loadData is @Background, so init returns before the network request runs.
        loadData();

    }

    /**
     * Copies come from copyFromRealm, so the static lists hold detached objects that can be edited
     * outside a transaction. Returns the number of selected categories, which is 0 when Realm is
     * empty.
     */
    int loadDataFromRealm() {
        if (selectedCategoryList.size() <= 0) {
            final RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
            if (results.size() > 0) {
                for (RootCategory category : results) {
                    if (category.isSelected() && !containsItem(selectedCategoryList, category)) {
                        selectedCategoryList.add(realm.copyFromRealm(category));
                    } else {
                        if (!containsItem(unselectedNewsCategoryList, category)) {
                            unselectedNewsCategoryList.add(realm.copyFromRealm(category));
                        }
                    }
                }
            }
        }
        return selectedCategoryList.size();
    }


    /**
     * Two categories count as the same when either their URLs or their names are equal ignoring
     * case, so entries with different URLs but one name match.
     */
    public static boolean containsItem(List<RootCategory> rootCategories, RootCategory toAddItem) {
        boolean isContainsItem = false;
        for (RootCategory category : rootCategories) {
            if (category.getUrl().equalsIgnoreCase(toAddItem.getUrl())||category.getName().equalsIgnoreCase(toAddItem.getName())) {
                isContainsItem = true;
                break;
            }
        }
        return isContainsItem;
    }



    /**
     * Returns false without adding when a match exists, otherwise the result of List.add.
     */
    private static boolean addItem(List<RootCategory> rootCategories, RootCategory toAddItem) {
        if (containsItem(rootCategories, toAddItem)) {
            return false;
        }
        return rootCategories.add(toAddItem);
    }


    public static boolean addItemToUnselectedList(RootCategory toAddItem) {
        return addItem(unselectedNewsCategoryList, toAddItem);
    }

    public static boolean addItemToSelectedList(RootCategory toAddItem) {
        return addItem(selectedCategoryList, toAddItem);
    }


    /**
     * Upserts every category from both lists, then deletes Realm rows that match neither list. For
     * example, with rows 3 and 5 in Realm and only 3 in the lists, row 5 is deleted.
     */
    public void updateRealms() {
        for (RootCategory selectedNewsCategories : selectedCategoryList) {
            saveFavorites(selectedNewsCategories);
        }
        for (RootCategory unselectedNewsCategories : unselectedNewsCategoryList) {
            saveFavorites(unselectedNewsCategories);
        }
        List<RootCategory> tempCategoryList = new ArrayList<>();
        List<RootCategory> tempCategoryList2 = new ArrayList<>();
        tempCategoryList.addAll(unselectedNewsCategoryList);
        tempCategoryList.addAll(selectedCategoryList);
        final RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
        if(results.size()>0){
            for(RootCategory category: results){
                if(!containsItem(tempCategoryList,category)){
                    // The id check keeps the home entry (id -1) from ever being deleted here.
                    if (category.getId()>0)
                        tempCategoryList2.add(category);
                }
            }
        }
        // All stale rows are removed inside one transaction.
        realm.beginTransaction();
        for (RootCategory category : tempCategoryList2) {
            category.deleteFromRealm();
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
        Log.e("initNewsTabs" , "initNewsTabs");
        // The home pseudo-category is selected and has id -1. That negative id makes addFragment
        // build MixedNewsFragment_ for it and keeps the id > 0 checks in updateRealms and
        // parseResults from removing it.
        RootCategory mixMainNews = new RootCategory(-1, null, true, getString(R.string.home_page), "-1", "");
        selectedCategoryList.add(mixMainNews);
        updateRealms();
    }


    @Background
    void loadData() {
        String url = "http://ex8-demo.example/mobile/getConfigList?siteId=2653861&nav=1";
        try {
            EX8Api mApi = App.retrofitEX8.create(EX8Api.class);
            mCall = mApi.getConfigureData(url);
            Response<ResponseBody> response = mCall.execute();
            if (response.body() != null) {
                String mResponse = new JSONObject(response.body().string()).optString("data");
                String updateColumnInfo;
                // optString returns an empty string, not null, for a missing key, so an absent
                // "data" surfaces as a JSONException from the next parse.
                if (mResponse != null) {
                    Gson mGson = new Gson();
                    JSONObject mJsonObject = new JSONObject(mResponse);
                    updateColumnInfo = mJsonObject.optString("navigation");
                    updateColumnInfo= updateColumnInfo.trim();
                    Log.e("navigation", "" + updateColumnInfo);
                    JSONArray array = new JSONArray(updateColumnInfo);
                    List<RootCategory> mNavigations = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject mObject = array.optJSONObject(i);
                        RootCategory mSpecial = new RootCategory();
                        mSpecial.setId(mObject.optInt("id"));
                        mSpecial.setSelected(mObject.optBoolean("checked"));
                        mSpecial.setName(mObject.optString("name"));
                        mSpecial.setUrl(mObject.optString("url"));
                        mSpecial.setCode(mObject.optString("code"));
                        mNavigations.add(mSpecial);
                    }
                    // parseResults is @UiThread, so the merge and adapter updates are handed to
                    // the UI thread.
                    parseResults(mNavigations);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void parseResults(List<RootCategory> list) {
        if (realm == null || realm.isClosed()) {
            return;
        }
        List<RootCategory> tempCategoryListOld = new ArrayList<>();
        if (list != null && list.size() > 0) {
            final RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
            // Fewer than two Realm rows means only the home entry was stored, as on first launch,
            // so the server's checked flags decide the split directly.
            if (results.size() < 2) {
                for (RootCategory category:list) {
                    if (category.isSelected()) {
                        selectedCategoryList.add(category);

                    } else {
                        unselectedNewsCategoryList.add(category);
                    }
                }
            } else {
                for (RootCategory rootCategory : list) {
                    // Categories new on the server always join the unselected list, so they never
                    // become tabs in this branch.
                    if (!containsItem(unselectedNewsCategoryList, rootCategory) && !containsItem(selectedCategoryList, rootCategory)) {
                        unselectedNewsCategoryList.add(rootCategory);
                    }
                }
                List<RootCategory> tempCategoryList = new ArrayList<>();
                tempCategoryList.addAll(unselectedNewsCategoryList);
                tempCategoryList.addAll(selectedCategoryList);
                for (RootCategory rootCategory : tempCategoryList) {
                    // Only categories with a positive id that the server no longer lists are
                    // removed; the home entry is kept.
                    if (!containsItem(list, rootCategory)&& rootCategory.getId()>0) {
                        // Absent from the unselected list means the entry is a selected one, so
                        // its tab is queued for removal too.
                        if (!containsItem(unselectedNewsCategoryList,rootCategory)) {
                            selectedCategoryList.remove(rootCategory);
                            tempCategoryListOld.add(rootCategory);
                        } else {
                            unselectedNewsCategoryList.remove(rootCategory);
                        }
                    }

                }
                tempCategoryList.clear();
            }
            // Drops later entries whose URL equals an earlier one exactly, since the merges above
            // can add the same category twice.
            removeDuplicate(selectedCategoryList);
            removeDuplicate(unselectedNewsCategoryList);
            // A count of 1 means only the home tab exists, so there are no category tabs to
            // remove.
            if(adapter.getCount() != 1) {
                if (tempCategoryListOld.size() > 0) {
                    List<Fragment> mTempFragments = new ArrayList<Fragment>();
                    List<String> mTempFragmentTitles = new ArrayList<String>();
                    for (RootCategory rootCategory : tempCategoryListOld) {
                        int tabSize = adapter.getFragments().size();
                        // Index 0 is skipped: the home fragment built by addFragment has no
                        // arguments bundle, and in the initNewsTabs path it is the first selected
                        // entry.
                        for (int i = 1; i < tabSize; i++) {
                            if (adapter.getFragments().get(i).getArguments().getString("url").equals(rootCategory.getUrl())) {
                                if(rootCategory.getId()>0) {
                                    mTempFragments.add(adapter.getFragments().get(i));
                                    mTempFragmentTitles.add(rootCategory.getName());
                                }
                            }
                        }
                    }
                    adapter.removeFragment(mTempFragments, mTempFragmentTitles);
                }
            }
                // With only the home tab present, a tab is built for each selected category with a
                // positive id, using the same choice of fragment as addFragment.
                if (adapter.getCount() == 1) {
                    for (RootCategory rootCategory : selectedCategoryList) {
                        if(rootCategory.getId()>0) {
                            if ("leaderInfo".equals(rootCategory.getCode())) {
                                Fragment fragment = new LeadershipWindowFragment_();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", rootCategory.getUrl());
                                fragment.setArguments(bundle);
                                adapter.addFragment(fragment, rootCategory.getName());
                            } else {
                                Fragment fragment = new EX8ArticlesListFragment_();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", rootCategory.getUrl());
                                bundle.putInt("id", rootCategory.getId());
                                bundle.putString("type", rootCategory.getType());
                                fragment.setArguments(bundle);
                                adapter.addFragment(fragment, rootCategory.getName());
                            }
                        }
                    }
                }
            // If notifying the adapter or persisting throws, the app restarts from the welcome
            // screen and this activity finishes.
            try {
                adapter.notifyDataSetChanged();
                updateRealms();
            }
            catch (Exception e){
                ((BaseActivity)getActivity()).openActivity(WelcomeActivity_.class);
                getActivity().finish();
            }

        }


    }


    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        addFragment();
    }


    /**
     * Tabs follow list order. A negative id gets the mixed home fragment; code "leaderInfo" gets
     * the leadership fragment with only its URL; any other category gets an article list with its
     * URL, id and type.
     */
    private void addFragment() {

        Fragment fragment;
        for (RootCategory category : selectedCategoryList) {
            if(category.getId()<0){
                fragment = new MixedNewsFragment_();
                adapter.addFragment(fragment, getString(R.string.home_page));
            }
            else if ("leaderInfo".equals(category.getCode())) {
                fragment = new LeadershipWindowFragment_();
                Bundle bundle = new Bundle();
                bundle.putString("url", category.getUrl());
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, category.getName());
            } else {
                fragment = new EX8ArticlesListFragment_();
                Bundle bundle = new Bundle();
                bundle.putString("url", category.getUrl());
                bundle.putInt("id", category.getId());
                bundle.putString("type", category.getType());
                fragment.setArguments(bundle);
                adapter.addFragment(fragment, category.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.showCustomTabs)
    void showCustomTabs() {
        // Passes the static lists themselves, so edits made by the activity change the state this
        // fragment reads.
        activity_ = (MainActivity_) getActivity();
        activity_.showCustomTabs(selectedCategoryList, unselectedNewsCategoryList);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Closing here lets parseResults detect the closed instance and skip work after detach.
        realm.close();
        cancelCall(mCall);
        // Reset the private child fragment manager of the support Fragment via reflection
        try {
            // If the field lookup or write fails, the checked exception is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compares URLs exactly and keeps the first occurrence. The inner loop runs downward so a
     * removal does not shift entries still to be checked. For example, [a, b, a, a] loses index 3
     * and then index 2, leaving [a, b].
     */
    public void removeDuplicate(List<RootCategory> list){
        if (list.size()>=1){
            for (int i = 0; i<list.size();i++){
                for (int j = list.size() -1 ; j > i; j--){
                    if (list.get(i).getUrl().equals(list.get(j).getUrl())){
                        list.remove(j);
                    }
                }
            }
        }
    }
}
