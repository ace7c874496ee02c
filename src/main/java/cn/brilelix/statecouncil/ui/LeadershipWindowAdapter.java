package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Leader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 领导列表：照片、姓名、职务，点一项交给 listener
 */
public class LeadershipWindowAdapter extends RecyclerView.Adapter<LeadershipWindowAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Leader> mValues;
    private final OnListFragmentInteractionListener mListener;

    public LeadershipWindowAdapter(Context context, List<Leader> items, OnListFragmentInteractionListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_leader, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Leader item = mValues.get(position);
        holder.name.setText(item.getName());
        holder.worker.setText(item.getPositions());
        holder.icon.setImageURI(item.getPicUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        public final SimpleDraweeView icon;
        public final TextView name;
        public final TextView worker;

        public ViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            worker = (TextView) view.findViewById(R.id.worker);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Leader item);
    }
}
