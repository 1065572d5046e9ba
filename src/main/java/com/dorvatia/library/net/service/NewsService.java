/*
 * Turns each app action into one asynchronous HTTP request through a Retrofit interface that is
 * created once and cached in a static field. Every public method follows the same path: get the
 * cached interface, pass the formatted BASE_URL as the first argument, add the caller's values,
 * enqueue with the given callback, and return the Call so the caller can cancel it or check its
 * state. Most methods also insert the signed-in user's sn and token from AccountManager right
 * after the URL. The two mobile sign-in calls are the exceptions and send no sn or token. Results
 * reach the callback as raw strings, so parsing is left to the caller.
 */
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

public class NewsService extends BaseNetworkService {

    /**
     * Starts null, is filled by getRetrofitNewsService on first use, and is then shared by every
     * method in this class.
     */
    private static RetrofitNewsService retrofitNewsService;

    /**
     * The first call builds the interface from EMHttpConnector.InstanceHolder.retrofit. Later
     * calls return that same instance, so changes to that Retrofit object after the first request
     * are not picked up here.
     */
    private static RetrofitNewsService getRetrofitNewsService() {
        if (retrofitNewsService == null) {
            retrofitNewsService = EMHttpConnector.InstanceHolder.retrofit.create(RetrofitNewsService.class);
        }
        return retrofitNewsService;
    }

