// Stand-in for the UMeng analytics SDK: nothing is reported, so every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {}
    public static void onPageEnd(String page) {}
    public static void onEvent(Context context, String eventId) {}
    public static void onKillProcess(Context context) {}
}
