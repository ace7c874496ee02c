/*
 * Hosts the main screen: a toolbar with a navigation drawer, a bottom tab bar that swaps four
 * fragments into R.id.content, a search box and a pull-down panel for editing the home page's news
 * columns. Views are injected by AndroidAnnotations and wired in setUpViews, and onCreate also
 * registers the push service with a custom notification style. Column edits go through the static
 * lists on NewsTabFragment. The home fragment is looked up by the tag "homeTab" and replaced with
 * a new instance after changes. The static isDataChanged flag holds pending removals until the
 * panel is confirmed or closed.
 */
package cn.brilelix.statecouncil;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.baidupush.receiver.Utils;
import cn.brilelix.statecouncil.information.InformationFragment_;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.model.RootCategory;
import cn.brilelix.statecouncil.ui.ArticleListRecyclerViewAdapter;
import cn.brilelix.statecouncil.ui.ColumnTabsRecyclerViewAdapter;
import cn.brilelix.statecouncil.ui.DragColumnTabsRecyclerViewAdapter;
import cn.brilelix.statecouncil.ui.InteractionFragment_;
import cn.brilelix.statecouncil.ui.NewsTabFragment;
import cn.brilelix.statecouncil.ui.NewsTabFragment_;
import cn.brilelix.statecouncil.ui.SearchActivity_;
import cn.brilelix.statecouncil.ui.ServiceFragment_;
import cn.brilelix.statecouncil.ui.TopicDetailsListActivity_;
import cn.brilelix.statecouncil.ui.TopicsRecyclerViewAdapter;
import cn.brilelix.statecouncil.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.view.MyTabView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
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
 * The three list listeners receive article, topic and column-tab taps from the adapters, and the
 * query listener is attached in onCreateOptionsMenu.
 */