    /**
     * Only the phone number follows the URL. Unlike most methods here, no sn or token from
     * AccountManager is sent.
     */
    public static Call<String> getRegisterOrLoginByMobileInfo(String phoneNumber, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getRegisterOrLoginByMobile(getHttpAddress(NewsUrlConstant.BASE_URL), phoneNumber);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getPhoneVerCodeLoginOrRegister(String phone, String verCode, Callback<String> callback) {
        // phone and verCode are forwarded in this order to getVercodeRegisterOrLogin.
        Call<String> call = getRetrofitNewsService().getVercodeRegisterOrLogin(getHttpAddress(NewsUrlConstant.BASE_URL), phone, verCode);
        call.enqueue(callback);
        return call;
    }

    /**
     * avatarPath is converted and its extension taken on the calling thread, before anything is
     * queued. Only the resulting Resource JSON goes into the request, together with userJson.
     */
    public static Call<String> chuandiUserInfo(Activity activity, String userJson, String avatarPath, Callback<String> callback) {
        // Both the data and the extension come from the same avatarPath, so the extension sent
        // always matches the file that was converted.
        String uploadData = TypeConverter.GetImageStr(avatarPath);
        String uploadExt = Util.getExtensionName(avatarPath);
        Resource resource = new Resource();
        resource.setUploadData(uploadData);
        resource.setUploadExt(uploadExt);
        // The Resource is serialized with a new Gson instance and sent as a single JSON string
        // parameter, next to userJson and before the sn and token.
        String resourceJson = new Gson().toJson(resource);
        Call<String> call = getRetrofitNewsService().postUserInfo(getHttpAddress(NewsUrlConstant.BASE_URL), userJson, resourceJson,
                AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> updateUser(String json, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().updateUser(getHttpAddress(NewsUrlConstant.BASE_URL), json,
                AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    /**
     * Here imageExt is forwarded before imageData, in the same order as this method's parameters.
     * uploadImages uses the same interface order but takes its own parameters the other way round.
     */
    public static Call<String> updateUserAvatar(String imageExt, String imageData, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().updateUserAvatar(getHttpAddress(NewsUrlConstant.BASE_URL), imageExt, imageData,
                AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getUserDetail(long userId, Callback<String> callback) {
        // userId is the user being looked up. The caller's own sn and token are always taken from
        // AccountManager.
        Call<String> call = getRetrofitNewsService().getUserDetail(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), userId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends nothing but the signed-in user's sn and token, so the result depends only on who is
     * signed in.
     */
    public static Call<String> getListMyStar(Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getListMyStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    /**
     * bindStar and unbindStar take the same arguments and differ only in the interface method they
     * call.
     */
    public static Call<String> bindStar(long starId, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().bindStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> unbindStar(long starId, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().unbindStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId);
        call.enqueue(callback);
        return call;
    }

    /**
     * star is forwarded exactly as given. Unlike chuandiUserInfo, no serialization happens here,
     * so the caller must build the final string.
     */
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

    public static Call<String> deleteStar(long starId, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().deleteStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId);
        call.enqueue(callback);
        return call;
    }

    /**
     * 根据时间查询最近的有效star
     *
     * @param limit
     * @param timestamp
     * @param callback
     * @return Call
     */
    public static Call<String> queryRecentStar(int limit, long timestamp, Callback<String> callback) {
        // limit comes before timestamp in the request, as in queryRecentPM.
        Call<String> call = getRetrofitNewsService().queryRecentStar(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), limit, timestamp);
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes the same arguments as queryRecentStar, in the same order, but is sent to
     * queryRecentPM.
     */
    public static Call<String> queryRecentPM(int limit, long timestamp, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().queryRecentPM(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), limit, timestamp);
        call.enqueue(callback);
        return call;
    }

    /**
     * starId and pageSize are forwarded in this order, after the sn and token.
     */
    public static Call<String> getStarDetail(long starId, int pageSize, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getStarDetail(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), starId, pageSize);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getStarDetailPaged2(long starId, int pageSize, int pageAmount, int startPage,
                                                   List<Integer> messageTypes, Callback<String> callback) {
        // messageTypes must not be null, because toString is called on it before the request is
        // built. A list holding 1 and 3 is sent as its toString text, for example "[1, 3]", and an
        // empty list as "[]".
        Call<String> call = getRetrofitNewsService().getStarDetailPaged2(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), starId, pageSize, pageAmount, startPage,messageTypes.toString());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getStarDetailPaged(long starId, int pageSize, int pageAmount, int startPage,
                                                  List<Integer> messageTypes, Callback<String> callback) {
        // Uses the same paging trio as getStarDetailPaged2 (pageSize, pageAmount, startPage) but
        // calls a different interface method.
        Call<String> call = getRetrofitNewsService().getStarDetailPaged(getHttpAddress(NewsUrlConstant.BASE_URL),
                AccountManager.getUserSn(), AccountManager.getUserToken(), starId, pageSize, pageAmount, startPage);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> listMyMessages(int pageSize, int pageAmount, int startPage, Callback<String> callback) {
        // The paging values pageSize, pageAmount and startPage are forwarded in this order, with
        // no check or defaulting here.
        Call<String> call = getRetrofitNewsService().listMyMessages(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), pageSize, pageAmount, startPage);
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

    public static Call<String> listNoteOfStar(long starId, long lastNoteId, long lastNoteTime, int limit, Callback<String> callback) {
        // lastNoteId and lastNoteTime are forwarded together, followed by limit. All three are
        // numbers, so a swapped argument still compiles.
        Call<String> call = getRetrofitNewsService().listNoteOfStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId, lastNoteId, lastNoteTime, limit);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> uploadImages(String imageData, String imageExt, Callback<String> callback) {
        // imageExt goes before imageData in the interface call, the reverse of this
        // method's parameters.
        Call<String> call = getRetrofitNewsService().uploadImage(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), imageExt, imageData);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> addFeedback(String json, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().addFeedback(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), json);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> lightUp(long starId, boolean lightUp, Callback<String> callback) {
        // The boolean is forwarded as is, so a single endpoint serves both true and false.
        Call<String> call = getRetrofitNewsService().lightUp(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId, lightUp);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> publishGift(long starId, long giftItemId, int giftItemCount, Callback<String> callback) {
        // starId and giftItemId are both longs and giftItemCount is an int. No count check is done
        // here, so zero or a negative value reaches the server unchanged.
        Call<String> call = getRetrofitNewsService().publishGift(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId, giftItemId, giftItemCount);
        call.enqueue(callback);
        return call;
    }


    public static Call<String> getUserGift(Callback<String> callback) {
        // The last argument is fixed at 2 on every call, and callers have no way to change it.
        Call<String> call = getRetrofitNewsService().getUserGift(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), 2);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getChatroomPaged(long chatroomId, int pageSize, int pageAmount, int startPage, Callback<String> callback) {
        Call<String> call = getRetrofitNewsService().getChatroomPaged(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), chatroomId, pageSize, pageAmount, startPage);
        call.enqueue(callback);
        return call;
    }


    public static Call<String> queryChatroomWith(long chatterId, Callback<String> callback) {
        // chatterId names the other participant. The caller's own identity comes only from the sn
        // and token.
        Call<String> call = getRetrofitNewsService().queryChatroomWith(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), chatterId);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getAppUpdate(Callback<String> callback) {
        // The platform is sent as the literal "android", and the version comes from
        // Util.getVersionName using ContextUtil.getContext(). That context must be available
        // before this method is called.
        Call<String> call = getRetrofitNewsService().getAppUpdate(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), 
                AccountManager.getUserToken(), "android", Util.getVersionName(ContextUtil.getContext()));
        call.enqueue(callback);
        return call;
    }

    public static Call<String> publishPM(long chatroomId, long lastMessageTime, String content, Callback<String> callback) {
        // Arguments go out in the same order as this method's parameters: chatroomId,
        // lastMessageTime, then content.
        Call<String> call = getRetrofitNewsService().publishPM(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), chatroomId, lastMessageTime, content);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> publishNote(long starId, long lastMessageTime, String content, Callback<String> callback) {
        // The interface takes content before starId and lastMessageTime, unlike this method's own
        // parameter order.
        Call<String> call = getRetrofitNewsService().publishNote(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), content, starId, lastMessageTime);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> signInUp(String qqOpenId, String qqAccessToken, String qqAppId, String wxCode, String wxOpenId,
                                        String wxAccessToken, String wxAppCode, String phone, String msgCode, String username, String password,
                                        String weiboId, String weiboAccessToken, Callback<String> callback) {
        // All thirteen credential strings are forwarded in their declared order after the current
        // sn and token. Because every one is a String, a swapped pair still compiles, so keep this
        // list aligned with the interface.
        Call<String> call = getRetrofitNewsService().signInUp(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(),
                AccountManager.getUserToken(), qqOpenId, qqAccessToken, qqAppId, wxCode, wxOpenId, wxAccessToken,
                wxAppCode, phone, msgCode, username, password, weiboId, weiboAccessToken);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getHistoryStar(Callback<String> callback) {
        // The public name says history, but the call goes to the interface's listHistoryStar
        // method.
        Call<String> call = getRetrofitNewsService().listHistoryStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getLastestStar(Callback<String> callback, int count) {
        // In this method and the ones below it, the callback comes first and the extra values
        // last. That is the opposite of the methods above.
        Call<String> call = getRetrofitNewsService().listLatestStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), count);
        call.enqueue(callback);
        return call;
    }

    /**
     * 获取随机明星列表
     *
     * @param callback
     * @return
     */
    public static Call<String> getListRandom(Callback<String> callback, int page, int count) {
        // page and count are forwarded in this order. Both are plain ints, so swapping them
        // still compiles.
        Call<String> call = getRetrofitNewsService().listRandomStar(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(),
                page, count);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> deleteMsg(Callback<String> callback, long messageID) {
        // The id of the message to delete is sent as a long, after the sn and token.
        Call<String> call = getRetrofitNewsService().deleteMsg(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), messageID);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> listShopItem(Callback<String> callback, int catalogue) {
        // catalogue is placed between the sn and the token. In the other methods here, the token
        // directly follows the sn.
        Call<String> call = getRetrofitNewsService().listShopItems(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), catalogue, AccountManager.getUserToken());
        call.enqueue(callback);
        return call;
    }

    public static Call<String> requestPay(Callback<String> callback, String appId, Map<Integer, Integer> orderSheet) {
        // appId and orderSheet are forwarded unchanged after the user token.
        Call<String> call = getRetrofitNewsService().requestPay(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), appId, orderSheet);
        call.enqueue(callback);
        return call;
    }

    public static Call<String> getShareTitle(Callback<String> callback, long starId) {
        // starId is the only value added after the sn and token.
        Call<String> call = getRetrofitNewsService().getShareTitle(getHttpAddress(NewsUrlConstant.BASE_URL), AccountManager.getUserSn(), AccountManager.getUserToken(), starId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Every request passes BASE_URL through Util.formatUrl and uses the result as the interface's
     * first argument. No endpoint path is appended in this class.
     */
    private static String getHttpAddress(String base) {
        return Util.formatUrl(base);
    }
}
