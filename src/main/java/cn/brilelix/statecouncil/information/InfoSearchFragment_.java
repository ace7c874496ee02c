/*
 * Extends InfoSearchFragment to supply what its annotations ask for: arguments are copied into
 * fields in onCreate and the layout is inflated. Once the view exists, the widgets are looked up,
 * the click handlers attached and setUp called. loadData is overridden to run the parent's version
 * on a background executor, and the UI-thread methods post the parent's versions to the main
 * thread, so calls made inside InfoSearchFragment reach these overrides. A nested builder creates
 * the fragment with its arguments.
 */
package cn.brilelix.statecouncil.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoContent;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfoSearchFragment_
    extends InfoSearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; InfoSearchActivity uses the
     * same literal keys, though it sets no className.
     */
    public final static String ORGAN_ID_ARG = "organId";
    public final static String CLASS_ID_ARG = "classId";
    public final static String CAT_ID_ARG = "catId";
    public final static String CLASS_NAME_ARG = "className";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ runs, so the registration inside it
        // lands here; then the previous notifier is put back for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and the options-menu flag are in
        // place before the parent's creation logic.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups return null then.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The search layout is inflated only when the superclass returned no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed views be freed; a late updateList then
        // finds list null and skips the indicator calls.
        contentView_ = null;
        list = null;
        lyCondition = null;
        btnOk = null;
        etKeyword = null;
        etFileNum = null;
        etOrganName = null;
        tvStartDate = null;
        tvEndDate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, which init_ registered with this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoSearchFragment_.FragmentBuilder_ builder() {
        return new InfoSearchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list = ((XRecyclerView) hasViews.internalFindViewById(R.id.list));
        lyCondition = ((LinearLayout) hasViews.internalFindViewById(R.id.info_search_condition));
        btnOk = ((Button) hasViews.internalFindViewById(R.id.info_search_ok));
        etKeyword = ((EditText) hasViews.internalFindViewById(R.id.info_search_keyword));
        etFileNum = ((EditText) hasViews.internalFindViewById(R.id.info_search_fileNum));
        etOrganName = ((EditText) hasViews.internalFindViewById(R.id.info_search_orginName));
        tvStartDate = ((TextView) hasViews.internalFindViewById(R.id.info_search_startDate));
        tvEndDate = ((TextView) hasViews.internalFindViewById(R.id.info_search_endDate));
        // Each click handler is attached only if its view was found in the layout.
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.ok();
                }

            });
        }
        if (tvStartDate!= null) {
            tvStartDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.startDate();
                }

            });
        }
        if (tvEndDate!= null) {
            tvEndDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfoSearchFragment_.this.endDate();
                }

            });
        }
        // setUp is called last because it uses tvStartDate, tvEndDate, list and lyCondition, which
        // must be bound first.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing keys leave the defaults: organId and className null, classId and catId 0, which
        // puts the parent into form-first mode.
        if (args_!= null) {
            if (args_.containsKey(ORGAN_ID_ARG)) {
                organId = ((Long) args_.getSerializable(ORGAN_ID_ARG));
            }
            if (args_.containsKey(CLASS_ID_ARG)) {
                classId = args_.getInt(CLASS_ID_ARG);
            }
            if (args_.containsKey(CAT_ID_ARG)) {
                catId = args_.getInt(CAT_ID_ARG);
            }
            if (args_.containsKey(CLASS_NAME_ARG)) {
                className = args_.getString(CLASS_NAME_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the parent's onCreateOptionsMenu, which looks up the search
        // item in it.
        inflater.inflate(R.menu.info_theme_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    void setContents(final List<InfoContent> list) {
        // Each UI-thread method posts to the main thread with no delay; loadData calls setContents
        // before updateList, so the list is refilled before it is redrawn.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.setContents(list);
            }

        }
        , 0);
    }

    @Override
    void showToast(final String desc) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.showToast(desc);
            }

        }
        , 0);
    }

    @Override
    void updateNoDataView(final int isVisible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.updateNoDataView(isVisible);
            }

        }
        , 0);
    }

    @Override
    public void updateList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.updateList();
            }

        }
        , 0);
    }

    @Override
    void loadData() {
        // Runs the parent's loadData on a background executor, so the blocking request never runs
        // on the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    InfoSearchFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any failure, including runtime errors from parsing, is passed to the default
                    // uncaught-exception handler rather than being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InfoSearchFragment_.FragmentBuilder_, InfoSearchFragment>
    {


        @Override
        public InfoSearchFragment build() {
            // build creates this subclass rather than InfoSearchFragment, so the argument
            // injection and threading above apply.
            InfoSearchFragment_ fragment_ = new InfoSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the key that injectFragmentArguments_ reads and
         * returns the builder for chaining.
         */
        public InfoSearchFragment_.FragmentBuilder_ organId(Long organId) {
            args.putSerializable(ORGAN_ID_ARG, organId);
            return this;
        }

        public InfoSearchFragment_.FragmentBuilder_ classId(int classId) {
            args.putInt(CLASS_ID_ARG, classId);
            return this;
        }

        public InfoSearchFragment_.FragmentBuilder_ catId(int catId) {
            args.putInt(CAT_ID_ARG, catId);
            return this;
        }

        public InfoSearchFragment_.FragmentBuilder_ className(String className) {
            args.putString(CLASS_NAME_ARG, className);
            return this;
        }

    }

}