@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main)
public class MainActivity extends BaseThemeActivity implements
        ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener,
        TopicsRecyclerViewAdapter.OnListFragmentInteractionListener,
        ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener, SearchView.OnQueryTextListener {
    public String TAG = MainActivity.class.getCanonicalName();

    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @ViewById
    MyTabView tabview;

    @ViewById(R.id.nav_view)
    NavigationView navigationView;
    @ViewById(R.id.news_tab_label)
    TextView newsTabLabel;
    @ViewById(R.id.news_tab_ok)
    TextView okTab;

    /**
     * Stops repeated taps from opening several article pages: it is set on the first tap and
     * cleared in onResume when the user comes back.
     */
    private boolean isItemClick;

    @ViewById(R.id.news_tab_delete)
    TextView deleteTab;

    @ViewById
    public RecyclerView displayedTabs;

    @ViewById
    public RecyclerView hiddenTabs;

    @Extra
    int index;

    /**
     * Both column grids show three tabs per row, and each RecyclerView needs its own manager
     * because a layout manager can belong to only one RecyclerView.
     */
    GridLayoutManager selectedTabsLayoutManager = new GridLayoutManager(this, 3);
    GridLayoutManager unselectedTabsLayoutManager = new GridLayoutManager(this, 3);

    DragColumnTabsRecyclerViewAdapter selectedTabsAdapter;
    ColumnTabsRecyclerViewAdapter unselectedTabsAdapter;

    SearchView searchView;
    /**
     * It is static and public, so it is shared beyond this instance. It is set true when a column
     * is removed in onTabInteraction and cleared once hideCustomTabs or okTabs has rebuilt the
     * home fragment.
     */
    public static boolean isDataChanged = false;

    @ViewById
    public View customTabs;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.news_tab_content)
    public LinearLayout newsTabBar;

    /**
     * Holds the home fragment found under the tag "homeTab" when the column panel opens, and is
     * handed to the drag adapter.
     */
    NewsTabFragment_ fragment_;

    public int COLUMN_INDEX = 0;

    @ViewById
    public LinearLayout hiddenTabsLy;

    @ViewById
    ImageView hideCustomTabs;

    public boolean ishasLoad;

    @Override
    protected void onStop() {
        super.onStop();

    }

    @AfterViews
    void setUpViews() {
        setSupportActionBar(toolbar);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState makes its
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
        /* 在这个方法中，可以设置状态栏颜色,根据偏移量是255-offset 再转为Int */
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when open, so the value passed falls
                // from 255 to 0. At 0.5, 255 * 0.5 = 127.5 truncates to 127, so 128 is passed.
                setStausBar(255 - (int) (255 * slideOffset));
            }
        };
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // The drawer opens at once only when the starting intent's extra "switchTheme" holds that
        // same string.
        if ("switchTheme".equals(getIntent().getStringExtra("switchTheme"))) {

            mDrawerLayout.openDrawer(Gravity.START);
        }

        // The three secondary fragments are created once and reused on every switch. The home tab
        // builds a new NewsTabFragment_ each time and is the only tab that shows the search view.
        stateFragment = new InteractionFragment_();
        serviceFragment = new ServiceFragment_();
        informationFragment = new InformationFragment_();
        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                switch (checkedId) {
                    case R.id.homeTab:
                        NewsTabFragment mainFragment = new NewsTabFragment_();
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
        // Selects the home tab at start. If this fires the listener before the options menu
        // exists, searchView is still null and toggleSearchView only logs a warning.
        tabview.setOnChecked(R.id.homeTab);

        // The animations must be loaded before showCustomTabs or hideCustomTabs runs.
        initAnimations();
    }

    Fragment stateFragment;
    Fragment serviceFragment;
    Fragment informationFragment;
    Animation mShowAction;
    Animation mHiddenAction;

    private void initAnimations() {//加载动画
        mShowAction = AnimationUtils.loadAnimation(this, R.anim.custom_new_tab_show);//下拉出现
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.custom_new_tab_hide);//下拉消失
        // The hide animation plays on the column bar, and only when it ends is the whole panel set
        // to GONE, so the panel stays visible while it slides out.
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {//下拉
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

    /**
     * Back closes the topmost layer first, in this order: an open drawer, then the column panel,
     * then an expanded search box. Only when none of these applies does the activity handle it
     * normally.
     */
    @Override
    public void onBackPressed() {

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            if (customTabs.getVisibility() == View.VISIBLE) {
                hideCustomTabs();
            } else {
                if (null != searchView) {
                    if (searchView.getVisibility() == View.VISIBLE && !searchView.isIconified()) {
                        // Collapses the search box to its icon instead of leaving the screen.
                        searchView.setIconified(true);
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }

            }
        }

    }


    /**
     * A submitted query opens SearchActivity_ with the text under the extra "query".
     */
    void search(String query) {

        openActivity(SearchActivity_.class, "query", query);
    }

    /**
     * Opens the column editor. rootCategoryList feeds the draggable grid of selected columns and
     * allCategories the grid of columns that can be added. It starts in browse mode, with the OK
     * button hidden and the addable grid shown, and deleteTabs switches it to delete mode.
     */
    public void showCustomTabs(List<RootCategory> rootCategoryList, List<RootCategory> allCategories) {
        customTabs.setVisibility(View.VISIBLE);
        newsTabBar.startAnimation(mShowAction);
        okTab.setVisibility(View.GONE);
        hiddenTabsLy.setVisibility(View.VISIBLE);

        // The cast expects the fragment tagged "homeTab" to be a NewsTabFragment_, which is the
        // type that showFragment and the column handlers put there.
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
     * Bound to the view with id hideCustomTabs and also called from onBackPressed. It starts the
     * slide-out, and if columns were removed it calls updateRealms on the current home fragment,
     * then replaces that fragment with a new instance under the same tag.
     */
    @Click
    void hideCustomTabs() {
        newsTabBar.startAnimation(mHiddenAction);
        if (isDataChanged) {
            NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
            fragment_.updateRealms();
            NewsTabFragment_ mainFragment = new NewsTabFragment_();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
            // Cleared so the next close rebuilds nothing unless another column is removed.
            isDataChanged = false;
        }
    }

    /**
     * Enters delete mode: the OK button appears, the addable columns are hidden and the selected
     * adapter switches to its delete state. It does nothing until showCustomTabs has created the
     * adapter.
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
     * Leaves delete mode but keeps the panel open. If columns were removed, the home fragment is
     * rebuilt and the drag adapter is pointed at the new instance, so later edits reach the
     * fragment now on screen. v is the OK button itself, and it is hidden again.
     */
    @Click(R.id.news_tab_ok)
    void okTabs(View v) {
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
            v.setVisibility(View.GONE);
            hiddenTabsLy.setVisibility(View.VISIBLE);
            selectedTabsAdapter.setShowDelete(false);
            selectedTabsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens an article only once per visit. The article's favorite form is stored in
     * WebArticleActivity_'s static field before launch, and its title and url are passed as
     * extras.
     */
    @Override
    public void onListFragmentInteraction(Article item) {
        if (!isItemClick) {
            isItemClick = true;
            WebArticleActivity_.sArticle = item.toFavorite();
            openActivity(WebArticleActivity_.class, new String[]{"title", "url"}, new String[]{item.getTitle(), item.getUrl()});
        }
    }


    @Override
    public void onListFragmentInteraction(RootCategory item) {
        // A topic tap opens the topic list page with the topic's name and url.
        openActivity(TopicDetailsListActivity_.class, new String[]{"title", "url"}, new String[]{item.getName(), item.getUrl()});
    }

    /**
     * isSelected tells which grid the tap came from. Removal is refused for a column with a
     * negative id and whenever two or fewer columns are selected. For example, with three selected
     * one can be removed, leaving two, and further removals are then refused.
     */
    @Override
    public void onTabInteraction(RootCategory item, boolean isSelected) {
        if (isSelected) {

            if (item.getId() < 0) {
                App.toastor.showSingleLongToast(item.getName() + getString(R.string.cannot_delete));

            } else if (NewsTabFragment.selectedCategoryList.size() <= 2) {
                App.toastor.showSingleLongToast(getString(R.string.column_number_lt2));

            } else if (NewsTabFragment.selectedCategoryList.remove(item)) {
                // The column has already left selectedCategoryList, so if moving it to the
                // unselected list fails it is added back to the selected list.
                if (NewsTabFragment.addItemToUnselectedList(item)) {
                    item.setSelected(this, false);
                    // The removal is not applied to the home fragment here. It waits for okTabs or
                    // hideCustomTabs, which check this flag.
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
        } else {

            // Adding moves the item the other way, with the same rollback on failure. Unlike
            // removal, it rebuilds the home fragment at once and points the drag adapter at the
            // new instance.
            if (NewsTabFragment.unselectedNewsCategoryList.remove(item)) {
                if (NewsTabFragment.addItemToSelectedList(item)) {
                    item.setSelected(this, true);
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
                    App.toastor.showSingleLongToast(R.string.column_add_fail);
                }
            } else {
                Logger.w(getString(R.string.column_add_fail));
                App.toastor.showSingleLongToast(R.string.column_add_fail);
            }
        }
    }

    /**
     * Replaces whatever is in R.id.content, and the tag is how the column code later finds the
     * home fragment. The search view is shown only when searchViewIsShow is true, which the
     * home-tab callers pass.
     */
    public void showFragment(Fragment fragment, String tag, boolean searchViewIsShow) {
        toggleSearchView(searchViewIsShow ? View.VISIBLE : View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    /**
     * searchView exists only after onCreateOptionsMenu. Before that, the visibility change is
     * skipped and a warning is logged.
     */
    private void toggleSearchView(int isVisible) {
        if (null != searchView) {
            searchView.setVisibility(isVisible);
        } else {
            Logger.w("searchView is null now");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is the action view of the action_search item. If either is missing,
        // searchView stays null and queries are never submitted.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        Logger.v("searchItem = " + searchItem);
        if (searchItem != null) {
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
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Returning false leaves the SearchView's default handling of text changes, and typing
        // triggers nothing here.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ishasLoad = false;

        startBdPush();
    }

    /**
     * Starts push work with the value found under "api_key" and registers a custom notification
     * style. The layout, view ids and drawable are found by name with getIdentifier, which returns
     * 0 when a name does not exist.
     */
    private void startBdPush() {
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(MainActivity.this, "api_key"));
        // Push: 设置自定义的通知样式，资源按名称查找
        Resources resource = getResources();
        String pkgName = getPackageName();
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // Notifications are dismissed when tapped, vibrate by default and use the app's icon in
        // the status bar.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
        // The sound is an entry of the device's internal audio media, addressed by appending "6"
        // to that content URI.
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // 通知栏样式 ID 1 为自定义的通知样式
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the guard here lets the next article tap open a page again once the user has
        // returned.
        isItemClick = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so its extras are the ones checked
        // below rather than those of the launch intent.
        setIntent(intent);
        // An intent whose extra "webTs" equals "webTs" brings back the home tab with a new
        // NewsTabFragment_ and the search view.
        if ("webTs".equals(getIntent().getStringExtra("webTs"))) {
            NewsTabFragment mainFragment = new NewsTabFragment_();
            showFragment(mainFragment, "homeTab", true);
        }
    }


}
