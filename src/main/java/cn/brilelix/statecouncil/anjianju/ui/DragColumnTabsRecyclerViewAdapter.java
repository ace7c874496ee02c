/*
 * Shows root categories as tabs that can be reordered by dragging, in one of two modes switched by
 * setShowDelete. In delete mode each tab shows a delete icon. Tapping the icon calls the holder's
 * onClick, which reports the category to the OnCustomTabsInteractionListener. A long press starts
 * a drag, and the resulting moves reorder mValues and set MainActivity.isDataChanged. In normal
 * mode a tap selects the tab at the same position in the NewsTabFragment_ given through
 * setNewsTabFragment_, then hides the customTabs view. The mode is read at bind time, so rows must
 * be rebound after it changes.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.MainActivity;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.RootCategory;

import com.marshalchen.ultimaterecyclerview.dragsortadapter.DragSortAdapter;
import com.marshalchen.ultimaterecyclerview.dragsortadapter.NoForegroundShadowBuilder;

import java.util.List;

/**
 * Drag-sortable column tabs adapter with a delete mode.
 */

public class DragColumnTabsRecyclerViewAdapter extends DragSortAdapter<DragColumnTabsRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = DragColumnTabsRecyclerViewAdapter.class.getCanonicalName();
    /**
     * Receives delete-icon taps together with selectedFlag; it is called without a null check.
     */
    private final ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener mListener;
    List<RootCategory> mValues;
    boolean selectedFlag;// 0:OnTabInteractionListener, 1:OnCustomTabsInteractionListener
    View customTabs;//这里持有对应的自定义栏目view，用于点击意见的时候隐藏颤层view
    NewsTabFragment_ newsTabFragment_;
    /**
     * Read by onBindViewHolder to pick the mode; it starts false, so rows bind in normal mode
     * until setShowDelete(true).
     */
    boolean isShowDelete;


    public DragColumnTabsRecyclerViewAdapter(NewsTabFragment_ newsTabFragment_, RecyclerView recyclerView,
                                             List<RootCategory> items, ColumnTabsRecyclerViewAdapter.OnCustomTabsInteractionListener listener, boolean selected,View customTabs) {
        super(recyclerView);
        mValues = items;
        mListener = listener;
        selectedFlag = selected;
        this.customTabs = customTabs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_tab_item, parent, false);
        final DragColumnTabsRecyclerViewAdapter.ViewHolder holder = new ViewHolder(this, view);
        return holder;//扩展DragSortadapter
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem= mValues.get(position);

        //长按后是否能够删除栏目，如果要的
        if(isShowDelete()){
            // In delete mode the row's own tap is set to a no-op, so tapping the tab does not
            // select it; only the icon acts, and a long press drags.
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(holder);
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { } });
        }else {
            // The position is captured at bind, so this list's order must match the fragment's tab
            // order. getNewsTabFragment_ must be non-null by the time of the tap.
            holder.itemView.setClickable(true);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setLongClickable(false);

            //这里是同步点击的栏目，到对应的newsTab中选择到对应的栏目
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //这里需要选中目标TabLayout,以及需要隐藏自定义栏目管理
                    getNewsTabFragment_().tabs.getTabAt(position).select();
                    customTabs.setVisibility(View.GONE);
                }
            });
        }
        holder.name.setText( mValues.get(position).getName());
        holder.name.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
    //必须要的
    @Override
    public long getItemId(int position) {
        // Drag sorting identifies rows by this id, so each RootCategory id must be unique within
        // the list.
        return mValues.get(position).getId();
    }
    //位移数组
    @Override
    public int getPositionForId(long id) {
        // This is a linear search returning the index of the first category with that id, or 0
        // when none matches.
        for(RootCategory item : mValues){
            if(item.getId() == id) return mValues.indexOf(item);
        }
        return 0;
    }

    //viewholder可以假如点击事件
    public class ViewHolder extends DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView delete;
        public TextView name;
        public RootCategory mItem;
        public View itemView;

        public ViewHolder(DragSortAdapter adapter,View itemView) {
            super(adapter,itemView);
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
            // Attached only to the delete icon, in delete mode; it reports the currently bound
            // category and selectedFlag.
            mListener.onTabInteraction(mItem,selectedFlag);

        }

        @Override
        public boolean onLongClick(@NonNull View v) {
            // Starts dragging this row and returns true to consume the long press.
            startDrag();
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            // Uses a shadow builder without the foreground, passing the touch point through.
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }

    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    @Override
    public boolean move(int fromPosition, int toPosition) {
        // Removes, then inserts, so toPosition indexes the shortened list. For example, moving 1
        // to 3 in [A,B,C,D] gives [A,C,D] and then [A,C,D,B]. The flag marks the order as changed
        // for MainActivity.
        mValues.add(toPosition, mValues.remove(fromPosition));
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
