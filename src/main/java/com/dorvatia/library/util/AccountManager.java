/*
 * Holds the in-memory current user in a public static field and reads the sn and token directly
 * from the private preferences file named USERNAME, which AccountUtil writes.
 */
package com.dorvatia.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvatia.library.net.bean.User;

public class AccountManager {

    public final static String USERNAME = "fanxinguser";

    public static User mUser = new User();


    public static void setmUser(User mUser) {
        AccountManager.mUser = mUser;
    }

    public static String getUserSn() {

        SharedPreferences preferences = ContextUtil.getContext()
                .getSharedPreferences(USERNAME, Context.MODE_PRIVATE);
        // Reads the stored file, not mUser, so it returns "" until user info has been saved;
        // ContextUtil.init must have run first.
        return preferences.getString(Constant.SN, "");
    }

    public static String getUserToken() {

        SharedPreferences preferences = ContextUtil.getContext()
                .getSharedPreferences(USERNAME, Context.MODE_PRIVATE);
        return preferences.getString(Constant.TOKEN, "");
    }
}
