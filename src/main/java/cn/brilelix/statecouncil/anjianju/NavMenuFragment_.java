/*
 * Extends NavMenuFragment to supply its layout, find its views and attach click handlers that call
 * the parent's navigation methods. During onCreate it swaps in its own notifier, so the
 * registration in init_ binds this fragment as the listener. After onViewCreated, that notifier
 * calls onViewChanged, which looks up views through this fragment's findViewById against the
 * stored content view. onDestroyView clears the content view and the view fields, and a nested
 * builder creates instances carrying an argument Bundle.
 */
package cn.brilelix.statecouncil.anjianju;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavMenuFragment_
    extends NavMenuFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one; init_ registers with whichever is current, so registration must happen between this
        // swap and the restore below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and onViewChanged's null
        // checks tolerate that.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent is preferred, and nav_menu is inflated only when the parent
        // returns null; attachToRoot is false because the fragment host attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.nav_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the content view cleared, findViewById returns null until the next onCreateView,
        // and the nulled fields stop holding views after they are destroyed.
        contentView_ = null;
        loginBtn = null;
        lyLy = null;
        userIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so loginBtn, lyLy and userIcon are still unset
        // while the parent's code runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NavMenuFragment_ .FragmentBuilder_ builder() {
        return new NavMenuFragment_ .FragmentBuilder_();
    }

    /**
     * An id missing from the layout gives null: the casts then leave a null field, and the checks
     * below skip the listener for that view. Only the userlay handler passes the clicked view on,
     * to login; the others call no-argument methods.
     */
    public void onViewChanged(HasViews hasViews) {
        loginBtn = ((TextView) hasViews.findViewById(R.id.login));
        lyLy = ((LinearLayout) hasViews.findViewById(R.id.my_lyLy));
        userIcon = ((SimpleDraweeView) hasViews.findViewById(R.id.userIcon));
        View view_userlay = hasViews.findViewById(R.id.userlay);
        View view_my_sc = hasViews.findViewById(R.id.my_sc);
        View view_my_ly = hasViews.findViewById(R.id.my_ly);
        View view_my_tj = hasViews.findViewById(R.id.my_tj);
        View view_my_sz = hasViews.findViewById(R.id.my_sz);
        View view_my_about = hasViews.findViewById(R.id.my_about);
        if (view_userlay!= null) {
            view_userlay.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NavMenuFragment_ .this.login(view);
                }

            }
            );
        }
        if (view_my_sc!= null) {
            view_my_sc.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NavMenuFragment_.this.navSc();
                }

            }
            );
        }
        if (view_my_ly!= null) {
            view_my_ly.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NavMenuFragment_.this.navLy();
                }

            }
            );
        }
        if (view_my_tj!= null) {
            view_my_tj.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NavMenuFragment_.this.navTj();
                }

            }
            );
        }
        if (view_my_sz!= null) {
            view_my_sz.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NavMenuFragment_.this.navSz();
                }

            }
            );
        }
        if (view_my_about!= null) {
            view_my_about.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NavMenuFragment_.this.navAbout();
                }

            }
            );
        }
    }

    public static  class FragmentBuilder_
        extends FragmentBuilder<NavMenuFragment_.FragmentBuilder_, NavMenuFragment>
    {


        @Override
        public NavMenuFragment build() {
            // args is the Bundle collected by the FragmentBuilder base class; setting it here
            // makes it available through getArguments.
            NavMenuFragment_ fragment_ = new NavMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
