/*
 * Extends EX8ArticlesListFragment and wires in the annotations. In onCreate it reads the fragment
 * arguments; it inflates fragment_item_list, binds the list view and calls setUp once the view
 * exists. loadData is sent to a background executor, and the four UI methods are posted to the
 * main thread. FragmentBuilder_ writes the arguments into a Bundle under the same keys that
 * injectFragmentArguments_ reads back.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;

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

    public static final String ID_ARG = "id";
    public static final String QUERY_ARG = "query";
    public static final String TYPE_ARG = "type";
    public static final String URL_ARG = "url";
    /**
     * Collects this fragment as a view listener during onCreate, then fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so registerOnViewChangedListener registers
        // with this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are filled before the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_item_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With list cleared, an updateList that arrives after the view is gone only logs a
        // warning.
        list = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every onViewCreated, so setUp, with its cache read and a new load, repeats each
        // time the view is recreated.
        list = ((XRecyclerView) hasViews.findViewById(R.id.list));
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys missing from the bundle leave a field at its default: null for url and query, 0 for
        // id and type.
        if (args_!= null) {
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
            if (args_.containsKey("query")) {
                query = args_.getString("query");
            }
            if (args_.containsKey("id")) {
                id = args_.getInt("id");
            }
            if (args_.containsKey("type")) {
                type = args_.getInt("type");
            }
        }
    }

    @Override
    void setArticles(final List<Article> list) {
        // Each UI method posts its body to the main thread with zero delay and an empty id.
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
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EX8ArticlesListFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any Throwable from the load goes to the default uncaught-exception handler
                    // rather than being lost in the executor.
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
            // The chained setters fill args, so they must be called before build for the values to
            // reach the fragment.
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
