package com.dorvatia.library.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast 输出封装
 */

public class MyToast {
    /**
     * Created when the class loads and bound to that thread's looper, so the first use must be on
     * the main thread.
     */
    private static Handler handler = new Handler();
    private static Toast mToast = null;
    private static Runnable cancelToastTask = new Runnable() {
        public void run() {
            mToast.cancel();
        }
    };

    /**
     * 显示一个文本Toast
     *
     * @param context 上下文信息（Activity或Application）
     * @param message 文本信息
     */
    public static void showTextToast(Context context, String message) {
        try {
            handler.removeCallbacks(cancelToastTask);
            // One Toast is reused, so repeated calls replace the text instead of queueing. The
            // first caller's application context is kept for all later toasts.
            if (mToast != null) {
                mToast.setText(message);
            } else {
                mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            }
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个文本Toast，同showTextToast
     *
     * @param context 上下文信息（Activity或Application）
     * @param message 文本信息
     */
    public static void showSortToast(Context context, String message) {
        showTextToast(context, message);
    }
}
