/*
 * Runs the main screen: a navigation drawer, a bottom tab bar that swaps one of four fragments
 * into the content container, a toolbar search box, and an overlay for editing which news columns
 * are shown. Tab changes go through showFragment, which replaces the content and shows the search
 * box only for the news tab. Column edits arrive through onTabInteraction, which moves items
 * between the static lists held by NewsTabFragment and sets isDataChanged. When that flag is set,
 * closing or confirming the overlay saves the lists through updateRealms and puts a fresh news
 * fragment under the tag "homeTab". onCreate also starts push registration and installs a custom
 * notification layout.
 */
package cn.brilelix.statecouncil.anjianju;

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

import cn.brilelix.statecouncil.anjianju.baidupush.receiver.Utils;
import cn.brilelix.statecouncil.anjianju.information.InformationFragment_;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.RootCategory;
import cn.brilelix.statecouncil.anjianju.ui.ArticleListRecyclerViewAdapter;
import cn.brilelix.statecouncil.anjianju.ui.ColumnTabsRecyclerViewAdapter;
import cn.brilelix.statecouncil.anjianju.ui.DragColumnTabsRecyclerViewAdapter;
import cn.brilelix.statecouncil.anjianju.ui.InteractionFragment_;
import cn.brilelix.statecouncil.anjianju.ui.NewsTabFragment;
import cn.brilelix.statecouncil.anjianju.ui.NewsTabFragment_;
import cn.brilelix.statecouncil.anjianju.ui.SearchActivity_;
import cn.brilelix.statecouncil.anjianju.ui.ServiceFragment_;
import cn.brilelix.statecouncil.anjianju.ui.TopicDetailsListActivity_;
import cn.brilelix.statecouncil.anjianju.ui.TopicsRecyclerViewAdapter;
import cn.brilelix.statecouncil.anjianju.ui.WebArticleActivity_;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseThemeActivity;
import cn.brilelix.statecouncil.anjianju.ui.view.MyTabView;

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

