/*
 * Extends NavMenuFragment so that it shows the nav_menu layout, fills the loginBtn and userIcon
 * fields, and sends clicks on six rows to the parent's login and nav methods. During onCreate this
 * fragment registers as a listener on its own notifier. onViewCreated later fires that notifier,
 * and onViewChanged then finds the views through findViewById, which searches contentView_.
 * onDestroyView drops the view and both bound fields. The nested builder creates instances of this
 * subclass with the arguments it has collected.
 */
package cn.brilelix.statecouncil.chuzhous;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    /**
     * The listener is registered here during onCreate, and the notifier is fired once per created
     * view in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the register call in init_ land here; the previous
        // notifier is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups outside that window
        // find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; nav_menu is inflated only when the parent
        // returns null, with attachToRoot false because the container attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.nav_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from keeping a destroyed view alive; the next
        // onViewChanged binds them again.
        contentView_ = null;
        loginBtn = null;
        userIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the parent's onViewCreated cannot yet see freshly bound loginBtn or
        // userIcon.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing leaves the field null, while a view of another type throws
        // ClassCastException.
        loginBtn = ((TextView) hasViews.findViewById(R.id.login));
        userIcon = ((SimpleDraweeView) hasViews.findViewById(R.id.userIcon));
        View view_userlay = hasViews.findViewById(R.id.userlay);
        View view_my_sc = hasViews.findViewById(R.id.my_sc);
        View view_my_ly = hasViews.findViewById(R.id.my_ly);
        View view_my_tj = hasViews.findViewById(R.id.my_tj);
        View view_my_sz = hasViews.findViewById(R.id.my_sz);
        View view_my_about = hasViews.findViewById(R.id.my_about);
        // Rows missing from the layout simply get no click listener.
        if (view_userlay!= null) {
            view_userlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Only login receives the clicked view; the other handlers take no arguments.
                    NavMenuFragment_.this.login(view);
                }

            }
            );
        }
        if (view_my_sc!= null) {
            view_my_sc.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavMenuFragment_.this.navSc();
                }

            }
            );
        }
        if (view_my_ly!= null) {
            view_my_ly.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavMenuFragment_.this.navLy();
                }

            }
            );
        }
        if (view_my_tj!= null) {
            view_my_tj.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavMenuFragment_.this.navTj();
                }

            }
            );
        }
        if (view_my_sz!= null) {
            view_my_sz.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavMenuFragment_.this.navSz();
                }

            }
            );
        }
        if (view_my_about!= null) {
            view_my_about.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavMenuFragment_.this.navAbout();
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NavMenuFragment>
    {


        @Override
        public NavMenuFragment build() {
            // Building this subclass rather than the parent is what makes the binding above run.
            NavMenuFragment_ fragment_ = new NavMenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
