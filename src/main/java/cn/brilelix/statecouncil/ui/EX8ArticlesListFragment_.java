/*
 * Subclass that connects EX8ArticlesListFragment to the fragment lifecycle and moves its annotated
 * methods onto threads. onCreate reads the url, query, id and type arguments from the Bundle.
 * onCreateView provides the fragment_item_list view, and onViewCreated then finds the list view
 * and calls setUp. setArticles, saveToRealm, updateNoDataView and updateList post the parent body
 * to the UI thread, while loadData runs it on a background executor. FragmentBuilder_ stores the
 * four arguments in a Bundle and returns a new instance that carries them.
 */
package cn.brilelix.statecouncil.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;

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

    public final static String TYPE_ARG = "type";
    public final static String ID_ARG = "id";
    public final static String QUERY_ARG = "query";
    public final static String URL_ARG = "url";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while init_ runs, so registerOnViewChangedListener attaches
        // the fragment to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view
        // to search.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as it is; only when the parent returns null is the
        // layout inflated here.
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
        // Clearing list lets updateList detect a destroyed view and only log.
        list = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only from this point, so the list lookup and setUp wait until here and
        // run again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((XRecyclerView) hasViews.internalFindViewById(R.id.list));
        setUp();
    }

    private void injectFragmentArguments_() {
        // A missing key leaves its field at the default, null for url and query and 0 for id and
        // type; for example, a builder given only url and id loads without keywords.
        Bundle args_ = getArguments();
        if (args_!= null) {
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
    void setArticles(final List<Article> list) {
        // The parent method runs as a task posted to the main thread with no delay, so it may
        // touch views and the adapter's list.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EX8ArticlesListFragment_.super.setArticles(list);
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
        // The parent body runs on the background executor, so the blocking execute() call in it
        // never runs on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    EX8ArticlesListFragment_.super.loadData();
                } catch (Throwable e) {
                    // A failure inside the background task is passed to the default
                    // uncaught-exception handler on the worker thread.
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
            // The arguments are attached before the fragment is returned, so
            // injectFragmentArguments_ finds them in onCreate.
            EX8ArticlesListFragment_ fragment_ = new EX8ArticlesListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ query(String query) {
            args.putString(QUERY_ARG, query);
            return this;
        }

        public FragmentBuilder_ id(int id) {
            args.putInt(ID_ARG, id);
            return this;
        }

        public FragmentBuilder_ type(int type) {
            args.putInt(TYPE_ARG, type);
            return this;
        }

    }

}
