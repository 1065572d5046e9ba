// Stand-in for the UMeng social SDK: shows a dialog, ignoring null or already-closed windows.
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {
    public static void safeShowDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) dialog.show();
        } catch (Exception ignored) {
        }
    }
}
