package cn.brilelix.statecouncil.ui;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;

/** Finding and touching views as a user would: drawer rows, list rows by their text, the page's web view. */
public final class Views {

    /** Opens the drawer of the main screen and taps one of its rows. */
    public static void tapDrawerRow(Activity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.findViewById(id).performClick();
    }

    /** The shown TextView under root whose text is text, after the shown lists are laid out; null if none. */
    public static TextView find(View root, String text) {
        if (root instanceof RecyclerView && root.isShown()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 360, 10000);
        }
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows text: the nearest view up from it that takes clicks. */
    public static void tapRow(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The system web view under the page's X5WebView (TBS falls back to it here). */
    public static android.webkit.WebView webView(View root) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) root.findViewById(R.id.mWebView)).getView();
    }
}
