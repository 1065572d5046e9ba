/*
 * Draws a two-state switch from two bitmap resources and toggles it from touch input. A DOWN
 * records the start x, a MOVE marks the gesture as a drag once it passes the system touch slop,
 * and an UP toggles either for a tap or for a drag that crosses the view's horizontal middle away
 * from the current state. Each toggle goes through changeSwitchState, which updates the shared
 * isSwitchOn flag, notifies the optional delegate and schedules a redraw; onDraw picks the bitmap
 * from that flag.
 */
package com.dorvatia.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvatia.library.R;

public class UISwitch extends View {
    /**
     * Distance in pixels, taken from ViewConfiguration, that a finger may move before a gesture
     * counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    protected Bitmap mOffBitmap;
    protected Bitmap mOnBitmap;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private boolean isSwitchOn = false;
    private boolean isMoveOutOfClickRect;
    private float mDownX;
    /**
     * When true, touch toggles leave isSwitchOn unchanged but still call the delegate with the
     * current state.
     */
    private boolean isNotSwitch;
    private OnUISwitchDelegate onUISwitchDelegate;

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
        this.init();
    }

    public UISwitch(Context context) {
        this(context, null);
    }

    protected void init() {
        this.mOnBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_button_on);
        this.mOffBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.switch_button_off_whitetheme);
    }

    /**
     * Ignores the parent's measure specs and takes the on bitmap's size, or 0 by 0 if that bitmap
     * failed to decode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if(this.mOnBitmap != null) {
            width = this.mOnBitmap.getWidth();
            height = this.mOnBitmap.getHeight();
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.isSwitchOn) {
            if(this.mOnBitmap != null) {
                canvas.drawBitmap(this.mOnBitmap, this.matrix, this.paint);
            }
        } else if(this.mOffBitmap != null) {
            canvas.drawBitmap(this.mOffBitmap, this.matrix, this.paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
            // The cases are DOWN, UP and MOVE. A CANCEL, as when a scrolling parent takes the
            // gesture, changes nothing.
            case MotionEvent.ACTION_DOWN:
                this.mDownX = event.getX();
                this.isMoveOutOfClickRect = false;
                break;
            // Example with width 100, slop 8, switch on: DOWN at 70 and UP at 30 is no tap, since
            // MOVE set the flag, but it started right of 50 and ended left of it, so it toggles
            // off; DOWN at 40 and UP at 44 is a tap and toggles.
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float halfWidth = this.getWidth() * 0.5F;
                if(!this.isMoveOutOfClickRect && Math.abs(upX - this.mDownX) < this.mTouchSlop) {
                    this.changeSwitchState();
                } else if(this.isSwitchOn && this.mDownX > halfWidth && upX < halfWidth
                        || !this.isSwitchOn && this.mDownX < halfWidth && upX > halfWidth) {
                    // a drag across the middle toggles the switch
                    this.changeSwitchState();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                if(Math.abs(moveX - this.mDownX) > this.mTouchSlop) {
                    this.isMoveOutOfClickRect = true;
                }
        }

        // Consuming every event, DOWN included, is what keeps MOVE and UP coming to this view.
        return true;
    }

    public void setNotSwitch(boolean isNotSwitch) {
        this.isNotSwitch = isNotSwitch;
    }

    private void changeSwitchState() {
        if(!this.isNotSwitch) {
            this.isSwitchOn = !this.isSwitchOn;
        }

        if(this.onUISwitchDelegate != null) {
            this.onUISwitchDelegate.onUISwitchDelegate(this.isSwitchOn);
        }

        this.postInvalidate();
    }

    /**
     * Unlike updateSwitchState, this sets the flag without requesting a redraw, and neither setter
     * calls the delegate.
     */
    public void setSwitchState(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;
    }

    public boolean getSwitchState() {
        return this.isSwitchOn;
    }

    public void updateSwitchState(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;
        this.invalidate();
    }

    public void setOnUISwitchDelegate(UISwitch.OnUISwitchDelegate onUISwitchDelegate) {
        this.onUISwitchDelegate = onUISwitchDelegate;
    }

    public interface OnUISwitchDelegate {
        void onUISwitchDelegate(boolean isSwitchOn);
    }
}
