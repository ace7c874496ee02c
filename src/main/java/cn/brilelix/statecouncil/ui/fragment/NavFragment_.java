/*
 * Concrete subclass of NavFragment that supplies the layout, finds the views and routes taps to
 * the parent's handlers. In onCreate it registers itself with its own OnViewChangedNotifier. Once
 * the view exists, onViewCreated fires that notifier, and onViewChanged looks up each view by id
 * through internalFindViewById and attaches the click listeners. onDestroyView clears the view
 * references, so a recreated view gets fresh lookups. Instances are made through builder(), which
 * carries the arguments bundle.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavFragment_
    extends NavFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView; it is null before that and after onDestroyView, and
     * while null every lookup by id returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it, then
        // restores the previous one after super.onCreate, leaving any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_== null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's onCreateView may return no view; in that case fragment_nav is inflated
        // without attaching, since the container adds the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_nav, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding the old views while it has no
        // view; onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        userlay = null;
        myLy = null;
        userIcon = null;
        account = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the parent sees the view first; this then triggers onViewChanged
        // with this fragment as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NavFragment_.FragmentBuilder_ builder() {
        return new NavFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Four views are kept as fields; the rest are only needed to attach listeners, so they
        // stay local.
        userlay = ((LinearLayout) hasViews.internalFindViewById(R.id.userlay));
        myLy = ((LinearLayout) hasViews.internalFindViewById(R.id.myLy));
        userIcon = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.userIcon));
        account = ((TextView) hasViews.internalFindViewById(R.id.account));
        View view_mySc = hasViews.internalFindViewById(R.id.mySc);
        View view_myTj = hasViews.internalFindViewById(R.id.myTj);
        View view_mySz = hasViews.internalFindViewById(R.id.mySz);
        View view_myAbout = hasViews.internalFindViewById(R.id.myAbout);
        // Each listener is attached only if its view was found, so a layout without one of these
        // ids simply leaves that tap unhandled.
        if (userlay!= null) {
            userlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavFragment_.this.userlay(view);
                }

            }
            );
        }
        if (view_mySc!= null) {
            view_mySc.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavFragment_.this.mySc(view);
                }

            }
            );
        }
        if (myLy!= null) {
            myLy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavFragment_.this.myLy(view);
                }

            }
            );
        }
        if (view_myTj!= null) {
            view_myTj.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavFragment_.this.myTj(view);
                }

            }
            );
        }
        if (view_mySz!= null) {
            view_mySz.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavFragment_.this.mySz(view);
                }

            }
            );
        }
        if (view_myAbout!= null) {
            view_myAbout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NavFragment_.this.myAbout(view);
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NavFragment_.FragmentBuilder_, NavFragment>
    {


        @Override
        public NavFragment build() {
            NavFragment_ fragment_ = new NavFragment_();
            // args is the bundle collected by the FragmentBuilder base; set as the fragment's
            // arguments, it is kept by the framework across recreation.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
