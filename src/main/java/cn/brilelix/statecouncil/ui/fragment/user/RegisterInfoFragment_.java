/*
 * Adds view lookup, argument injection and thread dispatch to the registration-info screen. On
 * creation it registers with its own notifier and copies platform, openId and platNickName from
 * its arguments. After the view exists, onViewCreated fires that notifier, and onViewChanged
 * assigns the input fields, wires the next and checkCode buttons, then calls setViews. handleCode
 * is queued onto the main thread and startSendMsg runs on a background executor, each delegating
 * to the superclass body. The nested builder puts the three strings in a Bundle and gives it to a
 * new instance.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.brilelix.statecouncil.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterInfoFragment_
        extends RegisterInfoFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The builder setters repeat these keys as literals, so renaming one means changing both
     * places.
     */
    public static final String OPEN_ID_ARG = "openId";
    public static final String PLATFORM_ARG = "platform";
    public static final String PLAT_NICK_NAME_ARG = "platNickName";
    /**
     * Null before onCreateView and after onDestroyView, and internalFindViewById returns null in
     * both windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration inside init_ land on this fragment's
        // own notifier; restoring it keeps later components from binding here. init_ runs before
        // super.onCreate so argument fields are already set during it.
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
        // The layout is inflated only when the superclass gives no view, with attachToRoot false
        // because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_register_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Releasing view references lets the old hierarchy be freed while the instance lives on;
        // argument fields are kept.
        super.onDestroyView();
        contentView_ = null;
        userId = null;
        phone = null;
        code = null;
        userName = null;
        pwd = null;
        checkCode = null;
        codeLy = null;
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

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields null; the click wiring below skips null views.
        userId = (EditText) hasViews.internalFindViewById(R.id.userId);
        phone = (EditText) hasViews.internalFindViewById(R.id.phone);
        code = (EditText) hasViews.internalFindViewById(R.id.code);
        userName = (EditText) hasViews.internalFindViewById(R.id.userName);
        pwd = (EditText) hasViews.internalFindViewById(R.id.pwd);
        checkCode = (Button) hasViews.internalFindViewById(R.id.checkCode);
        codeLy = (LinearLayout) hasViews.internalFindViewById(R.id.codeLy);
        View view_next = hasViews.internalFindViewById(R.id.next);
        if (view_next != null) {
            view_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterInfoFragment_.this.next(view);
                }

            });
        }
        if (checkCode != null) {
            checkCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterInfoFragment_.this.checkCode(view);
                }

            });
        }
        // Called last so setViews sees every field already assigned.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // An absent key leaves its field as it was, e.g. arguments holding only openId keep
        // platform and platNickName unchanged.
        if (args != null) {
            if (args.containsKey(PLATFORM_ARG)) {
                platform = args.getString(PLATFORM_ARG);
            }
            if (args.containsKey(OPEN_ID_ARG)) {
                openId = args.getString(OPEN_ID_ARG);
            }
            if (args.containsKey(PLAT_NICK_NAME_ARG)) {
                platNickName = args.getString(PLAT_NICK_NAME_ARG);
            }
        }
    }

    @Override
    void handleCode(final String res) {
        // Queues the superclass body on the main thread with zero delay so it can touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RegisterInfoFragment_.super.handleCode(res);
            }
        }, 0L);
    }

    @Override
    void startSendMsg() {
        // Any Throwable from the superclass body goes to the default uncaught exception handler
        // rather than staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RegisterInfoFragment_.super.startSendMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, RegisterInfoFragment> {

        @Override
        public RegisterInfoFragment build() {
            RegisterInfoFragment_ fragment_ = new RegisterInfoFragment_();
            // Arguments are attached here, so every setter call must come before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ platform(String platform) {
            args.putString("platform", platform);
            return this;
        }

        public FragmentBuilder_ openId(String openId) {
            args.putString("openId", openId);
            return this;
        }

        public FragmentBuilder_ platNickName(String platNickName) {
            args.putString("platNickName", platNickName);
            return this;
        }

    }

}
