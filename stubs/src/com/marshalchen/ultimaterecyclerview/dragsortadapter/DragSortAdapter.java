package com.marshalchen.ultimaterecyclerview.dragsortadapter;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

// Stands in for UltimateRecyclerView's DragSortAdapter: after ViewHolder.startDrag the row follows
// the finger, and each step over another row is made through move(from, to).
public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ItemTouchHelper touchHelper;

    public DragSortAdapter(RecyclerView recyclerView) {
        setHasStableIds(true);
        int dirs = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dirs, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                // The holder starts its own drags.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                int fromPosition = getPositionForId(from.getItemId());
                int toPosition = to.getAdapterPosition();
                if (!move(fromPosition, toPosition)) {
                    return false;
                }
                notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public abstract int getPositionForId(long id);

    public abstract boolean move(int fromPosition, int toPosition);

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        public final void startDrag() {
            adapter.touchHelper.startDrag(this);
        }

        // The row itself moves here, so no shadow is drawn; kept for subclasses that choose one.
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
