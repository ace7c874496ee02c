/*
 * Binds department items to a shared content row layout. Only the name is shown; the id, number
 * and date views that the layout also holds are hidden. Taps on a row are sent to the listener.
 * The adapter reads the caller's list directly, so the owner must notify it after changing that
 * list.
 */
package cn.brilelix.statecouncil.information;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.InfoDirectlyDepartment;

import java.util.List;

/**
 * 地方部门适配
 */
public class InfoDepartmentsAdapter extends RecyclerView.Adapter<InfoDepartmentsAdapter.ViewHolder> {

    List<InfoDirectlyDepartment> mValues;
    OnListFragmentInteractionListener mListener;

    public InfoDepartmentsAdapter(List<InfoDirectlyDepartment> items, OnListFragmentInteractionListener listener) {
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
        final InfoDirectlyDepartment item = mValues.get(position);

        // The holder keeps the item it currently shows, so the click listener reports whichever
        // item the row holds when tapped.
        holder.mItem = mValues.get(position);
        holder.title.setText(item.getName());

        //隐藏
        holder.pubNum.setVisibility(View.GONE);
        holder.pubDate.setVisibility(View.GONE);
        // These views are hidden on every bind, so a recycled row never shows them.
        holder.id.setVisibility(View.GONE);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no listener set, taps do nothing instead of failing.
                if (null != mListener)
                    mListener.onListFragmentInteraction(holder.mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the size of the caller's list as it is at the time of the call.
        return mValues.size();
    }

    // 内部类，继承自RecyclerView.ViewHolder。
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public TextView id;
        public TextView title;
        public TextView pubNum;
        public TextView pubDate;
        public View line;
        public InfoDirectlyDepartment mItem;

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
     * InfoDepartmentsActivity implements this to open the next level or an organ's page for the
     * tapped item.
     */
    public interface OnListFragmentInteractionListener {

        void onListFragmentInteraction(InfoDirectlyDepartment item);
    }
}
