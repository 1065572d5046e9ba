/*
 * Looks up string resources through ContextUtil's context and returns a fallback instead of
 * throwing.
 */
package com.dorvatia.library.util;

import android.support.annotation.StringRes;

/**
 * 获取String资源
 */
public class StringResourceUtil {

    public static String getStringWithDefault(@StringRes int stringId,String def){
        try {
            return ContextUtil.getContext().getString(stringId);
        }catch (Exception e){
            return def;
        }
    }

    public static String getString(@StringRes int stringId){
        return getStringWithDefault(stringId,"");
    }

    /**
     * parts are formatted into the resource as with String.format; a null array or any failure
     * returns "".
     */
    public static String getString(@StringRes int stringId,Object ... parts){
        try {
            if(parts == null) return "";
            return ContextUtil.getContext().getString(stringId,parts);
        }catch (Exception e){
            return "";
        }
    }
}
