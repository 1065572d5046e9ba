package com.dorvatia.library.address.utils;

import android.content.Context;
import android.os.Environment;

import com.dorvatia.library.util.ContextUtil;

/**
 * Where countries.db lives: the app's database folder, ending in "/".
 */
public class DBManager {
    public static String DB_PATH = dbFolder(ContextUtil.getContext());

    private static String dbFolder(Context c) {
        return c != null ? c.getDatabasePath("countries.db").getParent() + "/"
                : Environment.getDataDirectory() + "/data/com.android.fxjn/databases/";
    }
}
