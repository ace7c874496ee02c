/*
 * The app's main screen: a navigation drawer, a toolbar search box, and a bottom tab bar that
 * swaps four fragments into R.id.content. The news home fragment is created fresh on every switch
 * and tagged "homeTab", while the other three are built once in setUpViews and reused. A
 * column-editing panel (customTabs) moves RootCategory items between NewsTabFragment's static
 * selected and unselected lists. Changes flagged in isDataChanged are saved through updateRealms,
 * after which the home fragment is replaced so it rebuilds its columns. onCreate also starts Baidu
 * push with a custom notification layout.
 */
package cn.brilelix.statecouncil.chuzhous;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.baidupush.receiver.Utils;
import cn.brilelix.statecouncil.chuzhous.information.InformationFragment_;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.RootCategory;
import cn.brilelix.statecouncil.chuzhous.ui.ArticleListRecyclerViewAdapter;
import cn.brilelix.statecouncil.chuzhous.ui.ColumnTabsRecyclerViewAdapter;
import cn.brilelix.statecouncil.chuzhous.ui.DragColumnTabsRecyclerViewAdapter;
import cn.brilelix.statecouncil.chuzhous.ui.InteractionFragment_;
import cn.brilelix.statecouncil.chuzhous.ui.NewsTabFragment;
import cn.brilelix.statecouncil.chuzhous.ui.NewsTabFragment_;
import cn.brilelix.statecouncil.chuzhous.ui.SearchActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.ServiceFragment_;
import cn.brilelix.statecouncil.chuzhous.ui.TopicDetailsListActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.TopicsRecyclerViewAdapter;
import cn.brilelix.statecouncil.chuzhous.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.chuzhous.ui.view.MyTabView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 主activity
 */
