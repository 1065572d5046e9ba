/*
 * Shows a three-dot loading animation by swapping drawables on three ImageViews from a ten-frame
 * table. Timer tasks tick every 240 ms on a background thread, bump the shared counter mTime and
 * post it to mHandler. The handler runs on the thread that built the view and maps the value
 * modulo 10 to a frame, or hides the view on -1. createTimer prepares mTimer and a first task;
 * startTimerTask(Dialog) schedules that task and startTimerTask() schedules a fresh one.
 * startImgTask uses its own Timer that stops once an image's size comes near the screen's.
 */
package com.dorvatia.library.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvatia.library.R;
import com.dorvatia.library.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingImageView extends LinearLayout {

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mTime;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.loading_image_view, this, true);
        imageView1 = (ImageView) findViewById(R.id.id_loadingImg1);
        imageView2 = (ImageView) findViewById(R.id.id_loadingImg2);
        imageView3 = (ImageView) findViewById(R.id.id_loadingImg3);
        // The context is cast to Activity, so it must be one. The screen metrics read here are
        // kept for startImgTask's size check.
        metrics = Util.getWindowsInfo((Activity) context);
        createTimer();
    }

    /**
     * Maps frame 0 to 9 to a drawable for each dot. The handler passes msg.what % 10, so msg.what
     * 23 gives frame 3: bg, bg, 30bg.
     */
    private void setLoadingImg(int frame) {
        int imgId1;
        int imgId2;
        int imgId3;
        switch (frame) {
            case 0:
                imgId1 = R.drawable.circle_collect_bg;
                imgId2 = R.drawable.circle_collect_trans;
                imgId3 = R.drawable.circle_collect_trans;
                break;
            case 1:
                imgId1 = R.drawable.circle_collect_bg;
                imgId2 = R.drawable.circle_collect_30bg;
                imgId3 = R.drawable.circle_collect_trans;
                break;
            case 2:
                imgId1 = R.drawable.circle_collect_bg;
                imgId2 = R.drawable.circle_collect_bg;
                imgId3 = R.drawable.circle_collect_trans;
                break;
            case 3:
                imgId1 = R.drawable.circle_collect_bg;
                imgId2 = R.drawable.circle_collect_bg;
                imgId3 = R.drawable.circle_collect_30bg;
                break;
            case 4:
                imgId1 = R.drawable.circle_collect_30bg;
                imgId2 = R.drawable.circle_collect_bg;
                imgId3 = R.drawable.circle_collect_bg;
                break;
            case 5:
                imgId1 = R.drawable.circle_collect_trans;
                imgId2 = R.drawable.circle_collect_bg;
                imgId3 = R.drawable.circle_collect_bg;
                break;
            case 6:
                imgId1 = R.drawable.circle_collect_trans;
                imgId2 = R.drawable.circle_collect_30bg;
                imgId3 = R.drawable.circle_collect_bg;
                break;
            case 7:
                imgId1 = R.drawable.circle_collect_trans;
                imgId2 = R.drawable.circle_collect_trans;
                imgId3 = R.drawable.circle_collect_bg;
                break;
            case 8:
                imgId1 = R.drawable.circle_collect_trans;
                imgId2 = R.drawable.circle_collect_trans;
                imgId3 = R.drawable.circle_collect_30bg;
                break;
            case 9:
                imgId1 = R.drawable.circle_collect_30bg;
                imgId2 = R.drawable.circle_collect_trans;
                imgId3 = R.drawable.circle_collect_trans;
                break;
            // The handler never reaches this branch, since its index is always 0 to 9 once -1 is
            // filtered out.
            default:
                imgId1 = 0;
                imgId2 = 0;
                imgId3 = 0;
                break;
        }
        imageView1.setImageResource(imgId1);
        imageView2.setImageResource(imgId2);
        imageView3.setImageResource(imgId3);
    }

    /**
     * This is true after cancelTimerTask and false after createTimer or startTimerTask().
     */
    private boolean isCancle = false;

    public void cancelTimerTask() {
        // Cancels only the current task and leaves mTimer running, so startTimerTask() can
        // schedule a new task on it.
        mTimerTask.cancel();
        isCancle = true;
        setVisibility(GONE);
    }

    public void startTimerTask() {
        setVisibility(VISIBLE);
        isCancle = false;
        mTime = 0;
        // A new task is built because a java.util.TimerTask cannot be scheduled a second time. The
        // first tick comes after 1 ms and then every 240 ms, so one ten-frame cycle takes 2.4 s.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTime++;
                // Resets to 0 on reaching Integer.MAX_VALUE, so msg.what stays non-negative and
                // never equals the -1 hide signal.
                if (mTime >= Integer.MAX_VALUE) {
                    mTime = 0;
                }
                Message msg = new Message();
                msg.what = mTime;
                // Posting to mHandler moves the image change from the Timer thread onto the view's
                // thread.
                mHandler.sendMessage(msg);
            }
        };
        mTimer.schedule(mTimerTask, 1, 240);
    }

    /**
     * Called once from the constructor. The task built here is scheduled only by
     * startTimerTask(Dialog).
     */
    private void createTimer() {
        mTime = 0;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTime++;
                if (mTime >= Integer.MAX_VALUE) {
                    mTime = 0;
                }
                Message msg = new Message();
                msg.what = mTime;
                mHandler.sendMessage(msg);
            }
        };
        isCancle = false;
    }

    private Dialog mDialog;

    public void startTimerTask(Dialog dialog) {
        // Stores the dialog so that each tick can stop the animation once the dialog is no longer
        // showing.
        this.mDialog = dialog;
        mTimer.schedule(mTimerTask, 1, 240);
    }

    /**
     * As a field initializer, this binds to the Looper of the thread constructing the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked on every tick: if the dialog's Activity exists and is not finishing but the
            // dialog is hidden, the task is cancelled and the view goes GONE. The frame below is
            // still set for this tick.
            if (mDialog != null && Util.scanForActivity(mDialog.getContext()) != null
                    && !Util.scanForActivity(mDialog.getContext()).isFinishing() && !mDialog.isShowing()) {
                cancelTimerTask();
            }
            // Only startImgTask sends -1, once its image size matches the screen.
            if (msg.what == -1) {
                setVisibility(GONE);
            } else {
                int index = msg.what % 10;
                setLoadingImg(index);
            }
        }
    };

    private DisplayMetrics metrics;

    /**
     * 显示等待图标，利用根据页面的大小来判断是否需要取消
     *
     * @param imageView
     */
    public void startImgTask(final ImageView imageView) {
        // Uses its own Timer, separate from mTimer, cancelled with its thread once the image
        // matches. It also shares mTime with the other tasks.
        mTime = 0;
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // While the image has no drawable yet, each tick only advances the animation.
                if (imageView.getDrawable() != null) {
                    int width = imageView.getDrawable().getIntrinsicWidth();
                    // Adds the font_25 dimension to the drawable's intrinsic height before
                    // comparing it with the screen height.
                    int height = imageView.getDrawable().getIntrinsicHeight()
                            + imageView.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.font_25);

                    int widthDiff = Math.abs(metrics.widthPixels - width);
                    int heightDiff = Math.abs(metrics.heightPixels - height);

                    int scope = imageView.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.padding_5);

                    // cancel when either size is within scope of the screen's
                    if (width > 0 && (heightDiff < scope || widthDiff < scope)) {
                        // For example, on a 1080 px wide screen a 1078 px drawable gives widthDiff
                        // 2, so if padding_5 is over 2 px the view is hidden. The width > 0 test
                        // skips drawables with no intrinsic size, which report -1.
                        msg.what = -1;
                        // This stops later ticks, but the -1 message is still sent below so the
                        // handler hides the view.
                        timer.cancel();
                    } else {
                        mTime++;
                        if (mTime >= Integer.MAX_VALUE) {
                            mTime = 0;
                        }
                        msg.what = mTime;
                    }
                    mHandler.sendMessage(msg);
                } else {
                    mTime++;
                    if (mTime >= Integer.MAX_VALUE) {
                        mTime = 0;
                    }
                    msg.what = mTime;
                    mHandler.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 1, 240);
    }
}
