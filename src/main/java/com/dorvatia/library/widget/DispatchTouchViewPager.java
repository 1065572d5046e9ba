/*
 * A ViewPager that keeps every touch for itself and reports short taps to an optional Handler.
 * dispatchTouchEvent asks the parent not to intercept, and onInterceptTouchEvent always claims the
 * gesture from child pages. onTouchEvent records the down point, decides on each move whether the
 * parent may intercept, and on up sends a message if the finger stayed within 5 pixels. firstX and
 * firstY are written on down and read on later moves and on up.
 */
package com.dorvatia.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DispatchTouchViewPager extends ViewPager {
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private Handler mHandler;

    public DispatchTouchViewPager(Context context) {
        this(context, null);
    }

    public DispatchTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // This is reset to disallow on every event. A mostly vertical move in onTouchEvent clears
        // it again, and the parent sees that cleared flag when the next event arrives.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always true, so child pages never see the touch stream and every gesture reaches
        // onTouchEvent here.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                lastX = (int) event.getX();
                lastY = (int) event.getY();

                // Compares total distance from the down point: moving 30 px across and 10 down
                // keeps the parent blocked, while 10 across and 30 down lets it intercept.
                if (Math.abs(lastX - firstX) > Math.abs(lastY - firstY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                firstX = (int) event.getX();
                firstY = (int) event.getY();
            }
            break;
            case MotionEvent.ACTION_UP: {
                try {
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();

                    // A tap means both offsets are at most 5 px. The message carries what 100, the
                    // current page in arg1 and the up x in arg2. Without a handler, nothing is
                    // sent.
                    if (Math.abs(lastX - firstX) <= 5 && Math.abs(lastY - firstY) <= 5) {
                        int itemIndex = getCurrentItem();
                        Message msg = new Message();
                        msg.what = 100;
                        msg.arg1 = itemIndex;
                        msg.arg2 = lastX;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }

        // The superclass still receives every event, so drag paging works alongside tap reporting.
        return super.onTouchEvent(event);
    }

    private int firstX;

    private int firstY;

    private int lastX;

    private int lastY;
}
