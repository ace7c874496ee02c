/*
 * Binds annual report items to rows that show a title and a publish date, and sends taps on a row
 * to the listener it was given. The adapter reads the caller's list directly, so the owner changes
 * that list and then calls notifyDataSetChanged to update the rows.
 */
package cn.brilelix.statecouncil.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoAnnualReport;

import java.util.List;

public class InfoAnnualReportsAdapter extends RecyclerView.Adapter<InfoAnnualReportsAdapter.ViewHolder> {

    List<InfoAnnualReport> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoAnnualReportsAdapter(List<InfoAnnualReport> items, OnListFragmentInteractionListener listener) {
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
        // The item is captured as final so that the click handler reports the item bound at this
        // point.
        final InfoAnnualReport item = mValues.get(position);

        holder.mTitle.setText(item.getTitle());
        // Keeps the text before the first space, so a date followed by a time shows only the date;
        // a value with no space is shown whole, and a null date throws.
        holder.mPubTime.setText(item.getPublishDate().split(" ")[0]);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public TextView mPubTime;
        public TextView mTitle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mPubTime = (TextView) view.findViewById(R.id.annual_reports_time);
            mTitle = (TextView) view.findViewById(R.id.annual_reports_title);
        }
    }


    /**
     * The host activity implements this interface to open a tapped report.
     */
    public interface OnListFragmentInteractionListener {

        void onListFragmentInteraction(InfoAnnualReport item);
    }
}
