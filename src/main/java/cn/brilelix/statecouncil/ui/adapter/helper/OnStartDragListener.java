package cn.brilelix.statecouncil.ui.adapter.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Listens for the start of a drag
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
