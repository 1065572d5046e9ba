/*
 * Turns vertical drags into header growth at the top of the list or footer margin at its end,
 * tracking the finger's raw Y between touch events. When the finger lifts, the gesture is
 * finished: a large enough pull starts a refresh or a load, and a smaller one snaps back. The
 * refreshing and loading flags block new starts until the listener's owner calls stopRefresh or
 * stopLoadMore. A refresh in progress also blocks load-more, but a load in progress does not block
 * a refresh.
 */
package com.dorvatia.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatia.library.R;
import com.dorvatia.library.R;
import com.dorvatia.library.util.Util;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top past the header height
 * and letting go calls onRefresh; pulling up at the end past PULL_LOAD_MORE_DELTA, or tapping the
 * footer, calls onLoadMore. Each stays busy until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView {
    /**
     * Finger travel is divided by this ratio, so a 90 px drag grows the header or footer by 50 px.
     */
    private final static float OFFSET_RADIO = 1.8f;
    /**
     * This threshold is in raw pixels, not dp, and is compared with the footer's bottom margin.
     */
    private final static int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener listener;
    /**
     * A value of -1 means no gesture is being tracked; every action other than DOWN and MOVE
     * resets it to -1.
     */
    private float lastY = -1;
    private final LinearLayout header;
    private final TextView headerHint;
    /**
     * This 60dp value in px is both the release threshold for a refresh and the height the header
     * holds while refreshing.
     */
    private final int headerHeight;
    private final XListViewFooter footer;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad;
    private boolean refreshing;
    private boolean loading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = Util.dip2px(context, 60);
        header = new LinearLayout(context);
        headerHint = new TextView(context);
        headerHint.setGravity(Gravity.CENTER);
        headerHint.setText(R.string.lib_xlistview_header_hint_normal);
        header.addView(headerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        header.setGravity(Gravity.BOTTOM);
        // The header starts at height 0, so it is invisible; its BOTTOM gravity keeps the hint at
        // the bottom edge as it grows.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = new XListViewFooter(context);
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
    }

    /**
     * Off hides the footer content and its tap; on shows it in the normal state.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            // Enabling clears loading, so a load left over from before the footer was disabled
            // cannot block the next one.
            loading = false;
            footer.show();
            footer.setState(XListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footer.hide();
            footer.setOnClickListener(null);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText(R.string.lib_xlistview_header_hint_normal);
            // The header collapses at once, without animation.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Footer state, e.g. XListViewFooter.NO_DATA (3) for "no more".
     */
    public void setBottomText(int state) {
        footer.setState(state);
    }

    private int visibleHeaderHeight() {
        return header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // The clamp stops an upward drag from giving a negative height.
        header.getLayoutParams().height = Math.max(0, height);
        header.requestLayout();
    }

    private void startLoadMore() {
        if (!loading && !refreshing) {
            loading = true;
            footer.setState(XListViewFooter.STATE_LOADING);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private boolean atEnd() {
        // With a header and footer added, getAdapter returns the wrapping adapter, so its count
        // includes both.
        return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event seen after a reset may not be DOWN, so lastY is seeded here to give that
        // event a zero delta.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins over the footer branch. The header grows on downward
                // moves and shrinks on upward ones only while already visible; for example, a
                // height of 40 with a delta of -18 becomes 30.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (visibleHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(visibleHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    headerHint.setText(visibleHeaderHeight() > headerHeight
                            ? R.string.lib_xlistview_header_hint_ready : R.string.lib_xlistview_header_hint_normal);
                    // This keeps the list pinned to its top row while the header grows.
                    setSelection(0);
                } else if (enablePullLoad && !loading && atEnd() && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    footer.setBottomMargin(Math.max(0, footer.getBottomMargin() - (int) (deltaY / OFFSET_RADIO)));
                    footer.setState(footer.getBottomMargin() > PULL_LOAD_MORE_DELTA
                            ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                }
                break;
            // This branch covers UP, CANCEL and any other action. At density 3 the threshold is
            // 180 px: a header of 200 starts a refresh, while one of 150 collapses to 0.
            default:
                lastY = -1;
                if (visibleHeaderHeight() > 0 && !refreshing) {
                    if (enablePullRefresh && visibleHeaderHeight() > headerHeight) {
                        refreshing = true;
                        headerHint.setText(R.string.xlistview_header_hint_loading);
                        setHeaderHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // The footer margin is always reset; a load starts only when pull-load is enabled
                // and the margin passed the threshold.
                if (footer.getBottomMargin() > 0) {
                    if (enablePullLoad && footer.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    footer.setBottomMargin(0);
                }
                break;
        }
        // The event is always passed on, so normal scrolling and item clicks still work during
        // pulls.
        return super.onTouchEvent(ev);
    }

    /**
     * The flags stay set until the implementer calls stopRefresh or stopLoadMore after each
     * callback.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
