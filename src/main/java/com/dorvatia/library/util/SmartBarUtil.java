package com.dorvatia.library.util;

import android.os.Build;
import android.view.View;

/**
 * Meizu's SmartBar (the bottom bar of Flyme phones). Off Meizu there is none.
 */
public class SmartBarUtil {

    /**
     * Flyme adds a static Build.hasSmartBar(); older Meizu models are known by device name.
     */
    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return "mx2".equals(Build.DEVICE) || "mx3".equals(Build.DEVICE);
        }
    }

    /**
     * Hides the SmartBar by hiding the navigation of the window that holds the view.
     */
    public static void hide(View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
