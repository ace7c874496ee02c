/*
 * Runs the phone-verification step of password recovery by extending FindPsdPhoneFragment and
 * doing its wiring at runtime. onCreate reads the arguments into _phone, _name and _id and
 * registers this instance for view notifications. onViewCreated then binds phone, getCode and
 * code, attaches the click handlers and calls setViews. startSendMsg and subData run their
 * superclass bodies on a background executor. handleCode and handleData run theirs on the UI
 * thread, so a background result can safely update views.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindPsdPhoneFragment_ extends FindPsdPhoneFragment implements HasViews, OnViewChangedListener {

    /**
     * These argument keys must match the literal strings that callers put into the bundle by hand,
     * as FindPsdWayFragment.next does with "_phone", "_name" and "_id".
     */
    public final static String PHONE_ARG = "_phone";
    public final static String NAME_ARG = "_name";
    public final static String ID_ARG = "_id";
    /**
     * Belongs to this instance only; it holds the listener registered during onCreate and is fired
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ attaches to
        // it; restoring the previous notifier afterwards keeps later registrations from landing
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any lookup then yields null
        // and the null checks in onViewChanged skip those listeners.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority; only when it returns null is
        // fragment_findpsd_phone inflated, unattached, for the fragment manager to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_findpsd_phone, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view hierarchy; onViewChanged assigns the fields
        // again when a new view is created.
        contentView_ = null;
        phone = null;
        getCode = null;
        code = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the argument fields are already set when the superclass
        // lifecycle code runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the registered listener, this fragment, now that contentView_
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view ID missing from the layout leaves its field null.
        phone = ((TextView) hasViews.internalFindViewById(R.id.phone));
        getCode = ((Button) hasViews.internalFindViewById(R.id.getCode));
        code = ((EditText) hasViews.internalFindViewById(R.id.code));
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindPsdPhoneFragment_.this.next(view);
                }
            });
        }
        if (getCode != null) {
            getCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindPsdPhoneFragment_.this.getCode(view);
                }
            });
        }
        // Called last, so setViews sees the bound fields and the click handlers already in place.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is read only if present; a missing key leaves the field at its default,
            // null for the strings and 0 for _id.
            if (args_.containsKey(PHONE_ARG)) {
                _phone = args_.getString(PHONE_ARG);
            }
            if (args_.containsKey(NAME_ARG)) {
                _name = args_.getString(NAME_ARG);
            }
            if (args_.containsKey(ID_ARG)) {
                _id = args_.getInt(ID_ARG);
            }
        }
    }

    @Override
    void handleCode(final String res) {
        // Background work calls this method; the zero delay runs the superclass handler on the
        // main thread as soon as possible, where it may touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FindPsdPhoneFragment_.super.handleCode(res);
            }
        }, 0L);
    }

    @Override
    void handleData(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FindPsdPhoneFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void startSendMsg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // A failure is passed to the default uncaught-exception handler instead of being
                // lost inside the executor task.
                try {
                    FindPsdPhoneFragment_.super.startSendMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void subData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FindPsdPhoneFragment_.super.subData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in a bundle and attaches them in build; each setter returns this for
     * chaining, e.g. builder()._phone(p)._id(3).build().
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FindPsdPhoneFragment> {

        @Override
        public FindPsdPhoneFragment build() {
            FindPsdPhoneFragment_ fragment_ = new FindPsdPhoneFragment_();
            // The arguments are set before the fragment is returned, so they are in place before
            // it is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ _phone(String _phone) {
            args.putString(PHONE_ARG, _phone);
            return this;
        }

        public FragmentBuilder_ _name(String _name) {
            args.putString(NAME_ARG, _name);
            return this;
        }

        public FragmentBuilder_ _id(int _id) {
            args.putInt(ID_ARG, _id);
            return this;
        }
    }
}
