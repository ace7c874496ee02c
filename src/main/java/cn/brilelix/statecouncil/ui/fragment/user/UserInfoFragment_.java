/*
 * Adds view lookup and thread dispatch to the member-info screen. On creation it registers with
 * its own notifier. After the view exists, onViewCreated fires that notifier, and onViewChanged
 * assigns five views, wires the four edit rows and the logout button, then calls setViews, which
 * loads and shows the stored member. logoff runs on a background executor and handleData is queued
 * onto the main thread, each delegating to the superclass body. The nested builder takes no
 * options and only makes a new instance with an empty argument Bundle.
 */
package cn.brilelix.statecouncil.ui.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoFragment_
        extends UserInfoFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Null before onCreateView and after onDestroyView; internalFindViewById returns null during
     * those times.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier swap routes the registration in init_ to this fragment's own
        // notifier and is undone once super.onCreate returns.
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
        // The layout is inflated only when the superclass gives no view; attachToRoot is false
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_userinfo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these references lets the old view hierarchy be freed while the fragment
        // instance stays alive.
        contentView_ = null;
        userId = null;
        name = null;
        sex = null;
        phone = null;
        container = null;
    }

    private void init_(Bundle savedInstanceState) {
        // No argument injection is needed because this screen declares no fragment arguments.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated so the bindings happen after the base class has handled
        // the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null; the row wiring below skips null views.
        userId = (TextView) hasViews.internalFindViewById(R.id.userId);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        sex = (TextView) hasViews.internalFindViewById(R.id.sex);
        phone = (TextView) hasViews.internalFindViewById(R.id.phone);
        container = (FrameLayout) hasViews.internalFindViewById(R.id.container);
        View view_sexRy = hasViews.internalFindViewById(R.id.sexRy);
        View view_nameRy = hasViews.internalFindViewById(R.id.nameRy);
        View view_phoneRy = hasViews.internalFindViewById(R.id.phoneRy);
        View view_pwdRy = hasViews.internalFindViewById(R.id.pwdRy);
        View view_logout = hasViews.internalFindViewById(R.id.logout);
        if (view_sexRy != null) {
            view_sexRy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoFragment_.this.sexRy();
                }

            });
        }
        if (view_nameRy != null) {
            view_nameRy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoFragment_.this.nameRy();
                }

            });
        }
        if (view_phoneRy != null) {
            view_phoneRy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoFragment_.this.phoneRy();
                }

            });
        }
        if (view_pwdRy != null) {
            view_pwdRy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoFragment_.this.pwdRy();
                }

            });
        }
        if (view_logout != null) {
            view_logout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoFragment_.this.logout();
                }

            });
        }
        // Called last because setViews fills the text views assigned above.
        setViews();
    }

    @Override
    void handleData(final String servData) {
        // Queues the superclass body on the main thread with zero delay so it can change views and
        // finish the activity.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserInfoFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void logoff() {
        // Runs the logout request off the main thread; any Throwable goes to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    UserInfoFragment_.super.logoff();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UserInfoFragment> {

        @Override
        public UserInfoFragment build() {
            // Returns the generated subclass so its view binding and thread dispatch are in place.
            UserInfoFragment_ fragment_ = new UserInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
