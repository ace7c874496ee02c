/*
 * RecyclerView adapter that shows InfoContent search results as numbered rows of the
 * info_content_item layout. It reads straight from the list it is given, so the owner must call a
 * notify method after changing that list, and it passes row taps to the given listener.
 */
package cn.brilelix.statecouncil.chuzhous.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.InfoContent;

import java.util.List;

public class InfoSearchRecyclerViewAdapter extends RecyclerView.Adapter<InfoSearchRecyclerViewAdapter.ViewHolder> {

    List<InfoContent> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoSearchRecyclerViewAdapter(List<InfoContent> items, OnListFragmentInteractionListener listener) {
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
        final InfoContent item = mValues.get(position);
        // Rows are numbered from 1, so position 0 shows "1".
        holder.id.setText((position + 1) + "");
        holder.title.setText(item.getTitle());

        // A null file number shows the same label with a fixed placeholder instead.
        if (item.getFileNum() != null) {
            holder.pubNum.setText("发文字号： " + item.getFileNum());
        } else {
            holder.pubNum.setText("发文字号： 无");
        }
        // The divider is hidden only on the last row; it is set in both branches because a
        // recycled holder keeps the visibility from its earlier row.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }


        // Only the text before the first space is shown, so a value of the form "day time" shows
        // just "day", and a value without spaces is shown whole.
        String[] arrs = item.getPublishDate().split(" ");

        holder.pubDate.setText("发布日期： " + arrs[0]);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time, so a tap reports the item this row was last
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
        void onListFragmentInteraction(InfoContent item);
    }
}