@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main)
public class MainActivity extends BaseThemeActivity
        implements ArticleListRecyclerViewAdapter.OnListFragmentInteractionListener,
        TopicsRecyclerViewAdapter.OnListFragmentInteractionListener,
        ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener,
        SearchView.OnQueryTextListener{

    public boolean ishasLoad;
    @ViewById(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.nav_view)
    NavigationView navigationView;
    @ViewById
    MyTabView tabview;


    /**
     * 显示在toolbar中的搜索按钮
     */
    SearchView searchView;
    /**
     * 新闻标签页”展示项”
     */
    @ViewById
    public RecyclerView displayedTabs;
    /**
     * Created anew in showCustomTabs and null until then, which is why deleteTabs and okTabs check
     * it before use.
     */
    DragColumnTabsRecyclerViewAdapter selectedTabsAdapter;
    /**
     * 新闻标签页”隐藏项”
     */
    @ViewById
    public RecyclerView hiddenTabs;
    ColumnTabsRecyclerViewAdapter unselectedTabsAdapter;
    @ViewById
    public View customTabs;
    @ViewById
    public LinearLayout hiddenTabsLy;
    /***
     * 新闻标签页
     */
    @ViewById(R.id.news_tab_content)
    public LinearLayout newsTabBar;
    /**
     * The home fragment, looked up by tag when the overlay opens and handed to the drag adapter.
     */
    NewsTabFragment_ fragment_;

    /**
     * These three are built once in setUpViews and reused on every tab switch, while the news
     * fragment is built fresh each time its tab is chosen.
     */
    Fragment serviceFragment;
    Fragment informationFragment;
    Fragment stateFragment;
    /***
     * 标签栏展开时的隐藏
     */
    @ViewById
    ImageView hideCustomTabs;
    @ViewById(R.id.news_tab_label)
    TextView newsTabLabel;
    /***
     * 标签栏展开时的ok
     */
    @ViewById(R.id.news_tab_ok)
    TextView okTab;
    /***
     * 标签删除
     */
    @ViewById(R.id.news_tab_delete)
    TextView deleteTab;
    /**
     * Stops a quick double tap from opening the article screen twice; it is set on the first tap
     * and cleared in onResume.
     */
    private boolean isItemClick;

    /**
     * 标签页排序界面 标签数据是否已更改
     */
    public static boolean isDataChanged = false;
    /**
     * Filled by the generated activity from the launching intent's extra named index.
     */
    @Extra
    int index;
    public String TAG = MainActivity.class.getCanonicalName();

    /**
     * 新闻Tab显示列表弹出动画
     */
    Animation mShowAction, mHiddenAction;


    /**
     * Both column grids show three items per row, and each RecyclerView gets its own manager
     * because a layout manager can be attached to only one RecyclerView.
     */
    GridLayoutManager selectedTabsLayoutManager = new GridLayoutManager(this, 3);
    GridLayoutManager unselectedTabsLayoutManager = new GridLayoutManager(this, 3);

    /**
     * 用户选择的列
     */
    public int COLUMN_INDEX = 0;


    @Override
    protected void onStop() {
        super.onStop();
    }

    @AfterViews
    void setUpViews() {

        setSupportActionBar(toolbar);

        // The toggle also fades the status bar as the drawer moves: slideOffset runs from 0 when
        // closed to 1 when open, so the value passed goes from 255 down to 0. Halfway open gives
        // 255 - 127 = 128.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
        R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                setStausBar(255 - (int) (255 * slideOffset));
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        mDrawerToggle.syncState();
        // When the launching intent's extra switchTheme equals that same string, the screen starts
        // with the drawer open.
        if ("switchTheme".equals(getIntent().getStringExtra("switchTheme"))) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }

        stateFragment = new InteractionFragment_();
        serviceFragment = new ServiceFragment_();
        informationFragment = new InformationFragment_();

        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                switch (checkedId) {
                    case R.id.homeTab:
                        // Only the news tab gets a new fragment on each selection, and it is the
                        // only tab that shows the search box.
                        Fragment mainFragment = new NewsTabFragment_();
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
                    default:
                        break;
                }
            }
        });
        tabview.setOnChecked(R.id.homeTab);

        initAnimations();

    }

    /**
     * 初始化显示/隐藏 标签列表的动画
     */
    private void initAnimations() {
        mShowAction = AnimationUtils.loadAnimation(this,R.anim.custom_new_tab_show);

        mHiddenAction = AnimationUtils.loadAnimation(this,R.anim.custom_new_tab_hide);

        // The hide animation runs on newsTabBar, so the overlay stays visible while it plays and
        // only becomes GONE when the animation ends.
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
        // Back closes one layer at a time: the drawer first, then the column overlay, then an
        // expanded search box. Only when none of these is open does the default back handling run.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (customTabs.getVisibility() == View.VISIBLE) {
            hideCustomTabs();
        } else {
            if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    return;
                }
            }
            super.onBackPressed();
        }
    }


    void search(String query) {
        // The query goes to the search screen as the extra "query"; nothing is filtered on this
        // screen.
        openActivity(SearchActivity_.class, "query", query);
    }

    /**
     * 展示频道编辑列表
     *
     * @param selectedCategoryList           选中的列表项
     * @param unselectedNewsCategoryList 未选中的列表项
     */
    public void showCustomTabs(List<RootCategory> selectedCategoryList, List<RootCategory> unselectedNewsCategoryList) {
        // The overlay opens in browse mode, with the OK button hidden and the unselected list
        // visible; deleteTabs switches it to delete mode.
        customTabs.setVisibility(View.VISIBLE);
        newsTabBar.startAnimation(mShowAction);
        okTab.setVisibility(View.GONE);
        hiddenTabsLy.setVisibility(View.VISIBLE);

        // Finds the fragment by the tag that showFragment gave it.
        fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
        //展示项
        selectedTabsAdapter = new DragColumnTabsRecyclerViewAdapter
                (fragment_,displayedTabs, selectedCategoryList, this,
                true,customTabs);
        selectedTabsAdapter.setNewsTabFragment_(fragment_);
        displayedTabs.setLayoutManager(selectedTabsLayoutManager);
        displayedTabs.setAdapter(selectedTabsAdapter);

        //隐藏项
        unselectedTabsAdapter = new ColumnTabsRecyclerViewAdapter(unselectedNewsCategoryList, this,
                false);
        hiddenTabs.setLayoutManager(unselectedTabsLayoutManager);
        hiddenTabs.setAdapter(unselectedTabsAdapter);
    }
    /**
     * 隐藏标签栏
     */
    @Click(R.id.news_tab_hid)
    void hideCustomTabs() {
        // If the columns changed, the lists are saved through the current fragment and a fresh
        // news fragment then replaces it. The flag is reset so a second close does not rebuild
        // again.
        newsTabBar.startAnimation(mHiddenAction);
        if (isDataChanged) {
            NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
            fragment_.updateRealms(); //更新数据库
            NewsTabFragment_ mainFragment = new NewsTabFragment_();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
            isDataChanged = false;
        }
    }

    /**
     * 删除标签
     */
    @Click(R.id.news_tab_delete)
    void deleteTabs() {
        // Delete mode shows OK, hides the unselected list, and redraws every shown column with its
        // delete mark. It does nothing before showCustomTabs has created the adapter.
        if (selectedTabsAdapter != null) {
            okTab.setVisibility(View.VISIBLE);
            hiddenTabsLy.setVisibility(View.GONE);
            selectedTabsAdapter.setShowDelete(true);
            selectedTabsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 确定删除标签
     */
    @Click(R.id.news_tab_ok)
    void okTabs(View view) {
        // Leaves delete mode. A pending change is saved and the news fragment rebuilt here, the
        // same way hideCustomTabs does it.
        if (selectedTabsAdapter != null) {
            customTabs.setVisibility(View.VISIBLE);
            if (isDataChanged) {
                NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
                fragment_.updateRealms(); //更新数据库;
                NewsTabFragment_ mainFragment = new NewsTabFragment_();
                getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
                // Points the drag adapter at the new fragment so that later edits reach the
                // fragment now on screen, not the one that was replaced.
                selectedTabsAdapter.setNewsTabFragment_(mainFragment);
                isDataChanged = false;
            }
            // view is the OK button itself, which is hidden again.
            view.setVisibility(View.GONE);
            hiddenTabsLy.setVisibility(View.VISIBLE);
            selectedTabsAdapter.setShowDelete(false);
            selectedTabsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onListFragmentInteraction(Article item) {
        // The whole article goes to the web screen through a static field, while its title and url
        // go as extras.
        if (!isItemClick) {
            isItemClick = true;
            WebArticleActivity_.sArticle = item.toFavorite();
            openActivity(WebArticleActivity_.class,
                    new String[]{"title", "url"},
                    new String[]{item.getTitle(), item.getUrl()});
        }
    }

    @Override
    public void onListFragmentInteraction(RootCategory item) {
        openActivity(TopicDetailsListActivity_.class,
                new String[]{"title", "url"},
                new String[]{item.getName(), item.getUrl()});
    }

    /**
     * Moves one column between NewsTabFragment's static selected and unselected lists. Each move
     * is a remove followed by an add. If the add fails, the item is appended back to its source
     * list, so the lists keep the same members but the item ends up last.
     */
    @Override
    public void onTabInteraction(RootCategory item, boolean isSelected) {
        if (isSelected) {
            //如果是已选频道，则移除
            if (item.getId() < 0) {
                // Columns with a negative id are fixed and cannot be removed.
                App.toastor.showSingleLongToast(item.getName() + getString(R.string.cannot_delete));
            } else if (NewsTabFragment.selectedCategoryList.size() <= 2) {
                // At least two columns must stay: with exactly 2 selected the removal is refused,
                // and with 3 it goes ahead and leaves 2.
                App.toastor.showSingleLongToast(getString(R.string.column_number_lt2));
            } else {
                // remove matches by RootCategory.equals and returns false if no element matches.
                if (!NewsTabFragment.selectedCategoryList.remove(item)) {
                    Logger.w(getString(R.string.column_delete_fail));
                    App.toastor.showSingleLongToast(getString(R.string.column_delete_fail));
                } else {
                    //加入到置灰区
                    if (NewsTabFragment.addItemToUnselectedList(item)) {
                        // A removal only marks the data as changed; the news fragment is rebuilt
                        // later, when the overlay is closed or OK is pressed.
                        item.setSelected(this, false);
                        isDataChanged = true;
                        selectedTabsAdapter.notifyDataSetChanged();
                        unselectedTabsAdapter.notifyDataSetChanged();
                    } else {
                        // The item was already removed above, so it is put back, now at the end.
                        NewsTabFragment.selectedCategoryList.add(item);
                        Logger.w(getString(R.string.column_delete_fail));
                        App.toastor.showSingleLongToast(getString(R.string.column_delete_fail));
                    }
                }
            }
        } else {
            //如果是未选频道项，则移除添加到选中列表项中
            if (!NewsTabFragment.unselectedNewsCategoryList.remove(item)) {
                Logger.w(getString(R.string.column_add_fail));
                App.toastor.showSingleLongToast(R.string.column_add_fail);
            } else {
                if (NewsTabFragment.addItemToSelectedList(item)) {
                    // Unlike a removal, an addition saves and rebuilds the news fragment at once
                    // and leaves isDataChanged untouched.
                    item.setSelected(this, true);
                    //更新标签列表
                    NewsTabFragment_ fragment_ = (NewsTabFragment_) getSupportFragmentManager().findFragmentByTag("homeTab");
                    fragment_.updateRealms(); //更新数据库;
                    NewsTabFragment_ mainFragment = new NewsTabFragment_();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment, "homeTab").commit();
                    selectedTabsAdapter.setNewsTabFragment_(mainFragment);
                    selectedTabsAdapter.notifyDataSetChanged();
                    unselectedTabsAdapter.notifyDataSetChanged();
                } else {
                    // The item was already taken out of the unselected list above, so it is put
                    // back, now at the end.
                    NewsTabFragment.unselectedNewsCategoryList.add(item);
                    Logger.w(getString(R.string.column_add_fail));
                    App.toastor.showSingleLongToast(R.string.column_add_fail);
                }
            }
        }
    }

    /**
     * 隐藏或显示 search view
     */
    private void toggleSearchView(int isVisible) {
        // searchView is only assigned in onCreateOptionsMenu, so a call made before the menu is
        // built just logs a warning.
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
            // The search box is the action view of the menu's action_search item, and this
            // activity receives its query events.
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


        // Returning true marks the submit as handled, so the SearchView does not run its own
        // default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView's default behaviour; typing alone
        // does nothing here.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ishasLoad = false;

        // Push registration runs each time this activity is created.
        startBdPush();
    }

    private void startBdPush() {
        // Registers with the push service using the value of the api_key meta-data entry.
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(MainActivity.this, "api_key"));
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();

        // The layout and view ids are looked up by name at run time; getIdentifier returns 0 for
        // any name that does not exist.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName)
        );
        // Notifications dismiss themselves when tapped and vibrate by default.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);

        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);

        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);

        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));

        // The sound is an entry in the device's internal audio store, addressed by a fixed path
        // segment appended to its content URI.
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());

        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen allows article taps again.
        isItemClick = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        // An intent whose extra webTs equals that same string shows a fresh news fragment.
        if ("webTs".equals(getIntent().getStringExtra("webTs"))) {
            NewsTabFragment_ mainFragment = new NewsTabFragment_();
            showFragment(mainFragment, "homeTab", true);
        }
    }
    /**
     * replace removes whatever fragment is in R.id.content and adds this one under the tag, which
     * is how other methods find the news fragment again. commit only schedules the change, so it
     * is not applied at once.
     */
    public void showFragment(Fragment fragment, String tag, boolean searchViewIsShow) {
        toggleSearchView(searchViewIsShow ? View.VISIBLE : View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }
}
