/*
 * Drag-sortable adapter for the column tab editor, backed by the caller's RootCategory list. In
 * delete mode each tab shows a delete icon that reports the tab and selectedFlag to mListener, and
 * a long press starts a drag. move() then reorders the list in place and sets
 * MainActivity.isDataChanged. Otherwise a tap selects the same position in the fragment's tabs and
 * hides customTabs. The fragment is read from a field set only by setNewsTabFragment_, so it must
 * be set before a tap outside delete mode.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.MainActivity;
import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.RootCategory;

import com.marshalchen.ultimaterecyclerview.dragsortadapter.DragSortAdapter;
import com.marshalchen.ultimaterecyclerview.dragsortadapter.NoForegroundShadowBuilder;

import java.util.List;

public class DragColumnTabsRecyclerViewAdapter extends DragSortAdapter<DragColumnTabsRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = DragColumnTabsRecyclerViewAdapter.class.getCanonicalName();

    private final ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener mListener;
    List<RootCategory> mValues;
    boolean isShowDelete;
    boolean selectedFlag;
    View customTabs;

    public DragColumnTabsRecyclerViewAdapter(NewsTabFragment_ newsTabFragment_,RecyclerView recyclerView, List<RootCategory> items, ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener listener, boolean isSelected, View customTabs) {

        super(recyclerView);
        mValues = items;
        mListener = listener;
        selectedFlag = isSelected;
        this.customTabs = customTabs;
    }

    @Override
    public DragColumnTabsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_tab_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(this, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // setShowDelete only changes the flag, so rows switch mode only when they are next bound.
        if (isShowDelete()) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(holder);
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(holder);
            // The empty listener replaces any normal-mode listener left on a recycled view, so in
            // delete mode a tap does nothing and only the icon or a long press act.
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
                    // Assumes the tab at a given index matches the category at the same list
                    // position; position is the one captured at bind time.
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
        // The category id is the stable id DragSortAdapter uses to track rows while dragging.
        long id = mValues.get(position).getId();
        return id;
    }

    @Override
    public int getPositionForId(long id) {
        // An id that matches no category gives 0, the same as the first row.
        int position = 0;
        for (RootCategory tabBean : mValues) {
            if (tabBean.getId() == id) {
                position = mValues.indexOf(tabBean);
                break;
            }
        }
        return position;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    @Override
    public boolean move(int fromPosition, int toPosition) {
        // Removing first shifts the later items. For example, [A,B,C] with move(0,2) becomes [B,C]
        // and then [B,C,A].
        mValues.add(toPosition, mValues.remove(fromPosition));
        // A static flag that tells other code the tab order changed.
        MainActivity.isDataChanged = true;
        return true;
    }

    public class ViewHolder extends DragSortAdapter.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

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

        @Override
        public void onClick(@NonNull View v) {
            // Registered only on the delete icon, and only in delete mode.
            mListener.onTabInteraction(mItem, selectedFlag);
        }

        @Override
        public boolean onLongClick(@NonNull View v) {
            // Returning true consumes the long press, so no click follows it.
            startDrag();
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            // Builds the drag shadow from the row view and the touch point.
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }

    public NewsTabFragment_ getNewsTabFragment_() {
        return newsTabFragment_;
    }

    public void setNewsTabFragment_(NewsTabFragment_ newsTabFragment_) {
        this.newsTabFragment_ = newsTabFragment_;
    }

    NewsTabFragment_ newsTabFragment_;
}
