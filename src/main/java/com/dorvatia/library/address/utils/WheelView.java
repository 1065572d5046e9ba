package com.dorvatia.library.address.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dorvatia.library.address.adapter.WheelViewAdapter;
import com.dorvatia.library.address.listener.OnWheelChangedListener;
import com.dorvatia.library.address.listener.OnWheelClickedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems rows of its adapter with the current item in the middle.
 * Dragging moves the current item one row per row height dragged; a tap on a row reports it to the
 * clicking listeners.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float lastY, downY;
    private boolean scrolling;
    private final int touchSlop;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        invalidateWheel(true);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidateWheel(false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index, animated, 0);
    }

    /**
     * Moves to index at once (animated and time only matter for a drawn scroll, which this wheel
     * does not run). A cyclic wheel wraps the index, any other clamps it to the rows; a change is
     * reported to the changing listeners.
     */
    public void setCurrentItem(int index, boolean animated, int time) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidateWheel(false);
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * Rebuilds the shown rows from the adapter, e.g. after the adapter's list changed in place. A
     * current item past the new end is pulled back to the last row.
     */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = cyclic && count > 0 ? ((i % count) + count) % count : i;
            View row = index >= 0 && index < count ? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
            row.setTag(index);
            row.setAlpha(index == currentItem ? 1f : 0.5f);
            addView(row);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int rowHeight() {
        View row = getChildAt(0);
        int h = row != null ? row.getHeight() : 0;
        return h > 0 ? h : Math.max(1, getHeight() / visibleItems);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                scrolling = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - downY) > touchSlop) {
                    scrolling = true;
                }
                int steps = (int) ((lastY - y) / rowHeight());
                if (scrolling && steps != 0) {
                    lastY -= steps * rowHeight();
                    setCurrentItem(currentItem + steps, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!scrolling) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View row = getChildAt(i);
                        int index = (Integer) row.getTag();
                        if (y >= row.getTop() && y < row.getBottom() && index >= 0 && index < itemsCount()) {
                            for (OnWheelClickedListener l : clickingListeners) {
                                l.onItemClicked(this, index);
                            }
                        }
                    }
                }
                break;
        }
        return true;
    }
}
