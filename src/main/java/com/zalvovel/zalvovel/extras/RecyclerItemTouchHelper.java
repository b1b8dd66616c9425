/*
 * Swipe callback for a RecyclerView that redirects every selection and drawing hook to the row's
 * foreground view and hands a finished swipe to the listener with the row's adapter position. It
 * works only on rows whose holder is Budget_Fragment.BudgetsDetailsAdapter.MyViewHolder.
 */
package com.zalvovel.zalvovel.extras;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zalvovel.zalvovel.Fragment.Budget_Fragment;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every drag as done without touching the adapter; drags happen only when dragDirs
        // is not zero.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when a gesture ends, which this check skips.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(foreground(viewHolder));
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Restores the foreground when the row settles, whether the swipe completed or was
        // cancelled.
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is taken when the swipe finishes; it can be -1 (no position) if the row
        // left the adapter meanwhile, which the listener must handle.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    // only the foreground slides; the background (delete) shows beneath it
    private View foreground(RecyclerView.ViewHolder viewHolder) {
        // Any other holder type throws ClassCastException here.
        return ((Budget_Fragment.BudgetsDetailsAdapter.MyViewHolder) viewHolder).viewForeground;
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
