package cn.brilelix.statecouncil.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.RootCategory;

import java.util.List;

/**
 * 栏目列表（没选中的栏目）：点一项交给 listener，带上 selectedFlag
 */
public class ColumnTabsRecyclerViewAdapter extends RecyclerView.Adapter<ColumnTabsRecyclerViewAdapter.ViewHolder> {

    private final List<RootCategory> mValues;
    private final OnCustomTabsInteractionListener mListener;
    private final boolean selectedFlag;

    public ColumnTabsRecyclerViewAdapter(List<RootCategory> items, OnCustomTabsInteractionListener listener, boolean selectedFlag) {
        mValues = items;
        mListener = listener;
        this.selectedFlag = selectedFlag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.column_tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final RootCategory item = mValues.get(position);
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTabInteraction(item, selectedFlag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.custom_tabs_item_name);
        }
    }

    public interface OnCustomTabsInteractionListener {
        void onTabInteraction(RootCategory item, boolean isSelected);
    }
}
