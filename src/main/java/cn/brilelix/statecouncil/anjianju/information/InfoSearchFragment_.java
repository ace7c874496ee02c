/*
 * Extends InfoSearchFragment to bind its layout views, read its arguments and run several of its
 * methods on the right thread. In onCreate the instance registers itself with its own notifier and
 * copies Bundle arguments into inherited fields before the parent's onCreate runs. After
 * onViewCreated the notifier calls onViewChanged, which looks up the views, attaches click
 * handlers and finally calls setUp. setContents, showToast, updateNoDataView and updateList are
 * posted to the main thread, while loadData runs on a background executor. FragmentBuilder_ writes
 * arguments under the same keys that injectFragmentArguments_ reads.
 */
package cn.brilelix.statecouncil.anjianju.information;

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

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoContent;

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
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them. Renaming one side alone silently drops that value.
     */
    public final static String ORGAN_ID_ARG = "organId";
    public final static String CLASS_ID_ARG = "classId";
    public final static String CAT_ID_ARG = "catId";
    public final static String ORGAN_NAME_ARG = "organName";
    public final static String CLASS_NAME_ARG = "className";
    /**
     * Root view returned from onCreateView. findViewById searches only inside it, and
     * onDestroyView clears it.
     */
    private View contentView_;
    /**
     * Per-instance notifier. onCreate makes it the current one so that the registration in init_
     * attaches this fragment to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the previous one. The
        // previous one is restored at the end of the method so that later components are not
        // registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are filled and the options-menu
        // flag is set by the time the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView this returns null instead of throwing, so
        // view lookups at those times yield null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. fragment_info_search is inflated only when the
        // parent returns null, with attachToRoot false because the fragment manager adds the view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound widget lets the old view hierarchy be collected while
        // the fragment instance lives on. onViewChanged fills these fields again when a new view
        // is created.
        contentView_ = null;
        list = null;
        lyCondition = null;
        btnOk = null;
        etKeyword = null;
        etFileNum = null;
        tvOrganName = null;
        tvStartDate = null;
        tvEndDate = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to this instance's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the HasViews source, so the lookups go
        // through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfoSearchFragment_.FragmentBuilder_ builder() {
        return new InfoSearchFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the layout. A cast fails only when a
        // view of another type carries the id.
        list = ((XRecyclerView) hasViews.findViewById(R.id.list));
        lyCondition = ((LinearLayout) hasViews.findViewById(R.id.info_search_condition));
        btnOk = ((Button) hasViews.findViewById(R.id.info_search_ok));
        etKeyword = ((EditText) hasViews.findViewById(R.id.info_search_keyword));
        etFileNum = ((EditText) hasViews.findViewById(R.id.info_search_fileNum));
        tvOrganName = ((TextView) hasViews.findViewById(R.id.info_search_orginName));
        tvStartDate = ((TextView) hasViews.findViewById(R.id.info_search_startDate));
        tvEndDate = ((TextView) hasViews.findViewById(R.id.info_search_endDate));
        {
            // The null check lets the layout omit a clickable view; the handler is then simply not
            // attached.
            View view = hasViews.findViewById(R.id.info_search_ok);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Each click handler delegates to the parent's method: ok here, then
                        // startDate and endDate below.
                        InfoSearchFragment_.this.ok();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.info_search_startDate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InfoSearchFragment_.this.startDate();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.info_search_endDate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        InfoSearchFragment_.this.endDate();
                    }

                }
                );
            }
        }
        // setUp runs last, so every view field and click handler is already in place when it
        // starts.
        setUp();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present are copied, so a missing key leaves the field at its current
        // value. For example, a builder given only organId and organName leaves classId and catId
        // untouched.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ORGAN_ID_ARG)) {
                // organId travels as a Serializable, so it arrives as a Long object rather than a
                // primitive.
                organId = ((Long) args_.getSerializable(ORGAN_ID_ARG));
            }
            if (args_.containsKey(CLASS_ID_ARG)) {
                classId = args_.getInt(CLASS_ID_ARG);
            }
            if (args_.containsKey(CAT_ID_ARG)) {
                catId = args_.getInt(CAT_ID_ARG);
            }
            if (args_.containsKey(ORGAN_NAME_ARG)) {
                organName = args_.getString(ORGAN_NAME_ARG);
            }
            if (args_.containsKey(CLASS_NAME_ARG)) {
                className = args_.getString(CLASS_NAME_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items from info_theme_menu are added before the parent's own menu handling runs.
        inflater.inflate(R.menu.info_theme_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    void setContents(final List<InfoContent> contents) {
        // Posts the parent's setContents to the main thread so that it can touch views. The caller
        // does not wait for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.setContents(contents);
            }

        }, 0L);
    }

    @Override
    void showToast(final String desc) {
        // Posted to the main thread because a Toast is shown from there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.showToast(desc);
            }

        }, 0L);
    }

    @Override
    void updateNoDataView(final int isVisible) {
        // The visibility change is made on the main thread, where views may be modified.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.updateNoDataView(isVisible);
            }

        }, 0L);
    }

    @Override
    public void updateList() {
        // The list update goes to the main thread so the adapter is notified there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                InfoSearchFragment_.super.updateList();
            }

        }, 0L);
    }

    @Override
    void loadData() {
        // The parent's loadData runs off the main thread, so a caller on the main thread returns
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InfoSearchFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failure in the task is reported like an uncaught crash rather than lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects arguments in args, with each setter returning this for chaining. build creates this
     * subclass, not the parent, so the view binding and thread dispatch apply.
     */
    @SuppressWarnings("unchecked")
    public static class FragmentBuilder_
        extends FragmentBuilder<InfoSearchFragment_.FragmentBuilder_, InfoSearchFragment>
    {


        @Override
        public InfoSearchFragment build() {
            InfoSearchFragment_ fragment_ = new InfoSearchFragment_();
            // The arguments are set before the fragment is attached, so injectFragmentArguments_
            // finds them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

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

        public InfoSearchFragment_.FragmentBuilder_ organName(String organName) {
            args.putString(ORGAN_NAME_ARG, organName);
            return this;
        }

        public InfoSearchFragment_.FragmentBuilder_ className(String className) {
            args.putString(CLASS_NAME_ARG, className);
            return this;
        }

    }

}
