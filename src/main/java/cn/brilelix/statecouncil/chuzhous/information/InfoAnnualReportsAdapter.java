/*
 * Binds a list of annual reports to rows of the annual_reports_item layout, showing each report's
 * title and the date part of its publish time, and passes row taps to a listener. The adapter
 * keeps the caller's list reference, so the owner changes that list and then notifies the adapter.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.R;

import java.util.List;

/**
 * AnnualReports RecyclerViewAdapter
 */
public class InfoAnnualReportsAdapter extends RecyclerView.Adapter<InfoAnnualReportsAdapter.ViewHolder> {

    /**
     * The caller's own list, read on every bind and count, so changes to it show after a notify.
     */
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
        final AnnualReport item = mValues.get(position);
        holder.mTitle.setText(item.getTitle());
        // Keeps only the text before the first space, so a value like "X Y" shows as "X"; a value
        // with no space is shown whole.
        holder.mPubTime.setText(item.getPublishDate().split(" ")[0]);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the listener the item captured when this row was bound.
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the two text views once per inflated row so binds only set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView mTitle;
        public TextView mPubTime;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPubTime = (TextView) view.findViewById(R.id.annual_reports_time);
            mTitle = (TextView) view.findViewById(R.id.annual_reports_title);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(AnnualReport item);
    }
}
