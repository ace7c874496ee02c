/*
 * Binds a list of DepartmentsInfo to rows of info_content_item, showing only each department's
 * name and hiding the id, number and date fields. The adapter keeps the list reference it is
 * given, so its owner changes that list and calls notifyDataSetChanged to redraw. A tap on a row
 * passes that row's item to the OnListFragmentInteractionListener, if one was supplied.
 */
package cn.brilelix.statecouncil.anjianju.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.DepartmentsInfo;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link DepartmentsInfo} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class InfoDepartmentsAdapter extends RecyclerView.Adapter<InfoDepartmentsAdapter.ViewHolder> {

    List<DepartmentsInfo> mValues;
    OnListFragmentInteractionListener mListener;

    /**
     * Stores the caller's list itself, not a copy. The listener may be null, in which case taps do
     * nothing.
     */
    public InfoDepartmentsAdapter(List<DepartmentsInfo> items, OnListFragmentInteractionListener listener) {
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
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DepartmentsInfo item = mValues.get(position);
        // The holder remembers its item because the click listener reads holder.mItem at tap time,
        // so a recycled row reports the item it shows then, not the one bound first.
        holder.mItem = mValues.get(position);
        holder.title.setText(item.getName());
        holder.pubNum.setVisibility(View.GONE);
        holder.pubDate.setVisibility(View.GONE);
        holder.id.setVisibility(View.GONE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so rows the owner adds are counted once it
        // notifies.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView id, title,pubNum,pubDate;
        public View line;

        public DepartmentsInfo mItem;

        /**
         * Looks up the row's views once, when the row is inflated, so binding only sets text and
         * visibility.
         */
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
        void onListFragmentInteraction(DepartmentsInfo item);
    }
}
