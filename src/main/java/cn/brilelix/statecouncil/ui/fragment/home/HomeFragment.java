/*
 * Hosts the home tab pager, with one tab per category in the static
 * RootCategory.selectedCategoryList. setUpViews seeds that list with a fixed home category and,
 * when nothing else is there, with Realm data, then builds the tabs and calls loadServerData. That
 * method fetches the navigation list off the UI thread and passes it to handleServerData. On a
 * first run, handleServerData splits the list by checked flag and rebuilds the tabs; on later runs
 * it merges the list and removes the tabs the server dropped. Either way it saves the list to
 * Realm.
 */
package cn.brilelix.statecouncil.ui.fragment.home;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.data.server.RootCategoryServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.MainActivity;
import cn.brilelix.statecouncil.ui.activity.home.HomeSearchActivity_;
import cn.brilelix.statecouncil.ui.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.statecouncil.ui.fragment.ArticleFragment_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.ui.fragment.base.BaseTabFragment;
import cn.brilelix.statecouncil.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_home)
@OptionsMenu(R.menu.search_menu)
public class HomeFragment extends BaseTabFragment implements TagListFragment.OnReFreshHomeListener {

    public static final String TAG = HomeFragment.class.getName();
    /**
     * Static, so the last selected tab survives recreation of this fragment; the page listener
     * writes it and onResume selects it again.
     */
    public static int tagIndex = 0;
    @OptionsMenuItem(R.id.search)
    MenuItem searchItem;
    /**
     * Taken from MainActivity in setUpViews, so the host activity must be a MainActivity.
     */
    private RootCategoryServer rootCategoryServer;

    @Override
    public void onResume() {
        super.onResume();
        setSelectTabIndex(tagIndex);
    }

