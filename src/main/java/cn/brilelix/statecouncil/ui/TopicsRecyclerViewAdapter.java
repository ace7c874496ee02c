package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.RootCategory;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 专题列表：图和名称，点一项交给 listener
 */
public class TopicsRecyclerViewAdapter extends RecyclerView.Adapter<TopicsRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    private final List<RootCategory> mValues;
    private final OnListFragmentInteractionListener mListener;

    public TopicsRecyclerViewAdapter(Context context, List<RootCategory> items, OnListFragmentInteractionListener listener) {
        mContext = context;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_article_horizon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RootCategory item = mValues.get(position);
        holder.title.setText(item.getName());
        holder.icon.setImageURI(item.getImg());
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
        public final TextView title;

        public ViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(RootCategory item);
    }
}
