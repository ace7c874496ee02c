/*
 * Builds the news tab pager from two static category lists, selected and unselected, which other
 * screens reach through the static helpers and showCustomTabs. onCreate fills the lists from
 * Realm; if none are selected, it seeds a home-page entry with id -1 and saves it. After the views
 * are bound, loadData fetches the navigation configuration on a background thread. parseResults
 * then merges that configuration into the lists on the UI thread, adds or removes article tabs,
 * and writes both lists back to Realm. setupViewPager creates one tab per selected category, and
 * the negative-id entry becomes the mixed home page.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;

import cn.brilelix.statecouncil.chuzhous.App;
import cn.brilelix.statecouncil.chuzhous.MainActivity_;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.WelcomeActivity_;
import cn.brilelix.statecouncil.chuzhous.model.RootCategory;
import cn.brilelix.statecouncil.chuzhous.network.EX8Api;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseNaviFragment;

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
     * Opened in onCreate and closed in onDetach; parseResults checks isClosed because its
     * UI-thread call can arrive after detach.
     */
    private Realm realm;
    /**
     * Static, so both lists outlive this fragment; loadDataFromRealm reloads only while the
     * selected list is empty, so a recreated fragment reuses what is already in memory.
     */
    public static List<RootCategory> selectedCategoryList = new ArrayList<>();
    public static List<RootCategory> unselectedNewsCategoryList = new ArrayList<>();
    /**
     * Kept so onDetach can cancel a configuration request that is still running.
     */
    Call<ResponseBody> mCall;
    @ViewById(R.id.tabs)
    TabLayout mTabLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        if(loadDataFromRealm()<1){
            Log.e("onCreate", "onCreate");
            initNewsTabs();
        }
    }

    /**
     * Maps the stored theme number to tab text and indicator colours: 1 is red, 2 is green, 3 is
     * blue, and any other value falls back to red.
     */
    private void setTabLayoutTheme() {
        int currentTheme= ThemeHelper.getTheme(getContext());
        switch (currentTheme){
            case 1:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),getResources().getColor(R.color.red_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary)); // 设置Tab指示器的颜色
                break;
            case 2:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),getResources().getColor(R.color.green_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.green_color_primary)); // 设置Tab指示器的颜色
                break;
            case 3:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),getResources().getColor(R.color.blue_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue_color_primary)); // 设置Tab指示器的颜色
                break;
            default:
                mTabLayout.setTabTextColors(getResources().getColor(R.color.tablayout_textcolor1),getResources().getColor(R.color.red_color_primary));
                mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.red_color_primary)); // 设置Tab指示器的颜色
        }
    }
    /**
     * The tab to open comes from the hosting activity's "index" extra; the logged value uses -1 as
     * its default to show when the extra is absent, while the returned value falls back to the
     * first tab.
     */
    @Override
    protected int getTabIndex(){
        Logger.e(getActivity().getIntent().getIntExtra("index",-1)+"");
        return getActivity().getIntent().getIntExtra("index",0);
    }
    @AfterViews
    void init() {
        setTabLayoutTheme();
        loadData();
    }
    /**
     * Reads every stored RootCategory only when the selected list is empty, and copies each one
     * out of Realm so the lists stay usable after the instance closes. The return value is the
     * selected count, which onCreate uses to decide whether to seed the home tab.
     */
    int loadDataFromRealm(){
        if(selectedCategoryList.size()<=0) {
            Log.e("loadDataFromRealm", "loadDataFromRealm");
            RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
            if (results.size() > 0) {
                for (RootCategory item : results) {
                    // A selected item whose url or name is already in the selected list falls
                    // through to the else branch, where it is added to the unselected list unless
                    // a match is already there.
                    if (item.isSelected()&&!containsItem(selectedCategoryList,item)) {
                        selectedCategoryList.add(realm.copyFromRealm(item));
                    } else {
                        if (!containsItem(unselectedNewsCategoryList, item))
                            unselectedNewsCategoryList.add(realm.copyFromRealm(item));
                    }
                }
            }
        }
        return selectedCategoryList.size();
    }
    /**
     * Two categories count as the same when either the url or the name matches, ignoring case. For
     * example, the same name with different urls gives true. Both fields of the list items must be
     * non-null, because equalsIgnoreCase is called on them.
     */
    public static boolean containsItem(List<RootCategory> rootCategories,RootCategory toAddItem){
        boolean result=false;
        for(RootCategory item:rootCategories){
            if(item.getUrl().equalsIgnoreCase(toAddItem.getUrl())||
                    item.getName().equalsIgnoreCase(toAddItem.getName())){
                result=true;
                break;
            }
        }
        return  result;
    }
    /*添加新数据集时，判断之前是否有相同记录*/
    private static boolean addItem(List<RootCategory> rootCategories,RootCategory toAddItem) {
        // Returns false without adding when a match exists; otherwise it returns the result of
        // List.add.
        return containsItem(rootCategories, toAddItem) ? false : rootCategories.add(toAddItem);
    }
    public static boolean addItemToUnselectedList(RootCategory toAddItem) {
        return addItem(unselectedNewsCategoryList, toAddItem);
    }
    public static boolean addItemToSelectedList(RootCategory toAddItem) {
        return addItem(selectedCategoryList, toAddItem);
    }
    /**
     * Upserts every category from both lists, then deletes stored rows that match neither list by
     * url or name. Rows with an id of 0 or below, such as the -1 home page, are never deleted
     * here.
     */
    public void updateRealms() {
        for (RootCategory item : selectedCategoryList) {
            saveFavorites(item);
        }
        for (RootCategory item : unselectedNewsCategoryList) {
            saveFavorites(item);
        }
        //删除数据库旧无效数据
        List<RootCategory> tempCategoryList=new ArrayList<>();
        List<RootCategory> tempCategoryList2=new ArrayList<>();
        tempCategoryList.addAll(unselectedNewsCategoryList);
        tempCategoryList.addAll(selectedCategoryList);
        // The query runs after the upserts above, so items that were just saved are found in the
        // lists and kept.
        RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
        if(results.size()>0) {
            for (RootCategory item : results) {
                if(!containsItem(tempCategoryList,item)){
                    if(item.getId()>0)
                        tempCategoryList2.add(item);
                }
            }
        }
        // Rows are collected first and then deleted in one transaction, so the live results are
        // not changed while they are being iterated.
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
        // The id of -1 makes addFragment turn this entry into the mixed-news tab and keeps
        // updateRealms from ever deleting it.
        RootCategory mixMainNews=new RootCategory(-1,null,true,getString(R.string.home_page),"-1","");
        selectedCategoryList.add(mixMainNews);
        updateRealms();
    }

    @Background
    void loadData(){
        String url = "http://www.city-portal.example/mobile/getConfigList?siteId=2653861&nav=1";
        try{
            mCall= App.retrofitEX8.create(EX8Api.class).getConfigureData(url);

            Response<ResponseBody> response = mCall.execute();
            if(response.body()!=null) {
                JSONObject jb = new JSONObject(response.body().string());
                String updateColumnInfo=jb.optString("data");
                // optString returns an empty string, not null, when "data" is absent, so that case
                // reaches new JSONObject and ends in the JSONException branch.
                if(updateColumnInfo!=null){
                    Gson gson=new Gson();
                    JSONObject obj=new JSONObject(updateColumnInfo);
                        String navigation=obj.optString("navigation").trim();
                        Log.e("navigation", ""+navigation);
                        JSONArray array=new JSONArray(navigation);
                        List<RootCategory> mNavigations=new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject mObject=array.optJSONObject(i);
                            RootCategory mSpecial=new RootCategory();
                            // Missing fields default to 0, false and an empty string.
                            mSpecial.setId(mObject.optInt("id"));
                            mSpecial.setSelected(mObject.optBoolean("checked"));
                            mSpecial.setName(mObject.optString("name"));
                            mSpecial.setUrl(mObject.optString("url"));
                            mNavigations.add(mSpecial);
                        }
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
        // The fragment was detached and the Realm closed while the request was running, so nothing
        // can be read or saved.
        if (realm.isClosed()) {
            return;
        }
        List<RootCategory> tempCategoryListOld=new ArrayList<>();
        if (list != null && list.size() > 0) {
            RealmResults<RootCategory> results = realm.where(RootCategory.class).findAll();
            // With fewer than two stored rows (nothing, or only the seeded home page), the
            // server's checked flags decide placement directly.
            if (results.size() < 2) {
                Log.e("results.size() < 2", "results.size() < 2");
                for (RootCategory item : list) {
                    if(item.isSelected()){
                        selectedCategoryList.add(item);
                    }else{
                        unselectedNewsCategoryList.add(item);
                    }
                }
            } else {
                    Log.e("results.size() >= 2", "results.size() >= 2");
                    // Later runs keep the user's own arrangement: categories the server adds go
                    // only to the unselected list.
                    for (RootCategory newItem : list) {
                        if (!containsItem(unselectedNewsCategoryList, newItem)&&
                                !containsItem(selectedCategoryList, newItem)) {
                            unselectedNewsCategoryList.add(newItem);
                        }
                    }
                List<RootCategory> tempCategoryList=new ArrayList<>();
                tempCategoryList.addAll(unselectedNewsCategoryList);
                tempCategoryList.addAll(selectedCategoryList);
                    //删除旧无效数据
                    for (RootCategory oldItem : tempCategoryList) {
                        if(!containsItem(list, oldItem)){
                            if(oldItem.getId()>0){
                            if(!containsItem(unselectedNewsCategoryList, oldItem)){
                                selectedCategoryList.remove(oldItem);
                                tempCategoryListOld.add(oldItem);
                            }
                            else
                                unselectedNewsCategoryList.remove(oldItem);
                        }
                    }
                }
                tempCategoryList.clear();
            }
            // Keeps the first entry for each exact url, in case the merge brought in the same url
            // twice.
            removeDuplicate(selectedCategoryList);
            removeDuplicate(unselectedNewsCategoryList);
            // Tab removal runs only when there are tabs beyond the home tab; the inner loop starts
            // at index 1, so the home tab at index 0 is never matched. Tabs are matched by the
            // "url" argument they were created with.
            if(adapter.getCount()!=1) {
                //删除tab
                if (tempCategoryListOld.size() > 0) {
                    List<Fragment> mTempFragments = new ArrayList<Fragment>();
                    List<String> mTempFragmentTitles = new ArrayList<String>();
                    for (RootCategory item : tempCategoryListOld) {
                        for(int i=adapter.getFragments().size(),j=1;j<i;j++){
                            if(adapter.getFragments().get(j).getArguments().getString("url").equals(item.getUrl())&&item.getId()>0)
                            {
                                mTempFragments.add(adapter.getFragments().get(j));
                                mTempFragmentTitles.add(item.getName());
                            }
                        }
                    }
                    adapter.removeFragment(mTempFragments,mTempFragmentTitles);
                }
            }
            // When only the home tab is left, one article tab is appended for each selected
            // category with a positive id, in list order.
            if(adapter.getCount()==1) {
                //添加新tab
                for (RootCategory item : selectedCategoryList) {
                    if (item.getId()>0) {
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
           // If refreshing the pager or saving fails, the app restarts at the welcome screen and
           // the current activity finishes.
           try {
               adapter.notifyDataSetChanged();
               updateRealms();
           }catch (Exception e){
               ((BaseActivity) getActivity()).openActivity(WelcomeActivity_.class);
               getActivity().finish();
           }
        }
    }
    MainActivity_ activity_;
    @Override
    protected void setupViewPager(ViewPager viewPager) {
        super.setupViewPager(viewPager);
        addFragment();
    }

    private void addFragment(){
        // The order of the selected list sets the tab order. A negative id gives the mixed home
        // page; any other id gives an article list built from its url, id and type.
        for (RootCategory item : selectedCategoryList) {
            if (item.getId()<0) {
                Fragment fragment = new MixedNewsFragment_();
                adapter.addFragment(fragment, getString(R.string.home_page));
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
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.showCustomTabs)
    void showCustomTabs() {
        // Passes the shared static lists themselves, not copies, so changes made by the activity
        // show up here.
        activity_ = (MainActivity_) getActivity();
        activity_.showCustomTabs(selectedCategoryList,unselectedNewsCategoryList);
    }
    @ViewById
    ImageView showCustomTabs;

    @Override
    public void onDetach() {
        super.onDetach();
        realm.close();
        cancelCall(mCall);
        try {
            Field childFragmantManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmantManager.setAccessible(true);
            childFragmantManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Removes later entries whose url equals an earlier one, case-sensitively. j runs backward, so
     * a removal does not shift the entries still to be checked. For example, urls [a, b, a, a]
     * become [a, b].
     */
    public void removeDuplicate( List<RootCategory> list) {
        if(list.size()<1)
            return;
        for ( int i = 0 ; i < list.size(); i++) {
            for ( int j = list.size() - 1 ; j > i; j--) {
                if  (list.get(i).getUrl().equals(list.get(j).getUrl())) {
                    list.remove(j);
                }
            }
        }
    }
}
