/*
 * Renders departments into info_content_item rows, showing only the name and hiding the number,
 * date and id views that the row also holds. Each bind stores its item on the holder, and a tap
 * passes that stored item to the listener when one is set. The list is the caller's own reference,
 * so the fragment refills it and then calls notifyDataSetChanged.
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
 * 部门信息RecyclerView-Adapter
 */
public class InfoDepartmentsAdapter extends RecyclerView.Adapter<InfoDepartmentsAdapter.ViewHolder> {

    List<DepartmentsInfo> mValues;
    OnListFragmentInteractionListener mListener;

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
        final DepartmentsInfo item = mValues.get(position);
        // Holders are reused, so a tap reports the item this holder was last bound to.
        holder.mItem = mValues.get(position);
        holder.title.setText(item.getName());
        // Departments carry no number, date or id to show, so these views are hidden again on each
        // bind of a reused row.
        holder.pubNum.setVisibility(View.GONE);
        holder.pubDate.setVisibility(View.GONE);
        holder.id.setVisibility(View.GONE);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public TextView title;
        public TextView pubNum;
        public TextView pubDate;
        public TextView id;
        public View line;
        public DepartmentsInfo mItem;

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
