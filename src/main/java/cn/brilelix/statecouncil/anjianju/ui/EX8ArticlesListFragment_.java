/*
 * Extends EX8ArticlesListFragment to copy fragment arguments into its fields, bind the list view
 * and call setUp once a view exists, and move the marked methods onto their threads. setArticles,
 * saveToRealm, updateNoDataView and updateList are posted to the UI thread with no delay, in the
 * order they are called, while loadData runs on BackgroundExecutor. builder() gathers arguments in
 * a Bundle, and build() creates this subclass so that onCreate injects them.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EX8ArticlesListFragment_
    extends EX8ArticlesListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys. The builder methods below put values under the same strings.
     */
    public static final String ID_ARG = "id";
    public static final String QUERY_ARG = "query";
    public static final String TYPE_ARG = "type";
    public static final String URL_ARG = "url";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers the listener, then restores the
        // previous one, so the registration goes to this fragment alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields are filled before the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, and then no lookup is
        // made.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if there is one. Otherwise the list layout is
        // inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_item_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing list lets UI tasks that arrive after the view is gone see null, which
        // updateList checks for.
        list = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the list is bound and setUp runs each time a new view is
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((XRecyclerView) hasViews.findViewById(R.id.list));
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys that are absent leave the field defaults: null for url and query, and 0 for id and
        // type.
        if (args_ != null) {
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(QUERY_ARG)) {
                query = args_.getString(QUERY_ARG);
            }
            if (args_.containsKey(ID_ARG)) {
                id = args_.getInt(ID_ARG);
            }
            if (args_.containsKey(TYPE_ARG)) {
                type = args_.getInt(TYPE_ARG);
            }
        }
    }

    @Override
    void setArticles(final List<Article> articleList) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EX8ArticlesListFragment_.super.setArticles(articleList);
            }
        }, 0L);
    }

    @Override
    void saveToRealm() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EX8ArticlesListFragment_.super.saveToRealm();
            }
        }, 0L);
    }

    @Override
    void updateNoDataView(final int isVisible) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EX8ArticlesListFragment_.super.updateNoDataView(isVisible);
            }
        }, 0L);
    }

    @Override
    public void updateList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EX8ArticlesListFragment_.super.updateList();
            }
        }, 0L);
    }

    @Override
    public void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EX8ArticlesListFragment_.super.loadData();
                } catch (Throwable e) {
                    // Anything thrown in the background task is passed to the thread's default
                    // uncaught-exception handler instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EX8ArticlesListFragment>
    {


        @Override
        public EX8ArticlesListFragment build() {
            // Builds this subclass, not the base class, so that argument injection and thread
            // routing apply.
            EX8ArticlesListFragment_ fragment_ = new EX8ArticlesListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

        public FragmentBuilder_ query(String query) {
            args.putString("query", query);
            return this;
        }

        public FragmentBuilder_ id(int id) {
            args.putInt("id", id);
            return this;
        }

        public FragmentBuilder_ type(int type) {
            args.putInt("type", type);
            return this;
        }

    }

}
