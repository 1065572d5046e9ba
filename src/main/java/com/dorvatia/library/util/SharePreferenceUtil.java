/*
 * Static helpers store and read single values in private SharedPreferences files, where tag names
 * the file and key the entry. Every write commits synchronously, and reads of missing entries give
 * "", 0 or false. getString and getBoolean print and swallow exceptions and return those defaults,
 * while getInt, getLong and getData let exceptions reach the caller. The string constants are tag
 * and key names offered to callers; only SHARE_OBJECT_TAG is used inside this class.
 */
package com.dorvatia.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存储比较简单的数据的工具类
 *
 */
public class SharePreferenceUtil {
	public static final String TUISONG="tuisong";
	public static final String USERMID = "mid";
	public static final String ACTIVE_POINT = "active_point";
	public static final String ACTIVE_INCOME = "active_income";
	public static final String ADDR_FIRST_KEY = "addr_first_key";
	public static final String GOOD_FIRST_KEY = "good_first_key";
	public static final String HOMEDATA="homeData";
	public static final String LASTTIME="LastTime";
	public static final String HOME="HomeFragment";//首页
	public static final String FOUND="foundFragment";
	public static final String SHOPPING ="shoppingFragment";//购物
	public static final String AWARD_USERNAME = "awardUsernameDate";
	public static final String CURRENT_USERNAME = "usernameDate";
	public static final String NUM = "num";
	public static final String TOKEN_KEY = "token_key";
	public static final String FIRST_KEY = "FIRST_KEY";
	public static final String DATA_TAG = "data_tag";
	public static final String PHONE = "phone";
	public static final String INVITE_CODE = "invite_code";
	public static final String RECOMMEND_CODE = "recommend_code";
	/**
	 * The preferences file from which deleteAuth removes entries.
	 */
	public static final String SHARE_OBJECT_TAG = "base64";
	


	/**
	 * commit writes synchronously on the calling thread, and its result is ignored.
	 */
	public static void saveString(Context context,String tag, String key, String dataValue) {
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putString(key, dataValue)
				.commit();
	}

	public static String getString(Context context,String tag, String key) {
		String result = "";
		try{
			SharedPreferences sharePreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
			result = sharePreferences.getString(key, "");
		}catch(Exception exception){
			exception.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Like saveString, this commits synchronously; getInt returns 0 both for a missing key and for
	 * a stored 0.
	 */
	public static void saveInt(Context context,String tag, String key, int dataValue) {
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putInt(key, dataValue)
				.commit();
	}

	public static int getInt(Context context,String tag, String key) {
		return context.getSharedPreferences(tag, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveLong(Context context,String tag, String key,
								long dataValue) {
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putLong(key, dataValue)
				.commit();
	}

	public static long getLong(Context context,String tag, String key) {
		return context.getSharedPreferences(tag, Context.MODE_PRIVATE).getLong(key, 0);
	}

	/**
	 * The tag names both the preferences file and the key inside it, so each flag lives alone in
	 * its own file and getBoolean must be called with the same tag.
	 */
	public static void saveBoolean(Context context, boolean value, String tag) {
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putBoolean(tag,value)
				.commit();
	}

	public static boolean getBoolean(Context context, String tag) {
		boolean result = false;
		try{
			SharedPreferences sharePreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
			result = sharePreferences.getBoolean(tag, false);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Performs the same write as saveString, but data comes before tag and key. Since all four are
	 * Strings, swapping them still compiles.
	 */
	public static void saveData(Context context,String data,String tag,String key) {
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putString(key, data)
				.commit();
	}
	
	public static String getData(Context context,String tag, String key) {
		return context.getSharedPreferences(tag, Context.MODE_PRIVATE).getString(key, "");
	}
	
	/**
	 * Removes key only from the SHARE_OBJECT_TAG file; delete handles any other file. Removing a
	 * missing key still commits and changes nothing.
	 */
	public static void deleteAuth(Context context, String key) {
		try{
			SharedPreferences mSharedPreferences = context.getSharedPreferences(SHARE_OBJECT_TAG,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = mSharedPreferences.edit();
			ed.remove(key);
			ed.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void delete(Context context,String tag, String key) {
		try{
			SharedPreferences mSharedPreferences = context.getSharedPreferences(tag,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = mSharedPreferences.edit();
			ed.remove(key);
			ed.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
