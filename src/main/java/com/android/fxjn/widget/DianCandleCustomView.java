/*
 * Draws an unlit or lit candle bitmap centred in the view, and while the user holds a finger on
 * it, draws a ring around the candle that fills clockwise from the top. A press shows the ring
 * outline. The first MOVE that stays within TOUCH_SLOP schedules a ValueAnimator to start 500 ms
 * later. Each update callback of that animator advances animProgress toward 100 and turns it into
 * the lit arc's sweep in degrees. Reaching 100 sets isOver, so onDraw switches to the lit bitmap
 * and, once while isFirst holds, vibrates, plays a sound and calls the CandleOver listener.
 * Releasing the finger cancels the fill and empties the arc, and pressing a lit candle only
 * vibrates and shows a toast.
 */
package com.android.fxjn.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.fxjn.R;
import com.android.fxjn.util.PlayVoice;
import com.umeng.analytics.MobclickAgent;

public class DianCandleCustomView extends View {

    /**
     * Distance in pixels, on either axis from the DOWN point, beyond which a MOVE drops the hold
     * and the ring.
     */
    private static final float TOUCH_SLOP = 650;
    int mViewCenterX;
    /**
     * Degrees between two tick marks, set in onLayout as (360 - mSelect * mSelectAngle) / mSelect;
     * with 10 ticks of 1 degree it is 35, so a tick starts every 36 degrees.
     */
    private int mRingAngleWidth;
    private int mSelect = 10; //把一个圆环分成 mSelect个小的圆环。

    private float lastX;
    private float lastY;

    private Context mContext;

    /**
     * Sweep in degrees of each tick mark drawn by drawNormalRing.
     */
    private int mSelectAngle = 1;
    /**
     * Sweep in degrees of the lit arc, taken from animProgress during a hold: 50 gives 180, half a
     * circle; reset to 0 on release.
     */
    private int mSelectRing = 0;
    private boolean isShowSelect = false;

    private int draw_circle_color;//点亮后的蜡烛的圆环颜色

    private int circle_color;
    private int Tv_color;
    /**
     * False from DOWN until UP; update callbacks advance the fill only while it is false.
     */
    private boolean isUP = true;
    /**
     * True while the finish feedback and the candleOver callback have not yet fired; cleared after
     * they fire, or by setOver(true).
     */
    private boolean isFirst = true;


    private Bitmap defaultBit, overBit;
    private Paint Bg_paint, Ft_paint, pic_paint;

    private int mMeasureWidth;
    private int mMeasureHeight;
    private RectF mRectF;

    /**
     * Stroke width in pixels shared by both ring paints.
     */
    private float LineWidth = 10;
    private int TimeText = 60;

    private CandleOver candleOver;
    private boolean isOver = false;
    /**
     * Set when a lit candle is pressed, or when any press follows the first lighting; the next
     * onDraw vibrates, shows a toast and clears it.
     */
    private boolean clickMore = false;

    public void setCandleOver(CandleOver candleOver) {
        this.candleOver = candleOver;
    }

    /**
     * Marking the candle as already lit also clears isFirst, so onDraw shows the lit bitmap
     * without vibrating or calling candleOver.
     */
    public void setOver(boolean over) {
        isOver = over;
        if (over) isFirst = false;
    }

    public DianCandleCustomView(Context context) {
        this(context, null);
        mContext = context;
    }

