/*
 * Subclass that connects the annotated InformationFragment to the Android lifecycle: it reads the
 * organId and organName arguments, inflates the layout, binds the view fields, attaches click
 * listeners and then runs setViews. onCreate registers this fragment with its own
 * OnViewChangedNotifier and injects the arguments, and onCreateView inflates fragment_information.
 * onViewCreated fires the notifier, whose callback onViewChanged does the binding. onDestroyView
 * drops the view references, and the nested builder packs the arguments into a Bundle for a new
 * instance.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.brilelix.statecouncil.chuzhous.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_ extends cn.brilelix.statecouncil.chuzhous.information.InformationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder and injectFragmentArguments_, so values written by one are
     * found by the other.
     */
    public final static String ORGAN_ID_ARG = "organId";
    public final static String ORGAN_NAME_ARG = "organName";
    /**
     * Root view returned from onCreateView; null before the view is created and after
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lets onViewChanged look up views through HasViews; returns null while no view exists instead
     * of failing.
     */
    @Override
    public android.view.View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the notifier that was current before, which limits the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent is kept if it returns one; otherwise the layout is inflated
        // without attaching it to the container, since the fragment manager adds it itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references after super.onDestroyView stops the fragment from holding on to
        // the old view tree; the next onViewChanged binds them again.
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
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment once the view exists, so findViewById can reach its
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationFragment_.FragmentBuilder_ builder() {
        return new InformationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views kept as fields are bound first; search, theme and apply-open are needed only for
        // their listeners, so they stay local.
        system = ((RelativeLayout) hasViews.findViewById(R.id.info_fragment_system));
        collocationLine = hasViews.findViewById(R.id.info_collocation_line);
        directlyDepartments = ((RelativeLayout) hasViews.findViewById(R.id.info_fragment_directly_departments));
        collocation = ((RelativeLayout) hasViews.findViewById(R.id.info_fragment_collocation));
        guide = ((RelativeLayout) hasViews.findViewById(R.id.info_fragment_guide));
        annualReport = ((RelativeLayout) hasViews.findViewById(R.id.info_fragment_annual_report));
        themeLine = hasViews.findViewById(R.id.info_theme_line);
        View view_info_fragment_search = hasViews.findViewById(R.id.info_fragment_search);
        View view_info_fragment_theme = hasViews.findViewById(R.id.info_fragment_theme);
        View view_info_fragment_apply_open = hasViews.findViewById(R.id.info_fragment_apply_open);
        {
            // A listener is attached only if its view exists in the layout; a missing view gets no
            // handler.
            if (view_info_fragment_search!= null) {
                view_info_fragment_search.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        search();
                    }
                }
                );
            }
            if (view_info_fragment_theme!= null) {
                view_info_fragment_theme.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        theme();
                    }
                }
                );
            }
            // guide, annualReport, system, collocation and directlyDepartments use the fields just
            // bound rather than new lookups.
            if (guide!= null) {
                guide.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        guide();
                    }
                }
                );
            }
            if (annualReport!= null) {
                annualReport.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        annualReport();
                    }
                }
                );
            }
            if (system!= null) {
                system.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        system();
                    }
                }
                );
            }
            if (collocation!= null) {
                collocation.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        collocation();
                    }
                }
                );
            }
            if (directlyDepartments!= null) {
                directlyDepartments.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        directlyDepartments();
                    }
                }
                );
            }
            if (view_info_fragment_apply_open!= null) {
                view_info_fragment_apply_open.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        applyOpen();
                    }
                }
                );
            }
        }
        // Called last, after all fields are bound, because setViews changes collocationLine and
        // directlyDepartments.
        setViews();
    }

    private void injectFragmentArguments_() {
        // With no Bundle, or with a key missing, the fields keep their current values;
        // InformationFragment.setViews then replaces the null ones with defaults.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ORGAN_ID_ARG)) {
                // organId is stored as a Serializable, so the boxed Long put there by the builder
                // comes back as a Long, and a null value stays null.
                organId = ((Long) args_.getSerializable(ORGAN_ID_ARG));
            }
            if (args_.containsKey(ORGAN_NAME_ARG)) {
                organName = args_.getString(ORGAN_NAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InformationFragment_.FragmentBuilder_, cn.brilelix.statecouncil.chuzhous.information.InformationFragment>
    {


        @Override
        public cn.brilelix.statecouncil.chuzhous.information.InformationFragment build() {
            InformationFragment_ fragment_ = new InformationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Returns the builder so calls can be chained; a null organId is stored as null and later
         * treated as the default organisation.
         */
        public InformationFragment_.FragmentBuilder_ organId(Long organId) {
            args.putSerializable(ORGAN_ID_ARG, organId);
            return this;
        }

        public InformationFragment_.FragmentBuilder_ organName(String organName) {
            args.putString(ORGAN_NAME_ARG, organName);
            return this;
        }

    }

}
