/*
 * Subclass of UserInfoPhoneFragment that supplies the wiring its annotations ask for. It reads
 * userPhone, name and id from the arguments bundle, inflates the layout, and looks up getCode,
 * phone and code. It then attaches the click listeners and calls setViews. It also runs handleCode
 * and handleData on the main thread, and startSendMsg and subData on a background executor.
 * builder().userPhone(...).name(...).id(...).build() yields an instance whose arguments
 * injectFragmentArguments_ reads back in onCreate.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.brilelix.statecouncil.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoPhoneFragment_
    extends UserInfoPhoneFragment
    implements HasViews, OnViewChangedListener
{

    public final static String USER_PHONE_ARG = "userPhone";
    public final static String NAME_ARG = "name";
    public final static String ID_ARG = "id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ runs, so the static
        // registerOnViewChangedListener call registers on it. The previous notifier is restored
        // afterwards, so the swap does not outlast onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the fields are already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why each lookup in
        // onViewChanged is treated as possibly null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own layout is inflated only when the superclass supplies no view.
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_userinfo_phone, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and the bound widgets after teardown lets late callbacks, such as the
        // timer ticks in onRunningTimer, see null instead of a dead view.
        this.contentView_ = null;
        getCode = null;
        phone = null;
        code = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so binding happens on every view creation, not
        // only the first.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        getCode = ((Button) hasViews.internalFindViewById(R.id.getCode));
        phone = ((EditText) hasViews.internalFindViewById(R.id.phone));
        code = ((EditText) hasViews.internalFindViewById(R.id.code));
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoPhoneFragment_.this.submit(view);
                }

            });
        }
        if (getCode!= null) {
            getCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoPhoneFragment_.this.getCode(view);
                }

            });
        }
        // setViews is called last so it sees the bound views. Because it runs on each view
        // creation, a recreated view gets a new TimerHelper and UserServer.
        setViews();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle are copied, and absent ones keep Java defaults. For
        // example, builder().id(7).build() gives id 7 and leaves userPhone and name null.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(USER_PHONE_ARG)) {
                userPhone = args_.getString(USER_PHONE_ARG);
            }
            if (args_.containsKey(NAME_ARG)) {
                name = args_.getString(NAME_ARG);
            }
            if (args_.containsKey(ID_ARG)) {
                id = args_.getInt(ID_ARG);
            }
        }
    }

    @Override
    void handleCode(final String res) {
        // The superclass body is posted to the main thread with no delay. This lets background
        // callers such as startSendMsg and subData call the method directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserInfoPhoneFragment_.super.handleCode(res);
            }
        }
        , 0);

    }

    @Override
    void handleData(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserInfoPhoneFragment_.super.handleData(servData);
            }
        }
        , 0);

    }

    @Override
    void startSendMsg() {
        // The superclass body runs on the background executor. Any Throwable is handed to the
        // default uncaught-exception handler rather than being dropped inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserInfoPhoneFragment_.super.startSendMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void subData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserInfoPhoneFragment_.super.subData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UserInfoPhoneFragment>
    {


        @Override
        public UserInfoPhoneFragment build() {
            UserInfoPhoneFragment_ fragment_ = new UserInfoPhoneFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ userPhone(String userPhone) {
            args.putString(USER_PHONE_ARG, userPhone);
            return this;
        }

        public FragmentBuilder_ name(String name) {
            args.putString(NAME_ARG, name);
            return this;
        }

        public FragmentBuilder_ id(int id) {
            args.putInt(ID_ARG, id);
            return this;
        }

    }

}
