package cn.brilelix.statecouncil;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.view.MyTabView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import portal.server.PortalServer;

/**
 * The start command (start.sh): starts the replacement server, launches App and then MainActivity in
 * Robolectric, runs the main looper until the home screen has loaded its data, prints what the screen
 * shows and writes target/start.png. Not named *Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    /** OkHttp's body log (RetrofitUtil) goes to java.util.logging; kept here so the level holds. */
    private static final Logger HTTP_LOG = Logger.getLogger("okhttp3.OkHttpClient");

    @Test
    public void start() throws Exception {
        HTTP_LOG.setLevel(Level.WARNING);
        PortalServer server = PortalServer.start(new File("stubs/server/data"));
        try {
            MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
            View root = activity.getWindow().getDecorView();
            boolean loaded = waitForData(root);
            System.out.println("===== start screen" + (loaded ? "" : " (still loading after 60 s)") + " =====");
            System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
            for (View tabs : find(root, TabLayout.class)) {
                if (tabs.isShown()) System.out.println("Column tabs: " + join(texts(tabs, false), " | "));
            }
            for (View list : find(root, RecyclerView.class)) {
                RecyclerView rv = (RecyclerView) list;
                if (!onScreen(rv)) continue;
                System.out.println("List rows:");
                for (int i = 0; i < rv.getChildCount(); i++) {
                    List<String> row = texts(rv.getChildAt(i), true);
                    if (!row.isEmpty()) System.out.println("  - " + join(row, " · "));
                }
            }
            for (View bar : find(root, MyTabView.class)) {
                if (bar.isShown()) System.out.println("Tab bar: " + join(texts(bar, false), " | "));
            }
            System.out.println("Drawer (closed): " + join(texts(activity.findViewById(R.id.nav_view), false), " | "));
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    View dialog = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                    System.out.println("Dialog over it: " + join(texts(dialog, false), " | "));
                }
            }
            writePng(root);
        } finally {
            server.stop();
        }
    }

    /** Idles the main looper while the background loads run, until a list shows rows and the texts stay the same for a second. */
    private static boolean waitForData(View root) throws InterruptedException {
        List<String> last = null;
        int quiet = 0;
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            List<String> now = texts(root, true);
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            if (quiet >= 10 && hasRows(root)) return true;
        }
        return false;
    }

    private static boolean hasRows(View root) {
        for (View v : find(root, RecyclerView.class)) {
            if (onScreen(v) && ((RecyclerView) v).getChildCount() > 0) return true;
        }
        return false;
    }

    private static void writePng(View root) {
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Screenshot: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        } catch (Throwable e) {
            System.out.println("No screenshot: " + e);
        }
    }

    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static List<View> find(View v, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The non-empty texts of the TextViews under v that are visible up to v (a closed drawer is itself invisible), in layout order; only those on screen if asked. */
    private static List<String> texts(View v, boolean onScreenOnly) {
        List<String> texts = new ArrayList<>();
        for (View t : find(v, TextView.class)) {
            String text = ((TextView) t).getText().toString().trim();
            if (!text.isEmpty() && visibleUpTo(t, v) && (!onScreenOnly || onScreen(t))) texts.add(text.replace('\n', ' '));
        }
        return texts;
    }

    private static boolean visibleUpTo(View t, View root) {
        for (View p = t; p != root; p = (View) p.getParent()) {
            if (p.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private static String join(List<String> parts, String sep) {
        return String.join(sep, parts);
    }
}
