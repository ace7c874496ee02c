/*
 * Shows InfoContent items as numbered rows from info_content_item, each with a title, a
 * file-number label and a publication date, and hands a tapped item to the listener. The adapter
 * keeps the list reference it was given, so changes to that list appear after a notify call.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoContent;

import java.util.List;

public class InfoSearchRecyclerViewAdapter extends RecyclerView.Adapter<InfoSearchRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds the same list object passed to the constructor; the list is not copied.
     */
    List<InfoContent> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoSearchRecyclerViewAdapter(List<InfoContent> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.info_content_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 int position) {
        final InfoContent item = mValues.get(position);
        // Numbers start at 1. position+1 is added before the string concatenation, so position 0
        // shows "1", not "01".
        holder.id.setText(position+1 + "");
        holder.title.setText(item.getTitle());
        // A null file number shows the label with a placeholder text instead of the word null.
        if(item.getFileNum()!=null)
            holder.pubNum.setText("发文字号： "+item.getFileNum());
        else holder.pubNum.setText("发文字号： 无");
        // The divider is hidden only on the last row. The else branch matters because a recycled
        // holder may still carry GONE from an earlier last row.
        if (position == getItemCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Only the text before the first space is shown, so a value like "D T" displays as "D".
        holder.pubDate.setText("发布日期： "+item.getPublishDate().split(" ")[0]);

        // The listener is set on every bind, so a recycled holder reports the item it currently
        // shows.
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
     * Looks up the row's child views once per inflated row so that binding does not search again.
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
