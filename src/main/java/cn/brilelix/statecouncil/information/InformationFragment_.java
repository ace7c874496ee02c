/*
 * Subclass of InformationFragment that does the wiring its annotations ask for. onCreate reads
 * organId from the arguments and onCreateView inflates fragment_information. onViewCreated then
 * fires the notifier, which calls onViewChanged to look up the views, attach a click listener to
 * each entry and finally call setViews. onDestroyView drops every view reference, and the next
 * onViewCreated finds them again. The nested FragmentBuilder_ creates instances with organId
 * stored in the arguments under ORGAN_ID_ARG, the key the injection reads.
 */
package cn.brilelix.statecouncil.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.brilelix.statecouncil.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_
    extends InformationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key used both by the builder when writing and by injectFragmentArguments_ when
     * reading, so both sides agree on one string.
     */
    public final static String ORGAN_ID_ARG = "organId";
    /**
     * The root view from onCreateView. It is null before that call and after onDestroyView, which
     * makes internalFindViewById return null.
     */
    private View contentView_;
    /**
     * This fragment's own notifier; init_ registers the fragment on it during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so that registerOnViewChangedListener in
        // init_ attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so organId is already set when the base lifecycle starts.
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
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Uses the superclass view when there is one. Otherwise it inflates the layout without
        // attaching it to container, because the fragment manager adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // View fields are nulled after the base cleanup, so the fragment holds no views once its
        // view is destroyed.
        super.onDestroyView();
        contentView_ = null;
        system = null;
        collocationLine = null;
        directlyDepartments = null;
        collocation = null;
        guide = null;
        annualReport = null;
        themeLine = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // organId is injected here, during onCreate, so it is available before any view callback.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment now that contentView_ is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationFragment_ .FragmentBuilder_ builder() {
        return new InformationFragment_ .FragmentBuilder_();
    }

    /**
     * Binds the view fields, then the click listeners, then calls setViews. Search, theme and
     * apply-open have no field in the base class, so they are looked up into locals only to attach
     * listeners. Each listener is attached only when its view exists in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        system = ((RelativeLayout) hasViews.internalFindViewById(R.id.info_fragment_system));
        collocationLine = ((View) hasViews.internalFindViewById(R.id.info_collocation_line));
        directlyDepartments = ((RelativeLayout) hasViews.internalFindViewById(R.id.info_fragment_directly_departments));
        collocation = ((RelativeLayout) hasViews.internalFindViewById(R.id.info_fragment_collocation));
        guide = ((RelativeLayout) hasViews.internalFindViewById(R.id.info_fragment_guide));
        annualReport = ((RelativeLayout) hasViews.internalFindViewById(R.id.info_fragment_annual_report));
        themeLine = ((View) hasViews.internalFindViewById(R.id.info_theme_line));
        View view_info_fragment_search = hasViews.internalFindViewById(R.id.info_fragment_search);
        View view_info_fragment_theme = hasViews.internalFindViewById(R.id.info_fragment_theme);
        View view_info_fragment_apply_open = hasViews.internalFindViewById(R.id.info_fragment_apply_open);
        if (view_info_fragment_search!= null) {
            view_info_fragment_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.search();
                }
            }
            );
        }
        if (view_info_fragment_theme!= null) {
            view_info_fragment_theme.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.theme();
                }
            }
            );
        }
        if (guide!= null) {
            guide.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.guide();
                }
            }
            );
        }
        if (annualReport!= null) {
            annualReport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.annualReport();
                }
            }
            );
        }
        if (system!= null) {
            system.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.system();
                }
            }
            );
        }
        if (collocation!= null) {
            collocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.collocation();
                }
            }
            );
        }
        if (directlyDepartments!= null) {
            directlyDepartments.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.directlyDepartments();
                }
            }
            );
        }
        if (view_info_fragment_apply_open!= null) {
            view_info_fragment_apply_open.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.applyOpen();
                }
            }
            );
        }
        // Must come last, because setViews changes the visibility of collocationLine and
        // directlyDepartments, which are assigned above.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // organId is only overwritten when the key is present; without it organId stays null,
            // and setViews substitutes its fallback.
            if (args_.containsKey(ORGAN_ID_ARG)) {
                // Read as Serializable and cast to Long, matching putSerializable in the builder;
                // any other type under this key throws ClassCastException.
                organId = ((Long) args_.getSerializable(ORGAN_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InformationFragment_ .FragmentBuilder_ , InformationFragment>
    {


        @Override
        public InformationFragment build() {
            // Always builds the subclass so the injection and wiring above run; creating the plain
            // base class would skip them.
            InformationFragment_ fragment_ = new InformationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public InformationFragment_ .FragmentBuilder_ organId(Long organId) {
            // The Long is stored as Serializable; a null value is stored as well and injected back
            // as null.
            args.putSerializable(ORGAN_ID_ARG, organId);
            return this;
        }

    }

}
