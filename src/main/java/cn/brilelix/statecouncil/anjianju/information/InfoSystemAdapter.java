/*
 * Binds InfoSystem entries into the same row layout as the search results, with the number and
 * file-number views hidden. A row without a publish date is a level node and shows its name. A row
 * with a date shows its title and the date part, and any tap is forwarded to the listener.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.InfoSystem;

import java.util.List;

public class InfoSystemAdapter extends RecyclerView.Adapter<InfoSystemAdapter.ViewHolder>{

    List<InfoSystem> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoSystemAdapter(List<InfoSystem> items, OnListFragmentInteractionListener listener) {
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
        final InfoSystem item = mValues.get(position);
        // Hidden on every bind, so recycled rows never need this view restored.
        holder.pubNum.setVisibility(View.GONE);
        // An empty date means a level node, so its name is shown and the date view is hidden. The
        // else branch sets the date view VISIBLE again because a recycled holder may have hidden
        // it.
        if(TextUtils.isEmpty(item.getPublishDate())){
            holder.title.setText(item.getName());
            holder.pubDate.setVisibility(View.GONE);
        }else {
            holder.title.setText(item.getTitle());
            holder.pubDate.setVisibility(View.VISIBLE);
            // Keeps only the text before the first space of the publish date.
            holder.pubDate.setText(item.getPublishDate().split(" ")[0]);
        }
        // The row number is hidden for every entry in this list.
        holder.id.setVisibility(View.GONE);
        // Rebinding the listener each time makes the click report the item currently in this
        // holder.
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
        void onListFragmentInteraction(InfoSystem item);
    }

}
