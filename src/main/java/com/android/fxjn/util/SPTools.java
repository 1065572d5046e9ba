package com.android.fxjn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvatia.library.util.ContextUtil;

/**
 * App-wide persistent values in the preferences file "fxjn_sp", read through the application
 * context set by ContextUtil.init.
 */
public class SPTools {
    private static final String NAME = "fxjn_sp";

    private static SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
