/*
 * Subclass that carries out InformationFragment's annotations and is the class to instantiate.
 * onCreate registers this fragment with its own notifier, and onCreateView keeps or inflates the
 * root view. onViewCreated then fires the notifier, which calls onViewChanged to look up the seven
 * buttons and forward their clicks to the parent's handlers. FragmentBuilder_ creates instances
 * carrying an arguments bundle.
 */
package cn.brilelix.statecouncil.ui.fragment.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_ extends InformationFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view, held from onCreateView until onDestroyView; view lookups read from it.
     */
    private View contentView_;
    /**
     * One notifier per instance, so only this fragment's listeners are told when its view is
     * ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a shared current notifier so that the registration in init_ lands
        // on this fragment's own notifier. The previous one is restored afterward, so later
        // registrations elsewhere are not attached here. init_ must therefore run between the two
        // swaps.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so callers must check the
        // result.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view reference lets the old hierarchy be freed while the fragment is kept,
        // and makes internalFindViewById return null until the next view exists.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after onCreateView has set contentView_, so the lookups in onViewChanged find the
        // new views. It runs on every view creation, so a recreated view gets fresh listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder that returns InformationFragment_, since constructing InformationFragment directly
     * would leave the buttons unwired.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout gives null, and that button is then left without a listener
        // by the checks below.
        View view_search = hasViews.internalFindViewById(R.id.search);
        View view_system = hasViews.internalFindViewById(R.id.system);
        View view_guide = hasViews.internalFindViewById(R.id.guide);
        View view_annualReport = hasViews.internalFindViewById(R.id.annualReport);
        View view_theme = hasViews.internalFindViewById(R.id.theme);
        View view_collocation = hasViews.internalFindViewById(R.id.collocation);
        View view_directlyDepartments = hasViews.internalFindViewById(R.id.directlyDepartments);
        
        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.search(view);
                }
            });
        }
        
        if (view_system != null) {
            view_system.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.system(view);
                }
            });
        }
        
        if (view_guide != null) {
            view_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.guide(view);
                }
            });
        }
        
        if (view_annualReport != null) {
            view_annualReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.annualReport(view);
                }
            });
        }
        
        if (view_theme != null) {
            view_theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.theme(view);
                }
            });
        }
        
        if (view_collocation != null) {
            view_collocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.collocation(view);
                }
            });
        }
        
        if (view_directlyDepartments != null) {
            view_directlyDepartments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.directlyDepartments(view);
                }
            });
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InformationFragment> {

        @Override
        public InformationFragment build() {
            InformationFragment_ fragment_ = new InformationFragment_();
            // args is the bundle collected by FragmentBuilder; as fragment arguments it is kept
            // when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