    public DianCandleCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
        mContext = context;
    }

    public DianCandleCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
        mContext = context;
    }


    private boolean isDown = false, isLongPress = false;

    /**
     * All the shorter constructors chain here, and the four-argument View constructor needs API
     * level 21. A drawable given in XML must be a BitmapDrawable because it is cast to get its
     * bitmap; a missing one falls back to the built-in candle images.
     */
    public DianCandleCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.dian_candle_view);
        // dian_candle_view 中的属性下标
        circle_color = typedArray.getColor(R.styleable.dian_candle_view_candle_c_ring_color, getResources().getColor(R.color.color_B8B8B8));
        draw_circle_color = typedArray.getColor(R.styleable.dian_candle_view_candle_d_lit_ring_color, getResources().getColor(R.color.Candle));
        Drawable drawable = typedArray.getDrawable(R.styleable.dian_candle_view_candle_a_unlit_src);
        if (drawable == null) {
            drawable = getResources().getDrawable(R.drawable.candle_un_select);
        }
        defaultBit = ((BitmapDrawable) drawable).getBitmap();

        drawable = typedArray.getDrawable(R.styleable.dian_candle_view_candle_b_lit_src);
        if (drawable == null)
            drawable = getResources().getDrawable(R.drawable.candle_select);
        overBit = ((BitmapDrawable) drawable).getBitmap();
        typedArray.recycle();
        isDown = false;
        isLongPress = false;
        isOver = false;
        isUP = true;
        init();
    }

    /**
     * Bg_paint draws the outline and ticks, Ft_paint the lit arc; both only stroke, so arcs come
     * out as lines rather than wedges.
     */
    private void init() {
        Bg_paint = new Paint();
        Bg_paint.setColor(circle_color);
        Bg_paint.setStrokeWidth(LineWidth);
        Bg_paint.setStyle(Paint.Style.STROKE);
        Bg_paint.setAntiAlias(true);

        Ft_paint = new Paint();
        Ft_paint.setColor(draw_circle_color);

        Ft_paint.setStrokeWidth(LineWidth);
        Ft_paint.setStyle(Paint.Style.STROKE);
        Ft_paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes whatever the mode, so with wrap_content the view takes all the space
        // its parent offers; onDraw centres the bitmap in this size.
        mMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
        mMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mMeasureWidth, mMeasureHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = defaultBit.getWidth();
        int h = defaultBit.getHeight();
        // Centres the bitmap: a 200 px wide bitmap in a 600 px wide view gets left = 200.
        int left = (mMeasureWidth - w) / 2;
        int top = (mMeasureHeight - h) / 2;

        if (!isOver) {
            canvas.drawBitmap(defaultBit, left, top, Bg_paint);
        } else {
            canvas.drawBitmap(overBit, left, top, Bg_paint);
            // Needs both a listener and isFirst; clearing isFirst keeps later redraws of the lit
            // candle from vibrating or calling back again.
            if (candleOver != null && isFirst) {

                vibrator.vibrate(700);
                PlayVoice.playVoice(mContext);

                candleOver.candleFinish();
                isFirst = false;
            }
        }

        if (clickMore) {
            vibrator.vibrate(700);
            // The toast text depends on whether the paid image set is active.
            if (isPay)
                Toast.makeText(getContext(), "你为ta献了一朵小黄花，花会持续到每天早上8点", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getContext(), "你为ta点亮了蜡烛，蜡烛会持续点亮到每天早上8点", Toast.LENGTH_LONG).show();
            clickMore = false;
        }

        // The outline shows from DOWN until release or a move past TOUCH_SLOP; the lit arc is
        // drawn over it only while a hold is active and the finger is down.
        if (isDown) {
            drawNormalRing(canvas);
        }
        if (isLongPress && !isUP) {
            // 画选取环
            drawColorRing(canvas);
        }
    }

    /**
     * Draws the full outline circle, then mSelect tick arcs of mSelectAngle degrees each; tick i
     * starts at 270 + i * (mRingAngleWidth + mSelectAngle), so with the defaults tick 3 starts at
     * 378, which is 18 degrees clockwise past the top.
     */
    private void drawNormalRing(Canvas canvas) {

        // 第一个参数 oval :指RectF类的对象，
        // 第二个参数 startAngle:开始的角度，
        // 第三个参数 swipeAngle:扫过的角度，
        // 第四个参数：true:将多画两条半径，forms a wedge

        canvas.drawArc(mRectF, 270, 360, false, Bg_paint);

        for (int i = 0; i < mSelect; i++) {
            canvas.drawArc(mRectF, mRingAngleWidth * i + mSelectAngle * i + 270, mSelectAngle, false, Bg_paint);
        }

    }

    /**
     * Draws the lit arc clockwise from 270 degrees, the top of the circle; while isShowSelect is
     * false the sweep is mSelectRing degrees directly, so the arc grows with each fill step.
     */
    private void drawColorRing(Canvas canvas) {
        int index = 0;

        if (!isShowSelect) {

            canvas.drawArc(mRectF, 270, mSelectRing, false, Ft_paint);
        } else {
            if (mSelect == mSelectRing && mSelectRing != 0 && mSelect != 0) {
                canvas.drawArc(mRectF, 270, 360, false, Ft_paint);
            } else {
                Log.d("ContentValues", "" + (mRingAngleWidth * mSelectRing + mSelectAngle + mSelectRing));

                canvas.drawArc(mRectF, 270, mRingAngleWidth * mSelectRing + mSelectAngle * mSelectRing, false, Ft_paint);
            }

            Ft_paint.setShader(null);
            Ft_paint.setColor(draw_circle_color);
            while (index < mSelectRing) {
                final int finalI = index;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canvas.drawArc(mRectF, finalI * mRingAngleWidth + finalI * mSelectAngle + 270, mSelectAngle, false, Ft_paint);
                    }
                }, 2000);
                index++;
            }

        }


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int mViewWidth = getMeasuredWidth();
        int mViewHeight = getMeasuredHeight();
        mViewCenterX = mViewWidth / 2;
        int mViewCenterY = mViewHeight / 2;
        // The ring radius follows the width of the unlit bitmap, less 2 px, and the oval is grown
        // by 15 px on each side so the ring sits outside the image; a 200 px bitmap gives an oval
        // 226 px across. Bitmaps swapped later by setPayBg leave it unchanged until the next
        // layout.
        int radius = defaultBit.getWidth() / 2 - 2;
        mRectF = new RectF(mViewCenterX - radius - 15,
                mViewCenterY - radius - 15,
                mViewCenterX + radius + 15,
                mViewCenterY + radius + 15);
        mRingAngleWidth = (360 - mSelect * mSelectAngle) / mSelect;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float mCurrentX = event.getX();
        final float mCurrentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Pressing a lit candle only triggers the toast feedback and starts no hold; any
                // other press logs an analytics event first.
                if (isOver) {
                    clickMore = true;
                    postInvalidate();
                    break;
                } else {
                    MobclickAgent.onEvent(getContext(), "dianjicishu");
                }
                isUP = false;
                // Keeps the DOWN point so that MOVE can measure drift against TOUCH_SLOP.
                lastX = mCurrentX;
                lastY = mCurrentY;
                if (!isOver) {
                    isDown = true;
                    postInvalidate();
                }
                // After the first lighting, a press also vibrates and shows the toast while the
                // ring still draws.
                if (!isFirst) {
                    clickMore = true;
                    postInvalidate();
                }

                break;

            case MotionEvent.ACTION_MOVE:
                isUP = false;
                // Drift past TOUCH_SLOP on either axis drops the ring and the hold flags; a
                // smaller move starts the hold only once, because isLongPress blocks further
                // posts.
                if (Math.abs(lastX - mCurrentX) > TOUCH_SLOP || Math.abs(lastY - mCurrentY) > TOUCH_SLOP) {
                    animProgress = 0;
                    isDown = false;
                    isLongPress = false;
                } else {
                    if (!isOver && !isLongPress) {
                        isLongPress = true;

                        // The fill animator starts 500 ms after the first MOVE of the press.
                        postDelayed(runnable, 500);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                isUP = true;
                isDown = false;
                isLongPress = false;

                // A fill not yet started is dropped. Listeners are removed first so no update
                // runs after release and changes mSelectRing again.
                removeCallbacks(runnable);
                if (valueAnimator != null) {
                    valueAnimator.removeAllUpdateListeners();
                    valueAnimator.end();
                    valueAnimator.cancel();
                    clearAnimation();
                    valueAnimator = null;
                }
                // Clearing the sweep and the progress makes the next hold start from an empty arc.
                mSelectRing = 0;
                animProgress = 0;
                postInvalidate();
                break;
        }
        // Always consumes the event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    private Vibrator vibrator;

    /**
     * Counts fill steps from 0 to 100; each animator update adds one, regardless of the animator's
     * own value.
     */
    private int animProgress = 0;
    ValueAnimator valueAnimator;


    private boolean isPay = false;
    private boolean changeAndCanClick = false;

    /**
     * Switches both bitmaps between the paid set and the default candle images, ignoring any
     * drawables set in XML, then redraws.
     */
    public void setPayBg(Boolean pay) {
        isPay = pay;
        if (pay) {
            defaultBit = ((BitmapDrawable) getResources().getDrawable(R.mipmap.shop2_0)).getBitmap();
            overBit = ((BitmapDrawable) getResources().getDrawable(R.mipmap.shop2_1)).getBitmap();
        } else {
            defaultBit = ((BitmapDrawable) getResources().getDrawable(R.drawable.candle_un_select)).getBitmap();
            overBit = ((BitmapDrawable) getResources().getDrawable(R.drawable.candle_select)).getBitmap();
        }
        postInvalidate();
    }


    /**
     * Runs 500 ms after a hold begins. The animator only paces the callbacks, and progress comes
     * from animProgress, so the time taken to reach 100 depends on how often updates arrive.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setDuration(10000);
            valueAnimator.setTarget(this);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once isUP is set the listener only resets progress. At 100 it clears the
                    // hold flags and sets isOver, so onDraw shows the lit bitmap and fires the
                    // finish feedback.
                    if (!isUP) {
                        mSelectRing = (int) (360 * ((animProgress * 1.0f) / 100));
                        if (animProgress == 100) {
                            isLongPress = false;
                            isDown = false;
                            isOver = true;
                        }
                        animProgress++;
                        postInvalidate();


                    } else {
                        animProgress = 0;
                    }
                }
            });
            valueAnimator.start();
        }
    };

    /**
     * Receives, from onDraw, the notice that a hold has lit the candle; it fires once for each
     * time isFirst is true.
     */
    public interface CandleOver {
        /**
         * 蜡烛点亮动画结束时
         */
        public void candleFinish();
    }

    /**
     * Reports whether the candle is lit, either by a completed hold or by setOver(true).
     */
    public Boolean getIsOver() {
        return isOver;
    }

    /**
     * Re-arms or suppresses the one-time finish feedback through isFirst, then swaps the image
     * set.
     */
    public void changeAndCanClick(boolean isfirst, boolean ispay) {
        isFirst = isfirst;
        setPayBg(ispay);
    }
}
