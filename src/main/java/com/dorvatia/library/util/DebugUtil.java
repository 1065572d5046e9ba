/*
 * Writes error, debug and info messages under one tag, but only when DEBUG is true; while it is
 * false, every call does nothing.
 */
package com.dorvatia.library.util;

public class DebugUtil {
    private static final boolean DEBUG = false ;
    private static final String TAG = "PLA" ;
    public static void LogError(String msg) {
        if(DEBUG) {
            android.util.Log.e(TAG , msg) ;
        }
    }
    public static void LogDebug(String msg) {
        if(DEBUG) {
            android.util.Log.d(TAG , msg) ;
        }
    }
    public static void i(String msg){
        if(DEBUG) {
            android.util.Log.i(TAG,msg);
        }
    }
}
