package cn.brilelix.statecouncil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.TabPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the news tests: the app's start, the home tabs and list rows. */
public abstract class NewsTestCase extends PortalTestCase {
    private ActivityController<MainActivity_> app;

    /** Starts MainActivity as a new start of the app does (no columns in memory yet); it opens on the home tab. */
    protected MainActivity_ startApp() {
        if (app != null) app.pause().stop().destroy();
        RootCategory.selectedCategoryList.clear();
        RootCategory.unselectedCategoryList.clear();
        app = Robolectric.buildActivity(MainActivity_.class).setup();
        return app.get();
    }

    /** Starts the app and waits until the home tabs are the ones named. */
    protected MainActivity_ startAppWithTabs(String... names) throws Exception {
        MainActivity_ activity = startApp();
        waitForTabs(activity, names);
        return activity;
    }

    protected static void waitForTabs(final MainActivity_ activity, final String... names) throws Exception {
        waitUntil("the tabs " + Arrays.toString(names), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabTitles(activity).equals(Arrays.asList(names));
            }
        });
    }

    protected static List<String> tabTitles(MainActivity_ activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /** Selects the home tab and gives its page. */
    protected static Fragment selectTab(MainActivity_ activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPageAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter()).getItem(index);
    }

    /** Lays the list out on a phone screen (800 px high: ten rows scroll) and gives it. */
    protected static RecyclerView laidOut(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list, 800);
        return (RecyclerView) list;
    }

    /** Waits until the list shows the text in one of its rows (it is laid out each time). */
    protected static View waitForRow(final View list, final String text) throws Exception {
        waitUntil("a row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, text) != null;
            }
        });
        return row(list, text);
    }

    /** Waits until the list holds that many articles (besides its header and footer). */
    protected static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() - 2 == count;
            }
        });
    }

    /** Scrolls to the list's end, where the next page is asked for. */
    protected static void scrollDown(RecyclerView list) {
        laidOut(list).scrollBy(0, 100000);
        laidOut(list);
    }

    /** The bound row of the list that shows the text, or null. */
    protected static View row(View list, String text) {
        RecyclerView rv = laidOut(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        return null;
    }
}
