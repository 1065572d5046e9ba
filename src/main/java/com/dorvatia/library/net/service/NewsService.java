package com.dorvatia.library.net.service;

import android.app.Activity;

import com.dorvatia.library.net.bean.Resource;
import com.dorvatia.library.net.http.connector.EMHttpConnector;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.ContextUtil;
import com.dorvatia.library.util.TypeConverter;
import com.dorvatia.library.util.Util;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Static entry points for the endpoints under BASE_URL. Each method builds one Retrofit call,
 * enqueues it at once and returns that same Call so the caller can cancel it. Enqueueing or
 * executing it again makes Retrofit throw IllegalStateException. The sn and token are read from
 * AccountManager when each call is built, so a request carries the account state at that moment.
 */
public class NewsService extends BaseNetworkService {

    private static RetrofitNewsService retrofitNewsService;

    /**
     * Created on the first request and reused afterwards, so a later change to the connector's
     * retrofit is not picked up.
     */
    private static RetrofitNewsService getRetrofitNewsService() {
        if (retrofitNewsService == null) {
            retrofitNewsService = EMHttpConnector.InstanceHolder.retrofit.create(RetrofitNewsService.class);
        }
        return retrofitNewsService;
    }

    public static Call<String> getRegisterOrLoginByMobileInfo(String body, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getRegisterOrLoginByMobile(getHttpAddress(NewsUrlConstant.BASE_URL), body);
        // enqueue returns at once. The response arrives later through callback, never as this
        // method's return value.
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getPhoneVerCodeLoginOrRegister(String body, String body2, Callback<String> callback) {
        // body and body2 are forwarded in this order to getVercodeRegisterOrLogin.
        Call<String> call = getRetrofitNewsService().getVercodeRegisterOrLogin(getHttpAddress(NewsUrlConstant.BASE_URL), body, body2);
        call.enqueue(callback);
        return call;
    }

    /**
     * avatarPath is converted and its extension taken on the calling thread, before anything is
     * queued. Only the resulting Resource JSON goes into the request, together with userpic.
     */
    public static Call<String> chuandiUserInfo(Activity activity, String userpic, String avatarPath, Callback<String> callback) {
        String uploadData = TypeConverter.GetImageStr(avatarPath);
        String uploadEXT = Util.getExtensionName(avatarPath);
        Resource resource = new Resource();
        resource.setUploadData(uploadData);
        resource.setUploadExt(uploadEXT);
        // A fresh default Gson serializes the same way as the shared default gson field.
        String mResource = new Gson().toJson(resource);
        Call<String> call = getRetrofitNewsService().postUserInfo(getHttpAddress(NewsUrlConstant.BASE_URL), userpic, mResource,
                AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    /**
     * json is sent exactly as given. No serialization happens here, so the caller builds the JSON
     * string.
     */
    public static Call<String> updateUser(String json, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().updateUser(getHttpAddress(NewsUrlConstant.BASE_URL), json,
                AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> updateUserAvatar(String imageUUID, String imageExt, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().updateUserAvatar(getHttpAddress(NewsUrlConstant.BASE_URL), imageUUID, imageExt,
                AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getUserDetail(long userSn, Callback<String> callback) {
        // userSn is the user being looked up. The caller's own sn and token are always taken from
        // AccountManager.
        Call<String> call = getRetrofitNewsService().getUserDetail(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), userSn);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getListMyStar(Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getListMyStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> bindStar(long starSn, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().bindStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> unbindStar(long starSn, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().unbindStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> addStarComm(String star, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().addStarComm(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), star);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> updateStar(String star, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().updateStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), star);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> deleteStar(long starSn, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().deleteStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn);
        call.enqueue(callback);
        return call;
    }

    /**
     * 根据时间查询最近的有效star
     *
     * @param page
     * @param timestamp
     * @param callback
     * @return Call
     */
    public static Call<String> queryRecentStar(int page, long timestamp, Callback<String> callback) {
        // page comes before timestamp in the request, as in queryRecentPM.
        Call<String> call = getRetrofitNewsService().queryRecentStar(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), page, timestamp);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> queryRecentPM(int page, long timestamp, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().queryRecentPM(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), page, timestamp);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getStarDetail(long StarId, int messageSn, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getStarDetail(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), StarId, messageSn);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getStarDetailPaged2(long StarId, int page, int pageSize, int type,
                                                   List<Integer> messageTypes, Callback<String> callback) {
        // messageTypes is sent as List.toString(), e.g. [1, 2, 5] with brackets and comma-space. A
        // null list throws NullPointerException here, before anything is queued.
        Call<String> call = getRetrofitNewsService().getStarDetailPaged2(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), StarId, page, pageSize, type,messageTypes.toString());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getStarDetailPaged(long StarId, int page, int pageSize, int type,
                                                  List<Integer> messageTypes, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getStarDetailPaged(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), StarId, page, pageSize, type);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> listMyMessages(int page, int pageSize, int type, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().listMyMessages(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), page, pageSize, type);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> searchStar(String userInput, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().searchStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), userInput);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getLastCandleGlobal(Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getLastCandleGlobal(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> listNoteOfStar(long starSn, long lastNoteSn, long userSn, int limit, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().listNoteOfStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn, lastNoteSn, userSn, limit);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> uploadImages(String mUploadFileFxType, String resourceStr, Callback<String> callback) {
        // resourceStr goes before mUploadFileFxType in the interface call, the reverse of this
        // method's parameters.
        Call<String> call = getRetrofitNewsService().uploadImage(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), resourceStr, mUploadFileFxType);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> addFeedback(String json, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().addFeedback(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), json);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> lightUp(long starSn, boolean lightUp, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().lightUp(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn, lightUp);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> publishGift(long starSn, long receipt, int serviceSn, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().publishGift(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn, receipt, serviceSn);
        call.enqueue(callback);
        return call;
    }


    public static Call<String> getUserGift(Callback<String> callback) {
        // The literal 2 is fixed here, so callers cannot choose it.
        Call<String> call = getRetrofitNewsService().getUserGift(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), 2);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getChatroomPaged(long stream, int limit, int msgSn, int responseType, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getChatroomPaged(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), stream, limit, msgSn, responseType);
        call.enqueue(callback);
        return call;
    }


    public static Call<String> queryChatroomWith(long userSn, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().queryChatroomWith(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), userSn);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getAppUpdate(Callback<String> callback) {
        // Platform is always reported as "android", with the version name read from the
        // application context.
        Call<String> call = getRetrofitNewsService().getAppUpdate(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), 
                AccountManager.getUserToken(), "android", Util.getVersionName(ContextUtil.getContext()));
        call.enqueue(callback);
        return call;
    }

    public static Call<String> publishPM(long starSn, long receipt, String content, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().publishPM(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn, receipt, content);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> publishNote(long starSn, long replySn, String content, Callback<String> callback) {
        // The interface takes content before starSn and replySn, unlike this method's own
        // parameter order.
        Call<String> call = getRetrofitNewsService().publishNote(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), content, starSn, replySn);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> signInUp(String boundedUserName, String avatorUUID, String avatorExt, String mImei, String mPhone,
                                        String mModel, String mBand, String mOs, String mDeviceInfo, String needGuide, String os,
                                        String username, String mobileNum, Callback<String> callback) {
        // All thirteen strings are forwarded by position, so their order must match signInUp in
        // the interface exactly. Swapping two of them still compiles but sends the wrong fields.
        Call<String> call = getRetrofitNewsService().signInUp(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(),
                AccountManager.getUserToken(), boundedUserName, avatorUUID, avatorExt, mImei, mPhone, mModel,
                mBand, mOs, mDeviceInfo, needGuide, os, username, mobileNum);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getHistoryStar(Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().listHistoryStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    /**
     * From here on the callback is the first parameter, not the last as in the methods above.
     */
    public static Call<String> getLastestStar(Callback<String> callback, int page) {
        Call<String> call = getRetrofitNewsService().listLATESTStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), page);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取随机明星列表
     *
     * @param callback
     * @return
     */
    public static Call<String> getListRandom(Callback<String> callback, int pageSize, int limit) {
        // pageSize and limit are forwarded in this order. Both are plain ints, so swapping them
        // still compiles.
        Call<String> call = getRetrofitNewsService().listRandomStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(),
                pageSize, limit);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> deleteMsg(Callback<String> callback, long messageID) {
        Call<String> call = getRetrofitNewsService().deleteMsg(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), messageID);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> listShopItem(Callback<String> callback, int catalogue) {
        // catalogue sits between the user sn and the token in this endpoint's argument list.
        Call<String> call = getRetrofitNewsService().listShopItems(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), catalogue, AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> requestPay(Callback<String> callback, String wechatTokenUrl, Map<Integer, Integer> serviceItems) {
        // wechatTokenUrl and serviceItems are forwarded unchanged after the user token.
        Call<String> call = getRetrofitNewsService().requestPay(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), wechatTokenUrl, serviceItems);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getShareTitle(Callback<String> callback, long starSn) {
        Call<String> call = getRetrofitNewsService().getShareTitle(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starSn);
        call.enqueue(callback);
        return call;
    }

    /**
     * Runs Util.formatUrl on every request instead of caching the result, so a change in what it
     * returns takes effect on the next call.
     */
    private static String getHttpAddress(String base) {
        String address = Util.formatUrl(base);
        return address;
    }
}
