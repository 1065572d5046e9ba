/*
 * Copies user fields from a JSON object string into the shared AccountManager.mUser, saves the
 * whole user to the preferences file named by AccountManager.USERNAME, and can load it back.
 * handleUserInfo applies only the keys present in the JSON, so absent keys keep their earlier
 * values, and then calls saveUserInfoToSP. restoreUserInfo overwrites every field from the file,
 * using 0 or "" for keys that were never saved. Both depend on ContextUtil.init having supplied a
 * context.
 */
package com.dorvatia.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvatia.library.net.bean.User;

import org.json.JSONObject;

public class AccountUtil {

    public static void handleUserInfo(String data) throws Exception {

        // Malformed JSON throws JSONException to the caller before mUser is touched.
        JSONObject jsonobject = new JSONObject(data);

        // setmUser accepts any value, null included, so a fresh User is installed before the first
        // setter call.
        if (AccountManager.mUser == null) {
            AccountManager.setmUser(new User());
        }

        // Each field is set only when its key is present, e.g. {"token":"t"} changes the token and
        // leaves id and name as they were.
        if(jsonobject.has(Constant.ID)){
            // A value that cannot be read as a number throws here and ends the merge; fields
            // applied before it stay changed, but nothing is saved.
            long id = jsonobject.getLong(Constant.ID);
            AccountManager.mUser.setId(id);
        }
        if(jsonobject.has(Constant.SN)){
            String sn = jsonobject.getString(Constant.SN);
            AccountManager.mUser.setSn(sn);
        }

        if(jsonobject.has(Constant.REGISTERTIME)){
            long registerTime = jsonobject.getLong(Constant.REGISTERTIME);
            AccountManager.mUser.setRegisterTime(registerTime);
        }

        if(jsonobject.has(Constant.VALID)){
            int valid = jsonobject.getInt(Constant.VALID);
            AccountManager.mUser.setValid(valid);
        }

        if(jsonobject.has(Constant.SOURCETYPE)){
            int sourceType = jsonobject.getInt(Constant.SOURCETYPE);
            AccountManager.mUser.setSourceType(sourceType);
        }

        if(jsonobject.has(Constant.USERNAME)){
            String username = jsonobject.getString(Constant.USERNAME);
            AccountManager.mUser.setUsername(username);
        }

        if(jsonobject.has(Constant.QQOPENID)){
            String qqOpenId = jsonobject.getString(Constant.QQOPENID);
            AccountManager.mUser.setQqOpenId(qqOpenId);
        }

        if(jsonobject.has(Constant.WECHATOPENID)){
            String wechatOpenId = jsonobject.getString(Constant.WECHATOPENID);
            AccountManager.mUser.setWechatOpenId(wechatOpenId);
        }

        if(jsonobject.has(Constant.WECHATUNIONID)){
            String wechatunionId = jsonobject.getString(Constant.WECHATUNIONID);
            AccountManager.mUser.setWechatUnionId(wechatunionId);
        }

        if(jsonobject.has(Constant.NAME)){
            String name = jsonobject.getString(Constant.NAME);
            AccountManager.mUser.setName(name);
        }

        if(jsonobject.has(Constant.AVATAR)){
            String avatar = jsonobject.getString(Constant.AVATAR);
            AccountManager.mUser.setAvatar(avatar);
        }

        if(jsonobject.has(Constant.PASSWORD)){
            String password = jsonobject.getString(Constant.PASSWORD);
            AccountManager.mUser.setPassword(password);
        }

        if(jsonobject.has(Constant.PHONE)){
            String phone = jsonobject.getString(Constant.PHONE);
            AccountManager.mUser.setPhone(phone);
        }

        if(jsonobject.has(Constant.BRIEF)){
            String brief = jsonobject.getString(Constant.BRIEF);
            AccountManager.mUser.setBrief(brief);
        }

        if(jsonobject.has(Constant.TOKEN)){
            String token = jsonobject.getString(Constant.TOKEN);
            AccountManager.mUser.setToken(token);
        }

        if(jsonobject.has(Constant.SEX)){
            int sex = jsonobject.getInt(Constant.SEX);
            AccountManager.mUser.setSex(sex);
        }

        if(jsonobject.has(Constant.STAGE)){
            int stage = jsonobject.getInt(Constant.STAGE);
            AccountManager.mUser.setStage(stage);
        }

        // Runs only after every present key has been applied, so the file receives the merged
        // user, including fields set by earlier calls.
        saveUserInfoToSP();
    }

