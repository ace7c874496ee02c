package cn.brilelix.statecouncil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What a screen shows, found by its text as a user reads it, and tapping it (a list row included).
 */
public final class Screen {
    private Screen() {
    }

    /** The shown text view whose text is exactly the given one, or null. */
    public static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All shown, non-empty texts below v, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The address of the page the activity's web view loaded. */
    public static String pageUrl(Activity a) {
        return ((X5WebView) a.findViewById(R.id.mWebView)).getUrl();
    }

    /** Runs the main looper until the activity shows the text. */
    public static void waitFor(final Activity a, final String text) throws Exception {
        PortalTestCase.waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(a.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Waits for the text, then taps it: an item of a list view, or the nearest view that takes clicks. */
    public static void tap(Activity a, String text) throws Exception {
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
}