    @Override
    protected void setUpViews() {
        rootCategoryServer = ((MainActivity) getActivity()).getRootCategoryServer();
        // The fixed home category is added first, so it is always the first tab. After that, a
        // list holding only it with nothing unselected means nothing has been loaded yet, so Realm
        // data is appended.
        if (RootCategory.selectedCategoryList.isEmpty()) {
            loadFixedRootCategory();
        }
        if (RootCategory.selectedCategoryList.size() == 1 && RootCategory.unselectedCategoryList.isEmpty()) {
            loadRealmData();
        }
        // setTabFragment skips its work while mTabPageAdapter is null, so it runs after
        // super.setUpViews.
        super.setUpViews();
        setTabFragment();
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tagIndex = position;
            }
        });
        // Tabs are already built from local data here; the server list arrives later and changes
        // them only through handleServerData.
        loadServerData();
    }

    /**
     * Rebuilds every tab from selectedCategoryList in order, and the first matching rule picks the
     * fragment. Id -110 gives FixedFragment_, the exact leader category name gives
     * LeaderFragment_, type navParent gives SpecialFragment_, and anything else gives
     * ArticleFragment_. Each fragment gets the category url and id as arguments, and
     * LeaderFragment reads url as a fragment argument.
     */
    private void setTabFragment() {
        if (!isDestroy) {
            if(mTabPageAdapter!=null) {
                mTabPageAdapter.clear();
                for (RootCategory mRC : RootCategory.selectedCategoryList) {
                    BaseFragment home;
                    if (-110 == mRC.getId()) {
                        home = new FixedFragment_();
                    } else if ("领导之窗".equals(mRC.getName())) {
                        home = new LeaderFragment_();
                    } else if ("navParent".equals(mRC.getType())) {
                        home = new SpecialFragment_();
                    } else {
                        home = new ArticleFragment_();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mRC.getUrl());
                    bundle.putInt("columnId", mRC.getId());
                    Loger.d(bundle);
                    home.setArguments(bundle);
                    mTabPageAdapter.addFragment(home, mRC.getName());
                }
                mTabPageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Id -110 marks the fixed home tab: setTabFragment gives it FixedFragment_, and
     * handleServerData never removes it from the selected list.
     */
    private void loadFixedRootCategory() {
        RootCategory rootCategory = new RootCategory();
        rootCategory.setChecked(true);
        rootCategory.setUrl("http://www.city-portal.example/");
        rootCategory.setId(-110);
        rootCategory.setName("首页");
        RootCategory.selectedCategoryList.add(rootCategory);
    }

    /**
     * Splits the Realm categories by their checked flag into the two static lists, appending after
     * whatever is already there.
     */
    private void loadRealmData() {
        Loger.d("first load RootCategory from realm");
        Loger.d(rootCategoryServer.queryRootCategorysFromRealm());
        List<RootCategory> categories = rootCategoryServer.queryRootCategorysFromRealm();
        for (RootCategory it : categories) {
            if (it.isChecked()) {
                RootCategory.selectedCategoryList.add(it);
            } else {
                RootCategory.unselectedCategoryList.add(it);
            }
        }
    }

    @Background
    void loadServerData() {
        String json = NetHelper.getNoField("http://www.city-portal.example/mobile/getConfigList?siteId=2653861&nav=1", App.mRetrofit);
        if (TextUtils.isEmpty(json)) {
            Loger.d("serverData is null");
        } else {
            try {
                JSONObject object = new JSONObject(json);
                // optInt returns 0 for a missing status, so a response without one is treated as
                // failure and its desc is shown.
                if (!"0".equals("" + object.optInt("status"))) {
                    String s = object.optString("data");
                    if (s != null) {
                        // A missing data or navigation key gives an empty string, which the JSON
                        // constructors reject with a JSONException that the catch below logs.
                        s = new JSONObject(s).optString("navigation");
                        s = s.trim();
                        JSONArray array = new JSONArray(s);
                        List<RootCategory> categories = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            RootCategory temp = new RootCategory();
                            temp.setId(jsonObject.optInt("id"));
                            // optBoolean defaults to false, so an entry without checked goes to
                            // the unselected list.
                            temp.setChecked(jsonObject.optBoolean("checked"));
                            temp.setName(jsonObject.optString("name"));
                            temp.setUrl(jsonObject.optString("url"));
                            temp.setType(jsonObject.optString("type"));
                            categories.add(temp);
                        }
                        handleServerData(categories);
                    }
                } else {
                    showToastInUI(getActivity(), object.optString("desc"));
                }
            } catch (JSONException e) {
                Loger.e("json parse error-->>" + e.getMessage());
            }
        }
    }

    /**
     * Runs on the UI thread because it changes the static category lists and the tab adapter.
     */
    @UiThread
    void handleServerData(List<RootCategory> categories) {
        // An empty Realm table is treated as a first run: server categories go straight into the
        // lists by checked flag, and all tabs are rebuilt.
        if (rootCategoryServer.queryRootCategorysCount() == 0) {
            for (RootCategory it : categories) {
                if (it.isChecked()) {
                    RootCategory.selectedCategoryList.add(it);
                } else {
                    RootCategory.unselectedCategoryList.add(it);
                }
            }
            setTabFragment();
        } else {
            // On later runs the user's arrangement is kept. A server category found in neither
            // list, as judged by isInList, is added as unselected, so it gets no tab until the
            // user chooses it.
            for (RootCategory it :
                    categories) {
                if (!rootCategoryServer.isInList(RootCategory.selectedCategoryList, it) && !rootCategoryServer.isInList(RootCategory.unselectedCategoryList, it)) {
                    RootCategory.unselectedCategoryList.add(it);
                }
            }
            // The lists are copied into oldRoot so entries can be removed from them while the loop
            // walks the copy.
            List<RootCategory> oldRoot = new ArrayList<>();
            List<RootCategory> tempRoot = new ArrayList<>();
            oldRoot.addAll(RootCategory.selectedCategoryList);
            oldRoot.addAll(RootCategory.unselectedCategoryList);
            // Drops the categories the server no longer sends; selected ones other than -110 also
            // go into tempRoot so their tabs are removed. Example: with selected [home, A, B],
            // unselected [C] and server [A, C, D], D becomes unselected, B and its tab are
            // removed, and home stays.
            for (RootCategory it :
                    oldRoot) {
                if (!rootCategoryServer.isInList(categories, it)) {
                    if (rootCategoryServer.isInList(RootCategory.selectedCategoryList, it)) {
                        if (it.getId() != -110) {
                            RootCategory.selectedCategoryList.remove(it);
                            tempRoot.add(it);
                        }
                    } else {
                        RootCategory.unselectedCategoryList.remove(it);
                    }
                }
            }

            mTabPageAdapter.removeItemAndUpdateAdapter(tempRoot);
        }

        // Realm is updated with the server list in both branches.
        rootCategoryServer.updateRealmData(categories);
    }

    @Click(R.id.tv_tag)
    void downward(View view) {
        // Opens TagListFragment on the back stack with this fragment as its listener, so changes
        // come back through onRefresh.
        TagListFragment tagListFragment = new TagListFragment_();
        tagListFragment.setOnReFreshHomeListener(this);
        showFragmentCanBackStack(R.id.container, getActivity(), tagListFragment, TagListFragment.TAG);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        SearchView searchView = new SearchView(getActivity());
        searchView.setQueryHint("请输入关键词");
        if (searchItem != null)
            searchItem.setActionView(searchView);
        // Submitting opens HomeSearchActivity_ with a result title and a search url built by
        // appending the query as typed. Returning false from onQueryTextChange leaves typing to
        // the view's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Map<String, Object> params = new HashMap<>();
                params.put("title", "搜索 \"" + query + "\" 关键字结果");
                params.put("url", "http://www.city-portal.example/mobile/getNews?siteId=2653861&keywords=" + query);
                openActivity(HomeSearchActivity_.class, getActivity(), params);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh(int position) {
        // A position of -1 rebuilds all tabs from the category lists; any other value just selects
        // that tab.
        if (-1 != position) {
            setSelectTabIndex(position);
        } else {
            setTabFragment();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches the navigation list each time the fragment is shown again.
        if (!hidden){
            loadServerData();
        }
    }
}
