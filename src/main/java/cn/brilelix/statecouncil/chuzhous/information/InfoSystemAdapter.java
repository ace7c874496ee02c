/*
 * RecyclerView adapter for InfoSystem rows that reuses the info_content_item layout with the
 * number and file-number fields hidden. A row with an empty publish date is shown as a category by
 * its name; any other row shows its title and the date part of its publish time. It reads the
 * caller's list directly and passes taps to the listener.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoSystem;

import java.util.List;

public class InfoSystemAdapter extends RecyclerView.Adapter<InfoSystemAdapter.ViewHolder> {

    List<InfoSystem> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoSystemAdapter(List<InfoSystem> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.info_content_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final InfoSystem item = mValues.get(position);

        // pubNum here and id below are hidden on every bind, so they also stay hidden on recycled
        // rows; the divider line keeps whatever the layout sets.
        holder.pubNum.setVisibility(View.GONE);
        // pubDate visibility is set in both branches because a recycled holder may come from the
        // other kind of row.
        if (TextUtils.isEmpty(item.getPublishDate())) {
            holder.title.setText(item.getName());
            holder.pubDate.setVisibility(View.GONE);
        } else {
            holder.title.setText(item.getTitle());
            holder.pubDate.setVisibility(View.VISIBLE);
            // Text after the first space is dropped, so a value of the form "day time" shows only
            // "day".
            holder.pubDate.setText(item.getPublishDate().split(" ")[0]);
        }

        holder.id.setVisibility(View.GONE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time, so the tap reports the item this row was last
                // bound to.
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

        public TextView id;
        public TextView title;
        public TextView pubNum;
        public TextView pubDate;
        public View line;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            id = (TextView) view.findViewById(R.id.info_content_id);
            title = (TextView) view.findViewById(R.id.info_content_title);
            pubNum = (TextView) view.findViewById(R.id.info_content_num);
            pubDate = (TextView) view.findViewById(R.id.info_content_pub_date);
            line = view.findViewById(R.id.info_content_line);
        }
    }

    /**
     * Receives clicks on list items.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(InfoSystem item);
    }
}
