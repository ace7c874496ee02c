/*
 * Subclass of InfoSearchFragment that supplies its view lookup, argument injection, click wiring
 * and threading. During onCreate it installs its own OnViewChangedNotifier so that init_ registers
 * this fragment as a listener and copies the Bundle arguments into the parent's fields.
 * onCreateView inflates the search layout if the parent returns no view, and onViewCreated fires
 * the notifier, so onViewChanged binds the eight view fields, attaches click handlers and calls
 * setUp. The overrides of setContents, showToast, updateNoDataView and updateList post the
 * parent's method to the UI thread, while loadData runs the parent's loading on a background
 * executor. FragmentBuilder_ packs the five arguments into a Bundle under the same keys that
 * injection reads back.
 */
package cn.brilelix.statecouncil.chuzhous.information;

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

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoContent;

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
     * Bundle keys used by FragmentBuilder_ to write arguments and by injectFragmentArguments_ to
     * read them, so a key changed here changes both sides.
     */
    public static final String CAT_ID_ARG = "catId";
    public static final String CLASS_ID_ARG = "classId";
    public static final String CLASS_NAME_ARG = "className";
    public static final String ORGAN_ID_ARG = "organId";
    public static final String ORGAN_NAME_ARG = "organName";
    /**
     * Notifier owned by this instance; it is installed as the global notifier only while onCreate
     * runs, so registration lands here, and it is fired later from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; findViewById searches under it, and onDestroyView clears it.
     */
    private View contentView_;

    public InfoSearchFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is kept and restored after super.onCreate, so only the
        // registration in init_ goes to this fragment's notifier and the global one is left as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView or after onDestroyView, which leaves each field null in
     * onViewChanged and skips the matching click listener.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent takes priority; only when it returns null is
        // fragment_info_search inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_info_search, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // The view fields are cleared after super so that the fragment instance, which can outlive
        // its view, does not hold the destroyed view hierarchy.
        super.onDestroyView();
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
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this call the fragment's onCreateOptionsMenu below is not called.
        setHasOptionsMenu(true);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the HasViews source, after the parent's
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through findViewById above, so a missing id gives null rather than an
        // exception; a cast still fails if an id belongs to a view of another type.
        list = ((XRecyclerView) hasViews.findViewById(R.id.list));
        lyCondition = ((LinearLayout) hasViews.findViewById(R.id.info_search_condition));
        btnOk = ((Button) hasViews.findViewById(R.id.info_search_ok));
        etKeyword = ((EditText) hasViews.findViewById(R.id.info_search_keyword));
        etFileNum = ((EditText) hasViews.findViewById(R.id.info_search_fileNum));
        tvOrganName = ((TextView) hasViews.findViewById(R.id.info_search_orginName));
        tvStartDate = ((TextView) hasViews.findViewById(R.id.info_search_startDate));
        tvEndDate = ((TextView) hasViews.findViewById(R.id.info_search_endDate));
        // Listeners are attached only to views that exist, and each one calls the parent's ok,
        // startDate or endDate.
        if (btnOk!= null) {
            btnOk.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    InfoSearchFragment_.this.ok();
                }

            });
        }
        if (tvStartDate!= null) {
            tvStartDate.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    InfoSearchFragment_.this.startDate();
                }

            });
        }
        if (tvEndDate!= null) {
            tvEndDate.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    InfoSearchFragment_.this.endDate();
                }

            });
        }
        // setUp runs last, once every view field and listener is in place.
        this.setUp();
    }

    /**
     * A field is assigned only when its key is present, so absent keys keep the parent's initial
     * values. organId is read as a Serializable Long, so it can be null, while classId and catId
     * are read as primitive ints.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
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
            if (args_.containsKey(ORGAN_NAME_ARG)) {
                organName = args_.getString(ORGAN_NAME_ARG);
            }
            if (args_.containsKey(CLASS_NAME_ARG)) {
                className = args_.getString(CLASS_NAME_ARG);
            }
        }
    }

    /**
     * The info_theme_menu items are inflated before the parent adds its own.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.info_theme_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * This override and the next three wrap the parent's method in a Runnable posted to the UI
     * thread with no delay, so code on a background thread can call them; the final parameters are
     * captured by the Runnable.
     */
    void setContents(final List<InfoContent> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InfoSearchFragment_.super.setContents(list);
            }

        }, 0);
    }

    void showToast(final String desc) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InfoSearchFragment_.super.showToast(desc);
            }

        }, 0);
    }

    void updateNoDataView(final int isVisible) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InfoSearchFragment_.super.updateNoDataView(isVisible);
            }

        }, 0);
    }

    public void updateList() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                InfoSearchFragment_.super.updateList();
            }

        }, 0);
    }

    /**
     * Queues the parent's loadData on a background thread and returns at once. Any Throwable it
     * throws is passed to the default uncaught-exception handler.
     */
    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    InfoSearchFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Chained setters write into the builder's args Bundle, and build attaches that Bundle to a
     * new subclass instance, so the fields are filled in when the fragment's onCreate runs.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, InfoSearchFragment>
    {


        @Override
        public InfoSearchFragment build() {
            InfoSearchFragment_ fragment_ = new InfoSearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Example: builder().organId(5L).catId(2).build() gives a fragment whose onCreate sets
         * organId to 5 and catId to 2, leaving classId and both names unchanged.
         */
        public FragmentBuilder_ organId(Long organId) {
            args.putSerializable(ORGAN_ID_ARG, organId);
            return this;
        }

        public FragmentBuilder_ classId(int classId) {
            args.putInt(CLASS_ID_ARG, classId);
            return this;
        }

        public FragmentBuilder_ catId(int catId) {
            args.putInt(CAT_ID_ARG, catId);
            return this;
        }

        public FragmentBuilder_ organName(String organName) {
            args.putString(ORGAN_NAME_ARG, organName);
            return this;
        }

        public FragmentBuilder_ className(String className) {
            args.putString(CLASS_NAME_ARG, className);
            return this;
        }

    }

}
