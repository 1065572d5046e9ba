package com.dorvatia.library.address.utils;

import android.os.Environment;

/**
 * Where countries.db lives: the app's database folder, ending in "/".
 */
public class DBManager {
    public static String DB_PATH = Environment.getDataDirectory() + "/data/com.android.fxjn/databases/";
}
