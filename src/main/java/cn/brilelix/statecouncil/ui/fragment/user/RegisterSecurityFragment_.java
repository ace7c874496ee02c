/*
 * Adds view lookup, argument injection, preference setup and thread dispatch to the
 * security-question screen. On creation it builds the preferences helper, registers with its own
 * notifier and copies seven string arguments into fields. After the view exists, onViewCreated
 * fires the notifier, and onViewChanged assigns the question and answer inputs and wires the
 * submit button. subData runs on a background executor and handleData is queued onto the main
 * thread, each delegating to the superclass body. The nested builder fills a Bundle with the seven
 * strings for a new instance.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterSecurityFragment_
        extends RegisterSecurityFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The builder setters use these same keys as literals, so both places must change together.
     */
    public static final String CODE_ARG = "code";
    public static final String OPEN_ID_ARG = "openId";
    public static final String PHONE_ARG = "phone";
    public static final String PLATFORM_ARG = "platform";
    public static final String PWD_ARG = "pwd";
    public static final String USER_ID_ARG = "userId";
    public static final String USER_NAME_ARG = "userName";
    /**
     * Null before onCreateView and after onDestroyView, and internalFindViewById returns null in
     * both windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier swap routes the registration in init_ to this fragment's own
        // notifier and is undone afterwards; init_ precedes super.onCreate so arguments and
        // preferences exist during it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returns no view; attachToRoot is false because the
            // fragment manager adds the view.
            contentView_ = inflater.inflate(R.layout.fragment_register_security, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only the two inputs are released; the argument fields and preferences stay set for the
        // life of the instance.
        question = null;
        answer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is usable here because onCreate runs after the fragment is attached.
        myPrefs = new Prefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated means the bindings happen once the base class has seen
        // the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        question = (EditText) hasViews.internalFindViewById(R.id.question);
        answer = (EditText) hasViews.internalFindViewById(R.id.answer);
        // Missing ids yield null and the listener is then skipped; unlike the other screens, no
        // after-views method is called here.
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterSecurityFragment_.this.submit(view);
                }

            });
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // An absent key leaves its field unchanged; with no arguments at all, every field stays
        // null and is posted as null.
        if (args != null) {
            if (args.containsKey(USER_ID_ARG)) {
                userId = args.getString(USER_ID_ARG);
            }
            if (args.containsKey(PHONE_ARG)) {
                phone = args.getString(PHONE_ARG);
            }
            if (args.containsKey(CODE_ARG)) {
                code = args.getString(CODE_ARG);
            }
            if (args.containsKey(USER_NAME_ARG)) {
                userName = args.getString(USER_NAME_ARG);
            }
            if (args.containsKey(PWD_ARG)) {
                pwd = args.getString(PWD_ARG);
            }
            if (args.containsKey(PLATFORM_ARG)) {
                platform = args.getString(PLATFORM_ARG);
            }
            if (args.containsKey(OPEN_ID_ARG)) {
                openId = args.getString(OPEN_ID_ARG);
            }
        }
    }

    @Override
    void handleData(final String servData) {
        // Queues the superclass body on the main thread with zero delay so a background reply can
        // update views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterSecurityFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void subData() {
        // Runs the network call off the main thread; any Throwable goes to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RegisterSecurityFragment_.super.subData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RegisterSecurityFragment> {

        @Override
        public RegisterSecurityFragment build() {
            // Returns the generated subclass so its lifecycle hooks run; arguments must all be set
            // before this call.
            RegisterSecurityFragment_ fragment_ = new RegisterSecurityFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ userId(String userId) {
            args.putString("userId", userId);
            return this;
        }

        public FragmentBuilder_ phone(String phone) {
            args.putString("phone", phone);
            return this;
        }

        public FragmentBuilder_ code(String code) {
            args.putString("code", code);
            return this;
        }

        public FragmentBuilder_ userName(String userName) {
            args.putString("userName", userName);
            return this;
        }

        public FragmentBuilder_ pwd(String pwd) {
            args.putString("pwd", pwd);
            return this;
        }

        public FragmentBuilder_ platform(String platform) {
            args.putString("platform", platform);
            return this;
        }

        public FragmentBuilder_ openId(String openId) {
            args.putString("openId", openId);
            return this;
        }

    }

}