@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main)
public class MainActivity extends BaseThemeActivity implements
        ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener, TopicsRecyclerViewAdapter.OnListFragmentInteractionListener,
        ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener, SearchView.OnQueryTextListener {

    @SuppressWarnings("unused")
    public String TAG = MainActivity.class.getCanonicalName();
    ////侧滑菜单
    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    ////NavigationView
    @ViewById(R.id.nav_view)
    NavigationView navigationView;
    //标题栏toolbar
    @ViewById
    Toolbar toolbar;

    //搜索
    SearchView searchView;

    /**
     * Set only in showCustomTabs by looking up the "homeTab" fragment; hideCustomTabs and okTabs
     * do their own lookups instead.
     */
    NewsTabFragment_ fragment_;

    /**
     * Column-editing overlay; onBackPressed checks its visibility, and it is set to GONE only when
     * the hide animation ends.
     */
    @ViewById
    public View customTabs;

    @ViewById
    ImageView hideCustomTabs;

    @ViewById
    public LinearLayout hiddenTabsLy;

    @ViewById(R.id.news_tab_delete)
    TextView deleteTab;

    @ViewById(R.id.news_tab_ok)
    TextView okTab;

    @ViewById(R.id.news_tab_label)
    TextView newsTabLabel;

    @ViewById
    public RecyclerView displayedTabs;

    @ViewById
    public RecyclerView hiddenTabs;

    @ViewById(R.id.news_tab_content)
    public LinearLayout newsTabBar;

    @ViewById
    MyTabView tabview;

    /**
     * Each RecyclerView gets its own three-column grid manager, because one layout manager
     * instance cannot be attached to two lists.
     */
    GridLayoutManager selectedTabsLayoutManager = new GridLayoutManager(this, 3);
    GridLayoutManager unselectedTabsLayoutManager = new GridLayoutManager(this, 3);

    /**
     * Both adapters stay null until the first showCustomTabs call, which is why deleteTabs and
     * okTabs check selectedTabsAdapter first.
     */
    ColumnTabsRecyclerViewAdapter unselectedTabsAdapter;

    DragColumnTabsRecyclerViewAdapter selectedTabsAdapter;

    @Extra
    int index;

    public boolean ishasLoad;

    /**
     * Blocks a second article tap from opening another page; only onResume clears it.
     */
    private boolean isItemClick;

    Animation mShowAction, mHiddenAction;

    public int COLUMN_INDEX = 0;

    /**
     * Static, so the value outlives this activity instance; it is set when a selected column is
     * removed and cleared once the home fragment has been rebuilt.
     */
    public static boolean isDataChanged = false;

    /**
     * These three are created once in setUpViews and reused on every tab switch, unlike the home
     * fragment.
     */
    Fragment serviceFragment;

    Fragment stateFragment;

    Fragment informationFragment;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @AfterViews
    void setUpViews() {
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Maps the drawer offset (0 to 1) onto 255 down to 0: closed gives 255, fully open
                // gives 0, and half open gives 255 - (int) 127.5 = 128.
                setStausBar(255 - ((int) (255 * slideOffset)));
            }
        };
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // A launch intent whose "switchTheme" extra equals "switchTheme" reopens the drawer
        // straight away.
        if ("switchTheme".equals(this.getIntent().getStringExtra("switchTheme"))) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
        stateFragment = new InteractionFragment_();
        serviceFragment = new ServiceFragment_();
        informationFragment = new InformationFragment_();
        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int _Id) {
                Fragment mainFragment;
                // Only the home tab shows the search view, and it always gets a new
                // NewsTabFragment_.
                switch (_Id) {
                    case R.id.homeTab:
                        mainFragment = new NewsTabFragment_();
                        showFragment(mainFragment, "homeTab", true);
                        break;
                    case R.id.connectTab:
                        showFragment(stateFragment, "connectTab", false);
                        break;
                    case R.id.serviceTab:
                        showFragment(serviceFragment, "serviceTab", false);
                        break;
                    case R.id.informationTab:
                        showFragment(informationFragment, "informationTab", false);
                        break;
                }
            }
        });
        // Selects the home tab at start-up.
        tabview.setOnChecked(R.id.homeTab);
        // Must run before any showCustomTabs or hideCustomTabs call, since those start mShowAction
        // and mHiddenAction.
        initAnimations();
    }

    private void initAnimations() {
        mShowAction = AnimationUtils.loadAnimation(this, R.anim.custom_new_tab_show);
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.custom_new_tab_hide);
        // The hide animation runs on newsTabBar only, so the whole customTabs panel is hidden in
        // onAnimationEnd, after the slide-out has been seen.
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                customTabs.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }





    @Override
    public void onBackPressed() {

        // Back closes one layer at a time, in this order: the drawer, then the column panel, then
        // an expanded search box, and only then leaves the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (customTabs.getVisibility() == View.VISIBLE) {
            hideCustomTabs();
        } else if (searchView != null && searchView.getVisibility() == View.VISIBLE && !searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    void search(String query) {
        openActivity(SearchActivity_.class, "query", query);
    }

    /**
     * Shows the panel in normal mode: the OK button is hidden and the unselected list is visible.
     * Both adapters are rebuilt from the lists passed in on every call, and the drag adapter is
     * tied to the current "homeTab" fragment.
     */
    public void showCustomTabs(List<RootCategory> rootCategoryList, List<RootCategory> allCategories) {
        customTabs.setVisibility(View.VISIBLE);
        newsTabBar.startAnimation(mShowAction);
        okTab.setVisibility(View.GONE);
        hiddenTabsLy.setVisibility(View.VISIBLE);
        fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
        selectedTabsAdapter = new DragColumnTabsRecyclerViewAdapter(fragment_, displayedTabs, rootCategoryList, this, true, customTabs);
        selectedTabsAdapter.setNewsTabFragment_(fragment_);
        displayedTabs.setLayoutManager(selectedTabsLayoutManager);
        displayedTabs.setAdapter(selectedTabsAdapter);
        unselectedTabsAdapter = new ColumnTabsRecyclerViewAdapter(allCategories, this, false);
        hiddenTabs.setLayoutManager(unselectedTabsLayoutManager);
        hiddenTabs.setAdapter(unselectedTabsAdapter);

    }

    /**
     * If columns changed, the current home fragment saves its lists with updateRealms, then a new
     * NewsTabFragment_ replaces it under the same tag so the new column set is loaded. The flag is
     * cleared so a later close does not rebuild again.
     */
    @Click(R.id.hideCustomTabs)
    void hideCustomTabs() {
        newsTabBar.startAnimation(mHiddenAction);
        if (isDataChanged) {
            NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
            fragment_.updateRealms();
            NewsTabFragment_ mainFragment = new NewsTabFragment_();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
            isDataChanged = false;
        }
    }

    /**
     * Enters delete mode: OK appears, the unselected list is hidden, and the selected adapter
     * redraws its items with delete markers.
     */
    @Click(R.id.news_tab_delete)
    void deleteTabs() {
        if (selectedTabsAdapter != null) {
            okTab.setVisibility(View.VISIBLE);
            hiddenTabsLy.setVisibility(View.GONE);
            selectedTabsAdapter.setShowDelete(true);
            selectedTabsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves delete mode. When columns changed, the home fragment is saved and replaced, and the
     * drag adapter is pointed at the new instance so later edits act on it. The tapped OK view is
     * then hidden again.
     */
    @Click(R.id.news_tab_ok)
    void okTabs(View view) {
        if (selectedTabsAdapter != null) {
            customTabs.setVisibility(View.VISIBLE);
            if (isDataChanged) {
                NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
                fragment_.updateRealms();
                NewsTabFragment_ mainFragment = new NewsTabFragment_();
                getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
                selectedTabsAdapter.setNewsTabFragment_(mainFragment);
                isDataChanged = false;
            }
            view.setVisibility(View.GONE);
            hiddenTabsLy.setVisibility(View.VISIBLE);
            selectedTabsAdapter.setShowDelete(false);
            selectedTabsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListFragmentInteraction(final Article item) {
        if (!isItemClick) {
            isItemClick = true;
            // The article is passed through a static field on the target activity, while title and
            // url go as intent extras.
            WebArticleActivity_.sArticle = item.toFavorite();
            openActivity(WebArticleActivity_.class, new String[]{"title", "url"}, new String[]{item.getTitle(), item.getUrl()});
        }
    }

    @Override
    public void onListFragmentInteraction(RootCategory item) {
        openActivity(TopicDetailsListActivity_.class, new String[]{"title", "url"},
                new String[]{item.getName(), item.getUrl()});
    }

    /**
     * isSelected true means a displayed column was tapped and should be removed; false means a
     * hidden column should be added. Columns with a negative id cannot be removed. At least two
     * columns must remain: with 3 selected, one removal is allowed and leaves 2, while with 2 it
     * is refused. If adding to the other list fails, the item is put back on its source list with
     * add, which places it at the end.
     */
    @Override
    public void onTabInteraction(RootCategory item, boolean isSelected) {
        if (isSelected) {
            if (item.getId() < 0) {
                App.toastor.showSingleLongToast(item.getName()
                        + getString(R.string.cannot_delete));
            } else {
                if (NewsTabFragment.selectedCategoryList.size() <= 2) {
                    App.toastor.showSingleLongToast(getString(R.string.column_number_lt2));
                    return;
                }

                // remove returns false when the item is not in the list, which is reported as a
                // delete failure.
                if (NewsTabFragment.selectedCategoryList.remove(item)) {
                    if (NewsTabFragment.addItemToUnselectedList(item)) {
                        item.setSelected(this, false);
                        isDataChanged = true;
                        selectedTabsAdapter.notifyDataSetChanged();
                        unselectedTabsAdapter.notifyDataSetChanged();
                    } else {
                        NewsTabFragment.selectedCategoryList.add(item);
                        Logger.w(getString(R.string.column_delete_fail));
                        App.toastor.showSingleLongToast(getString(R.string.column_delete_fail));
                    }
                } else {
                    Logger.w(getString(R.string.column_delete_fail));
                    App.toastor.showSingleLongToast(getString(R.string.column_delete_fail));
                }
            }
        } else {
            if (NewsTabFragment.unselectedNewsCategoryList.remove(item)) {
                if (NewsTabFragment.addItemToSelectedList(item)) {
                    item.setSelected(this, true);

                    // Unlike removal, adding a column saves and rebuilds the home fragment at
                    // once, instead of waiting for the panel to close.
                    NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
                    fragment_.updateRealms();
                    NewsTabFragment_ mainFragment = new NewsTabFragment_();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
                    selectedTabsAdapter.setNewsTabFragment_(mainFragment);
                    selectedTabsAdapter.notifyDataSetChanged();
                    unselectedTabsAdapter.notifyDataSetChanged();
                } else {
                    NewsTabFragment.unselectedNewsCategoryList.add(item);
                    Logger.w(getString(R.string.column_add_fail));
                    App.toastor.showSingleLongToast(getString(R.string.column_add_fail));
                }
            } else {
                Logger.w(getString(R.string.column_add_fail));
                App.toastor.showSingleLongToast(getString(R.string.column_add_fail));
            }
        }
    }

    /**
     * Takes a View visibility constant; before the options menu exists it only logs a warning.
     */
    private void toggleSearchView(int isVisible) {
        if (searchView != null) {
            searchView.setVisibility(isVisible);
        } else {
            Logger.w("searchView is null now");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        Logger.v("searchItem = " + searchItem);
        if (searchItem != null) {
            // The SearchView is reached only through the menu item's action view, so it exists
            // only after the menu has been inflated.
            searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        // Returning true marks the submit as handled, so SearchView does not fire its own search
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation; push registration starts here, before the injected views are
        // set up.
        ishasLoad = false;
        startBdPush();
    }

    /**
     * The notification layout and its view ids are looked up by name at runtime with
     * getIdentifier, which returns 0 for any name not found. Notifications cancel when tapped,
     * vibrate by default, and use the app icon in the status bar.
     */
    private void startBdPush() {
        //启动BD推送
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(MainActivity.this, "api_key"));
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout", pkgName), resource.getIdentifier("notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id", pkgName), resource.getIdentifier("notification_text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));


        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6")
                .toString());
        // Registers the builder under id 1 with the push service.
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables article clicks once the user is back on this screen.
        isItemClick = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent; a "webTs" extra equal to "webTs"
        // reloads the home tab with a new fragment.
        setIntent(intent);
        if ("webTs".equals(this.getIntent().getStringExtra("webTs"))) {
            NewsTabFragment_ mainFragment = new NewsTabFragment_();
            showFragment(mainFragment, "homeTab", true);
        }
    }

    /**
     * Every tab switch goes through this method: the search view is shown or hidden first, then
     * the fragment replaces whatever is in R.id.content under the given tag, which later lookups
     * such as "homeTab" depend on.
     */
    public void showFragment(Fragment fragment, String tag, boolean searchViewIsShow) {
        toggleSearchView(searchViewIsShow ? View.VISIBLE : View.GONE);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }
}
