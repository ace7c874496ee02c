/*
 * Extends FindPwdActivity to supply its view binding, click wiring and thread routing. onCreate
 * registers this object with a private notifier, and each setContentView overload then fires that
 * notifier, so onViewChanged fills every widget field, attaches the step-button click handlers and
 * finally calls setView. The request methods getInfo, getCheckCodeFromServer, checkCheckCode,
 * checkAnswer and updatePwd run their superclass bodies on a background executor. The handle*
 * methods run their superclass bodies on the UI thread, so code reached from a background request
 * can still update views. IntentBuilder_ builds the launch intent from a context or either kind of
 * fragment and picks the matching start call.
 */
package cn.brilelix.statecouncil.anjianju;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindPwdActivity_
    extends FindPwdActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's listener registration. It is the current notifier only while init_
     * runs, so the registration lands here rather than in whatever notifier was active before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and put back after super.onCreate, so other activities
        // keep their own notifier; init_ must run while ours is the current one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last so that the field lookups in onViewChanged run on an inflated
        // layout; the override below triggers those lookups.
        setContentView(R.layout.activity_find_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notify must come after super.setContentView, because before inflation findViewById
        // returns null for every id.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen, e.g. intent(context).start(); the fragment variants
     * let startForResult deliver the result to that fragment.
     */
    public static FindPwdActivity_.IntentBuilder_ intent(Context context) {
        return new FindPwdActivity_.IntentBuilder_(context);
    }

    public static FindPwdActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FindPwdActivity_.IntentBuilder_(fragment);
    }

    public static FindPwdActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FindPwdActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs after each setContentView call. Fields are assigned first because the click handlers
     * and setView below read them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        tvTitle = ((TextView) hasViews.findViewById(R.id.find_pwd_title));
        lyName = ((LinearLayout) hasViews.findViewById(R.id.find_pwd_name_ly));
        etName = ((EditText) hasViews.findViewById(R.id.find_pwd_name));
        lyMethod = ((LinearLayout) hasViews.findViewById(R.id.find_pwd_method_ly));
        rgMethod = ((RadioGroup) hasViews.findViewById(R.id.find_pwd_method));
        lyCheckCode = ((LinearLayout) hasViews.findViewById(R.id.find_pwd_checkcode_ly));
        etCheckCode = ((EditText) hasViews.findViewById(R.id.find_pwd_checkcode));
        tvPhone = ((TextView) hasViews.findViewById(R.id.find_pwd_phone));
        tvQuestion = ((TextView) hasViews.findViewById(R.id.find_pwd_question));
        btnGetCheckCode = ((Button) hasViews.findViewById(R.id.find_pwd_checkcode_get));
        lyQuestion = ((LinearLayout) hasViews.findViewById(R.id.find_pwd_question_ly));
        etAnswer = ((EditText) hasViews.findViewById(R.id.find_pwd_answer));
        lyPassword = ((LinearLayout) hasViews.findViewById(R.id.find_pwd_password_ly));
        etPwd = ((EditText) hasViews.findViewById(R.id.find_pwd_new_pwd));
        etPwd2 = ((EditText) hasViews.findViewById(R.id.find_pwd_new_pwd2));
        // These step buttons are only looked up to attach click handlers, so they stay local
        // instead of becoming fields.
        View view_find_pwd_name_next = hasViews.findViewById(R.id.find_pwd_name_next);
        View view_find_pwd_method_next = hasViews.findViewById(R.id.find_pwd_method_next);
        View view_find_pwd_checkcode_next = hasViews.findViewById(R.id.find_pwd_checkcode_next);
        View view_find_pwd_question_next = hasViews.findViewById(R.id.find_pwd_question_next);
        View view_find_pwd_pwd_submit = hasViews.findViewById(R.id.find_pwd_pwd_submit);
        // A listener is attached only when the id exists in the layout; findViewById returns null
        // otherwise, so a missing button is skipped instead of throwing.
        if (view_find_pwd_name_next!= null) {
            view_find_pwd_name_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.nameNext(view);
                }

            });
        }
        if (view_find_pwd_method_next!= null) {
            view_find_pwd_method_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.methodNext(view);
                }

            });
        }
        // btnGetCheckCode is both a stored field and a click source; its clicks go to reGetCode.
        if (btnGetCheckCode!= null) {
            btnGetCheckCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.reGetCode(view);
                }

            });
        }
        if (view_find_pwd_checkcode_next!= null) {
            view_find_pwd_checkcode_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.checkCodeNext(view);
                }

            });
        }
        if (view_find_pwd_question_next!= null) {
            view_find_pwd_question_next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.qustionNext(view);
                }

            });
        }
        if (view_find_pwd_pwd_submit!= null) {
            view_find_pwd_pwd_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.submitPwd(view);
                }

            });
        }
        // setView runs after every field and listener is in place, so it can read any of them.
        setView();
    }

    @Override
    void handleInfo(final String res) {
        // Posts the superclass body to the main thread with an empty id and zero delay; res is
        // final so the anonymous task can capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindPwdActivity_.super.handleInfo(res);
            }

        }
        , 0);
    }

    @Override
    void handleCheckCode(final String res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindPwdActivity_.super.handleCheckCode(res);
            }

        }
        , 0);
    }

    @Override
    void handleCheckCheckCode(final String res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindPwdActivity_.super.handleCheckCheckCode(res);
            }

        }
        , 0);
    }

    @Override
    void handleAnswer(final String res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindPwdActivity_.super.handleAnswer(res);
            }

        }
        , 0);
    }

    @Override
    void handleUpdatePwd(final String res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindPwdActivity_.super.handleUpdatePwd(res);
            }

        }
        , 0);
    }

    @Override
    void getInfo(final String userName) {
        // Queues the superclass request on the background executor with an empty id, zero delay
        // and an empty serial key, so the task is not grouped with other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindPwdActivity_.super.getInfo(userName);
                } catch (Throwable e) {
                    // A throwable from the request goes to the default uncaught-exception handler
                    // instead of being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getCheckCodeFromServer() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindPwdActivity_.super.getCheckCodeFromServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void checkCheckCode(final String ckCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // ckCode is final so the task can capture the value passed in when the request
                    // was started.
                    FindPwdActivity_.super.checkCheckCode(ckCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void checkAnswer(final String answer) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindPwdActivity_.super.checkAnswer(answer);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updatePwd(final String newPwd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindPwdActivity_.super.updatePwd(newPwd);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects extras and options through the inherited builder and remembers which fragment, if
     * any, created it, because that decides where a result is delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FindPwdActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FindPwdActivity_.class);
        }


		public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context; getActivity returns null for a
            // fragment that is not attached, so the builder should be created while it is
            // attached.
            super(fragment.getActivity(), FindPwdActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FindPwdActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the start call in order: a support fragment, then a platform fragment, then an
         * Activity context. A plain non-Activity context cannot receive a result, so it falls back
         * to startActivity and the requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Passing an options bundle needs API 16 (JELLY_BEAN), so older devices launch
                    // without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat performs the API-level check for the options bundle
                        // itself, so no version branch is needed here.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so the caller can chain further calls on the same context after the launch.
            return new PostActivityStarter(context);
        }

    }

}
