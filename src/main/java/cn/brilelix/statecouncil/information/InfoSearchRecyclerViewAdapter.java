/*
 * Shows a list of InfoContent search results in a RecyclerView, one info_content_item row per
 * item, and passes a tapped item to the listener given at construction. The adapter keeps the list
 * object it was given, so the caller can change that list and then call a notify method to redraw.
 * Each ViewHolder finds its row's views once, and binding then only sets text and visibility.
 */
package cn.brilelix.statecouncil.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.InfoContent;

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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_content_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final InfoContent item = mValues.get(position);
        // The row number is 1-based, so position 0 shows "1" and position 4 shows "5".
        holder.id.setText((position+1)+"");
        holder.title.setText(item.getTitle());
        // A null file number still gets the label, with a fixed placeholder in place of the
        // number.
        if(item.getFileNum()!=null){
            holder.pubNum.setText("发文字号： "+item.getFileNum());
        }else{
            holder.pubNum.setText("发文字号： "+"无");
        }

        // Only the last row hides its divider. Rows are recycled, so the else branch must turn the
        // divider back on, or a holder reused from the last row would stay without one.
        if(position==getItemCount()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }

        // Only the text before the first space is kept, so a "<day> <time>" value shows just the
        // day, and a value with no space is shown whole.
        holder.pubDate.setText("发布日期： "+item.getPublishDate().split(" ")[0]);
        // A new listener is set on every bind and captures this position's item, so a recycled row
        // reports the item it shows now.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onListFragmentInteraction(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's child views so binding does not search the layout again.
     */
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

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(InfoContent item);
    }
}