    private static void saveUserInfoToSP() {
        // This is the same file AccountManager reads in getUserSn and getUserToken, so those
        // readers see the sn and token written here.
        SharedPreferences preferences = ContextUtil.getContext()
                .getSharedPreferences(AccountManager.USERNAME, Context.MODE_PRIVATE);
        // All seventeen user fields are written through one editor and committed synchronously, so
        // the calling thread waits for the disk write.
        preferences.edit()
                .putLong(Constant.ID,AccountManager.mUser.getId())
                .putLong(Constant.REGISTERTIME,AccountManager.mUser.getRegisterTime())
                .putString(Constant.TOKEN,AccountManager.mUser.getToken())
                .putString(Constant.SN,AccountManager.mUser.getSn())
                .putString(Constant.WECHATOPENID,AccountManager.mUser.getWechatOpenId())
                .putString(Constant.WECHATUNIONID,AccountManager.mUser.getWechatUnionId())
                .putString(Constant.USERNAME,AccountManager.mUser.getUsername())
                .putString(Constant.PASSWORD,AccountManager.mUser.getPassword())
                .putString(Constant.PHONE,AccountManager.mUser.getPhone())
                .putString(Constant.QQOPENID,AccountManager.mUser.getQqOpenId())
                .putString(Constant.NAME,AccountManager.mUser.getName())
                .putString(Constant.BRIEF,AccountManager.mUser.getBrief())
                .putString(Constant.AVATAR,AccountManager.mUser.getAvatar())
                .putInt(Constant.SEX,AccountManager.mUser.getSex())
                .putInt(Constant.SOURCETYPE,AccountManager.mUser.getSourceType())
                .putInt(Constant.STAGE,AccountManager.mUser.getStage())
                .putInt(Constant.VALID,AccountManager.mUser.getValid())
                .commit();
    }

    /**
     * Overwrites every field of mUser from the file; keys never written fall back to 0 or "", so
     * calling this before any save leaves a blank user and discards in-memory values.
     */
    public static void restoreUserInfo(){
        SharedPreferences preferences = ContextUtil.getContext()
                .getSharedPreferences(AccountManager.USERNAME, Context.MODE_PRIVATE);
        if (AccountManager.mUser == null) {
            AccountManager.setmUser(new User());
        }
        // Fields are set on the shared instance, so every reader of AccountManager.mUser sees the
        // restored values.
        User user = AccountManager.mUser;
        user.setId(preferences.getLong(Constant.ID,0));
        user.setRegisterTime(preferences.getLong(Constant.REGISTERTIME,0));
        user.setSn(preferences.getString(Constant.SN,""));
        user.setToken(preferences.getString(Constant.TOKEN, ""));
        user.setWechatOpenId(preferences.getString(Constant.WECHATOPENID, ""));
        user.setWechatUnionId(preferences.getString(Constant.WECHATUNIONID, ""));
        user.setUsername(preferences.getString(Constant.USERNAME, ""));
        user.setPassword(preferences.getString(Constant.PASSWORD, ""));
        user.setQqOpenId(preferences.getString(Constant.QQOPENID, ""));
        user.setPhone(preferences.getString(Constant.PHONE, ""));
        user.setName(preferences.getString(Constant.NAME, ""));
        user.setAvatar(preferences.getString(Constant.AVATAR, ""));
        user.setBrief(preferences.getString(Constant.BRIEF, ""));
        user.setSex(preferences.getInt(Constant.SEX,0));
        user.setValid(preferences.getInt(Constant.VALID,0));
        user.setSourceType(preferences.getInt(Constant.SOURCETYPE,0));
        user.setStage(preferences.getInt(Constant.STAGE, 0));
    }

}
