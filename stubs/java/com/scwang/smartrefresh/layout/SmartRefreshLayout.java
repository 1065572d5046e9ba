// Stand-in for SmartRefreshLayout 1.0.x: wraps one content view; pulling it down at its top refreshes, pulling it up at its bottom loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mRefreshing, mLoading;
    private float mDownY;
    /** Current pull: 1 down (refresh), -1 up (load more), 0 none. */
    private int mPull;
    private final int mSlop, mTrigger;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The content follows the finger at half speed and must travel this far to trigger.
        mTrigger = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void finishRefresh(boolean success) {
        mRefreshing = false;
    }

    public void finishLoadmore(boolean success) {
        mLoading = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** The pull a drag of dy starts, given where the content is scrolled. */
    private int pull(float dy) {
        View c = content();
        if (c == null || Math.abs(dy) < mSlop || mRefreshing || mLoading) return 0;
        if (dy > 0 && mRefreshListener != null && !c.canScrollVertically(-1)) return 1;
        if (dy < 0 && mLoadmoreListener != null && !c.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            mPull = pull(ev.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        float offset = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) mPull = pull(offset * 2);
                if (mPull != 0 && c != null) c.setTranslationY(mPull > 0 ? Math.max(0, offset) : Math.min(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (c != null) c.setTranslationY(0);
                int pull = mPull;
                mPull = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= mTrigger) {
                    if (pull > 0 && offset > 0) {
                        mRefreshing = true;
                        mRefreshListener.onRefresh(this);
                    } else if (pull < 0 && offset < 0) {
                        mLoading = true;
                        mLoadmoreListener.onLoadmore(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
