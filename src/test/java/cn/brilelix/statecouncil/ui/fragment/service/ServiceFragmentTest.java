package cn.brilelix.statecouncil.ui.fragment.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.brilelix.statecouncil.PortalTestCase;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service tab: categories from the server, their levels, their pages, and what is kept for later. */
public class ServiceFragmentTest extends PortalTestCase {

    /** The service tab of a fresh start. */
    private static Activity serviceTab() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.serviceTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int icon(Activity a, String category) {
        View row = (View) find(a.getWindow().getDecorView(), category).getParent();
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.xrecycleview);
    }

    private static RecyclerView categories(Activity main) {
        return (RecyclerView) ((MainActivity_) main).getSupportFragmentManager().findFragmentByTag(ServiceFragment.TAG)
                .getView().findViewById(R.id.xrecycleview);
    }

    @Test
    public void categoriesShowWithTheirIconsAndAreKeptForTheNextStart() throws Exception {
        Activity main = serviceTab();
        waitFor(main, "重点服务领域");
        assertEquals(Arrays.asList("个人办事", "企业办事", "部门办事", "便民查询", "重点服务领域"), texts(categories(main)));
        assertEquals(R.drawable.ic_public_affairs, icon(main, "个人办事"));
        assertEquals(R.drawable.ic_key_service, icon(main, "重点服务领域"));
        offline();
        Activity next = serviceTab();
        waitFor(next, "重点服务领域");
        assertEquals(Arrays.asList("个人办事", "企业办事", "部门办事", "便民查询", "重点服务领域"), texts(categories(next)));
        assertEquals(R.drawable.ic_enterprise_service, icon(next, "企业办事"));
    }

    @Test
    public void aCategoryLeadsThroughItsLevelsToAPagedListWhoseItemsOpenTheirPage() throws Exception {
        Activity main = serviceTab();
        tap(main, "个人办事");
        Activity middle = next(main);
        waitFor(middle, "教育服务");
        assertEquals(Arrays.asList("户籍办理", "社会保障", "教育服务"), texts(list(middle)));
        tap(middle, "户籍办理");
        final Activity last = next(middle);
        assertEquals("户籍办理", ((AppCompatActivity) last).getSupportActionBar().getTitle());
        waitFor(last, "出生登记");
        // 12 items: scrolling to the end of the first 10 loads the rest
        waitUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list(last).scrollBy(0, 100000);
                return find(list(last), "户口簿补发") != null;
            }
        });
        tap(last, "户口簿补发");
        assertEquals("http://www.city-portal.example/mobile/serviceGuide/1112", webView(next(last)).getUrl());
    }

    @Test
    public void aCategoryWithoutLevelsOpensItsPageDirectly() throws Exception {
        Activity main = serviceTab();
        tap(main, "重点服务领域");
        Activity page = next(main);
        assertTrue(page instanceof WebViewActivity_);
        assertEquals("http://www.city-portal.example/mobile/serviceGuide/5", webView(page).getUrl());
    }

    @Test
    public void eachLevelIsKeptForItsParentWithItsKind() throws Exception {
        Activity main = serviceTab();
        tap(main, "个人办事");
        Activity middle = next(main);
        tap(middle, "户籍办理");
        waitFor(next(middle), "出生登记");
        offline();
        tap(middle, "社会保障"); // never opened: nothing kept
        waitFor(next(middle), main.getString(R.string.serverdata_error));
        tap(main, "个人办事");
        Activity keptMiddle = next(main);
        assertEquals(Arrays.asList("户籍办理", "社会保障", "教育服务"), texts(list(keptMiddle)));
        assertTrue(list(keptMiddle).getLayoutManager() instanceof GridLayoutManager);
        tap(keptMiddle, "户籍办理");
        Activity keptLast = next(keptMiddle);
        waitFor(keptLast, "出生登记");
        assertEquals("2026-03-01", texts(list(keptLast)).get(1));
        assertTrue(!(list(keptLast).getLayoutManager() instanceof GridLayoutManager));
    }
}
