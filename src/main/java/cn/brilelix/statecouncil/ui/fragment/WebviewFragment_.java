/*
 * Wires the web fragment into the fragment lifecycle: it copies the Bundle arguments into the
 * fields, binds views, inflates the menu and routes item clicks, and moves `submitMsg` onto a
 * background executor while `loadError` and `refreshWebView` run on the main thread. The order
 * matters. `onCreate` installs this instance's notifier, and `init_` loads preferences, reads the
 * arguments and registers for view changes before `super.onCreate`. `onViewCreated` then fires the
 * notifier, which binds the views and calls `setViews`. `FragmentBuilder_` fills the argument
 * Bundle under the same keys that `injectFragmentArguments_` reads.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;
import cn.brilelix.statecouncil.util.Prefs_;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebviewFragment_
    extends WebviewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys match the field names and the TITLE, URL, IMG and DATE constants of the parent
     * class.
     */
    public final static String TITLE_ARG = "_title";
    public final static String URL_ARG = "_url";
    public final static String IMG_ARG = "_img";
    public final static String DATE_ARG = "_date";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration done in `init_` land in this instance's notifier. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so binding then yields null
        // views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the fixed layout when the parent class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Views are nulled so that later web callbacks, such as the progress check, see null
        // instead of a detached view.
        super.onDestroyView();
        contentView_ = null;
        mWebView = null;
        progressbar = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this call, the menu callbacks below would not run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, and it triggers `setViews`.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views must be bound before `setViews`, which uses mWebView right away.
        mWebView = ((X5WebView) hasViews.internalFindViewById(R.id.mWebView));
        progressbar = ((NumberProgressBar) hasViews.internalFindViewById(R.id.progressbar));
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing keys, or a missing Bundle, leave the fields null. An empty `_url` then shows an
        // error toast.
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                _title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                _url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(IMG_ARG)) {
                _img = args_.getString(IMG_ARG);
            }
            if (args_.containsKey(DATE_ARG)) {
                _date = args_.getString(DATE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.webview_menu, menu);
        // Assigned before the parent call, so the parent can set the favourite item's checked
        // state, icon and visibility.
        favouriteMenu = menu.findItem(R.id.action_favourite);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_share) {
            share();
        } else {
            if (itemId_ == R.id.action_favourite) {
                Favourite();
            } else {
                if (itemId_ == R.id.action_font) {
                    font();
                } else {
                    // Items other than these three go to the default handler.
                    result_ = super.onOptionsItemSelected(item);
                }
            }
        }
        return result_;
    }

    @Override
    void loadError() {
        // Posts the parent method to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebviewFragment_.super.loadError();
            }
        }
        , 0);
    }

    @Override
    void refreshWebView(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WebviewFragment_.super.refreshWebView(servData);
            }
        }
        , 0);
    }

    @Override
    void submitMsg(final String jsonData, final String url) {
        // Runs the parent method on a background thread. Any throwable is passed to the default
        // uncaught handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WebviewFragment_.super.submitMsg(jsonData, url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebviewFragment>
    {


        @Override
        public WebviewFragment build() {
            // The returned fragment is always this subclass, carrying the argument Bundle built by
            // the setter methods.
            WebviewFragment_ fragment_ = new WebviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ _title(String _title) {
            args.putString(TITLE_ARG, _title);
            return this;
        }

        public FragmentBuilder_ _url(String _url) {
            args.putString(URL_ARG, _url);
            return this;
        }

        public FragmentBuilder_ _img(String _img) {
            args.putString(IMG_ARG, _img);
            return this;
        }

        public FragmentBuilder_ _date(String _date) {
            args.putString(DATE_ARG, _date);
            return this;
        }

    }

}
