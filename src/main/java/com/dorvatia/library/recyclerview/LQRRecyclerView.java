package com.dorvatia.library.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that jumps to a row. Positions are clamped to the adapter's rows, so one past the
 * end means the last row and an empty list does nothing.
 */
public class LQRRecyclerView extends RecyclerView {

    public LQRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveToPosition(int position) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        scrollToPosition(Math.max(0, Math.min(position, count - 1)));
    }

    /**
     * Like moveToPosition, but once the rows just handed to the adapter are in place.
     */
    public void moveToPositionAfterLoad(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(position);
            }
        });
    }
}
