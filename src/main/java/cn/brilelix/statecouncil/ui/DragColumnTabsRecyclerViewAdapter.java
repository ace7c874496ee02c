/*
 * Drag-sortable adapter for column tabs (RootCategory) built on DragSortAdapter. Each row runs in
 * one of two modes, chosen by isShowDelete at bind time. In edit mode the delete icon is shown, a
 * long press starts a drag, and tapping the icon sends the item and selectedFlag to the listener.
 * In normal mode a tap selects the tab at the same position on the fragment's tabs and hides
 * customTabs. Drags reorder mValues in place through move, and stable ids come from RootCategory
 * ids. The fragment is read through getNewsTabFragment_, so it must be set with
 * setNewsTabFragment_ before a normal-mode tap.
 */
package cn.brilelix.statecouncil.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.MainActivity;
import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.RootCategory;

import com.marshalchen.ultimaterecyclerview.dragsortadapter.DragSortAdapter;
import com.marshalchen.ultimaterecyclerview.dragsortadapter.NoForegroundShadowBuilder;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link cn.brilelix.statecouncil.model.RootCategory}.
 */
public class DragColumnTabsRecyclerViewAdapter extends DragSortAdapter<DragColumnTabsRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = DragColumnTabsRecyclerViewAdapter.class.getCanonicalName();
    List<RootCategory> mValues;
    private final ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener mListener;
    /**
     * Passed back unchanged to the listener with every delete tap.
     */
    boolean selectedFlag;
    View customTabs;
    NewsTabFragment_ newsTabFragment_;
    public DragColumnTabsRecyclerViewAdapter(NewsTabFragment_ fragment, RecyclerView recyclerView, List<RootCategory> items, ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener listener, boolean selectedFlag,View customTabs) {
        super(recyclerView);
        mValues = items;
        mListener = listener;
        this.selectedFlag = selectedFlag;
        this.customTabs = customTabs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_tab_item, parent, false);
        ViewHolder dragViewHolder =new ViewHolder(this,view);
        return dragViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // The mode is read only when a row is bound, so after setShowDelete the rows change only
        // once they are rebound.
        if (isShowDelete()) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(holder);
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(holder);
            // A no-op listener replaces any select listener left from an earlier normal-mode bind,
            // so tapping the row body in edit mode does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.itemView.setClickable(true);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setLongClickable(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab index equals list position; for example, tapping row 2 selects tab 2.
                    // position is the value captured at bind time.
                    getNewsTabFragment_().tabs.getTabAt(position).select();
                    customTabs.setVisibility(View.GONE);
                }
            });
        }
        holder.name.setText(mValues.get(position).getName());
        holder.name.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public long getItemId(int position) {
        // RootCategory ids act as stable item ids; getPositionForId maps them back to positions.
        return mValues.get(position).getId();
    }

    @Override
    public int getPositionForId(long id) {
        // Linear scan for the first category with a matching id; if none matches, the result is 0.
        for (RootCategory rootCategory : mValues) {
            if (rootCategory.getId() == id) {
                return mValues.indexOf(rootCategory);
            }
        }
        return 0;
    }
    public class ViewHolder extends DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public RootCategory mItem;
        public TextView name;
        public ImageView delete;
        public View itemView;
        public ViewHolder(DragSortAdapter adapter, View itemView) {
            super(adapter, itemView);
            name = (TextView) itemView.findViewById(R.id.custom_tabs_item_name);
            delete = (ImageView) itemView.findViewById(R.id.custom_tabs_item_delete);
            this.itemView = itemView;
        }

        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }

        /**
         * Registered only on the delete icon, and only in edit mode.
         */
        @Override
        public void onClick(@NonNull View v) {
            mListener.onTabInteraction(mItem,selectedFlag);
        }

        @Override
        public boolean onLongClick(@NonNull View v) {
            // Returning true consumes the long press so no click follows the start of the drag.
            startDrag();
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }

    }
    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    /**
     * Starts false, so rows begin in normal mode.
     */
    boolean isShowDelete;

    @Override
    public boolean move(int fromPosition, int toPosition) {
        // Removes and then inserts; for example, [A,B,C] with move(0,2) becomes [B,C] and then
        // [B,C,A].
        mValues.add(toPosition, mValues.remove(fromPosition));
        // Static flag shared with MainActivity that marks the tab order as changed.
        MainActivity.isDataChanged = true;
        return true;
    }

    public NewsTabFragment_ getNewsTabFragment_() {
        return newsTabFragment_;
    }

    public void setNewsTabFragment_(NewsTabFragment_ newsTabFragment_) {
        this.newsTabFragment_ = newsTabFragment_;
    }
}
