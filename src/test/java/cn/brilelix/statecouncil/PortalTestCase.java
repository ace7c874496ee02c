package cn.brilelix.statecouncil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import okhttp3.Request;
import okio.Buffer;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import portal.server.PortalServer;

import retrofit2.Call;

/**
 * Base of the app's tests: the replacement portal server (stubs/server) runs for the whole test run on
 * 127.0.0.1:80/443, where the hosts file points the app's hosts; stored objects and the shared tab lists
 * are emptied before each test (Robolectric gives each test fresh preferences itself). Helpers find, read
 * and tap what a screen shows by its text, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class PortalTestCase {
    protected static PortalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            online();
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    server.stop();
                }
            }));
        }
    }

    @Before
    public void clearStorage() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
        RootCategory.selectedCategoryList.clear();
        RootCategory.unselectedCategoryList.clear();
    }

    /** Runs the main looper, where background work posts its results, until the condition holds (20 s at most). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs start, then waits until the background work it started has ended, without running the main looper. */
    protected static void whenBackgroundEnds(Runnable start) throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(background);
        try {
            start.run();
            background.submit(() -> { }).get(20, TimeUnit.SECONDS);
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            background.shutdown();
        }
    }

    /**
     * Waits for the shown list to have rows, refreshes, and checks that the list the adapter reads changes only
     * when the main looper runs, not on the background thread.
     */
    protected static void assertRefreshChangesTheListOnTheUiThread(final List<?> shown, Runnable refresh) throws Exception {
        waitUntil("the rows", () -> shown.size() > 0);
        final Object first = shown.get(0);
        whenBackgroundEnds(refresh);
        assertSame("the list the adapter shows changed off the UI thread", first, shown.get(0));
        waitUntil("the refreshed rows", () -> shown.get(0) != first);
    }

    /**
     * Waits for the shown list to have rows, loads more with the network gone, then again with it back, and checks
     * that the second load-more asks for page 1 (in its url or form) again, not for page 2.
     */
    protected static void assertAFailedLoadMoreAsksForThePageAgain(final List<?> shown, Callable<Call<?>> call,
                                                                  Runnable loadMore) throws Exception {
        waitUntil("the rows", () -> shown.size() > 0);
        offline();
        whenBackgroundEnds(loadMore);
        online();
        whenBackgroundEnds(loadMore);
        Request request = call.call().request();
        Buffer form = new Buffer();
        if (request.body() != null) request.body().writeTo(form);
        List<String> fields = Arrays.asList((request.url().query() + "&" + form.readUtf8()).split("&"));
        assertTrue(fields.toString(), fields.contains("pageIndex=1"));
    }

    /** Stops the replacement server: the network is gone for every client of the app, until online() or the test's end. */
    protected static void offline() {
        server.stop();
        server = null;
    }

    protected static void online() throws Exception {
        if (server == null) server = PortalServer.start(new File("stubs/server/data"));
    }

    @After
    public void backOnline() throws Exception {
        online();
    }

    /** Measures and lays out a view (a list binds its rows so) at 720 px wide. */
    protected static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, height);
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The shown TextViews under v, in layout order. */
    protected static List<TextView> textViews(View v) {
        List<TextView> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The shown TextView under v whose text is exactly the given one, or null. */
    protected static TextView find(View v, String text) {
        for (TextView t : textViews(v)) {
            if (text.equals(t.getText().toString())) return t;
        }
        return null;
    }

    /** All shown, non-empty texts under v, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(v)) {
            if (t.getText().length() > 0) out.add(t.getText().toString());
        }
        return out;
    }

    /** Runs the main looper until the activity shows the text. */
    protected static void waitFor(final Activity a, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(a.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Waits for the text, then taps it: an item of a list view, or the nearest view that takes clicks. */
    protected static void tap(Activity a, String text) throws Exception {
        waitFor(a, text);
        View v = find(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent;
        }
        v.performClick();
    }

    /** Opens the drawer of the main screen and taps one of its rows. */
    protected static void tapDrawerRow(Activity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.findViewById(id).performClick();
    }

    /** The system web view under the activity's X5WebView (TBS falls back to it here). */
    protected static android.webkit.WebView webView(Activity a) {
        return (android.webkit.WebView) ((X5WebView) a.findViewById(R.id.mWebView)).getView();
    }
}
