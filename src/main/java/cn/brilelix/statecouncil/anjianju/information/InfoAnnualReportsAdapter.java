/*
 * RecyclerView adapter that shows annual reports as title and publish-date rows and passes a
 * tapped row's report to a listener. It works directly on the list it is given, so changes to that
 * list show up only after the adapter is notified.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.AnnualReport;

import java.util.List;

public class InfoAnnualReportsAdapter extends RecyclerView.Adapter<InfoAnnualReportsAdapter.ViewHolder> {

    List<AnnualReport> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoAnnualReportsAdapter(List<AnnualReport> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.annual_reports_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each row's click handler captures the report bound at this position, so a recycled
        // holder always reports its current item.
        final AnnualReport item = mValues.get(position);
        holder.mTitle.setText(item.getTitle());
        // Only the text before the first space is shown, so a date followed by a time shows just
        // the date; a value with no space is shown in full, and a null date would throw.
        holder.mPubTime.setText(item.getPublishDate().split(" ")[0]);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so one must be passed to the
                // constructor.
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mPubTime;
        /**
         * The whole row view, which receives the click handler set in onBindViewHolder.
         */
        public final View mView;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPubTime = (TextView) view.findViewById(R.id.annual_reports_time);
            mTitle = (TextView) view.findViewById(R.id.annual_reports_title);
        }
    }

    /**
     * Implemented by the host activity to receive the report behind a tapped row.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(AnnualReport item);
    }
}
