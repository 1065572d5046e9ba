/*
 * Declares the app's server calls as one interface, and every method returns an EMRequest. All but
 * registerOrLoginByMobile also take a callback. Results come back through three callback shapes:
 * ReCallback gives data or a failure message, ReIdCallback adds an int code, and ReMsgCallback is
 * used only by listNoteOfStar. Paging comes in two forms: a page trio of pageSize, pageAmount and
 * startPage, or a limit with a last id. Argument order varies: most methods take the callback
 * last, but several take it first.
 */
package com.dorvatia.library.net.api;

import android.app.Activity;

import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Feedback;
import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.net.callback.ReMsgCallback;
import com.dorvatia.library.net.generator.EMRequest;

import java.util.List;
import java.util.Map;

public interface IDataApi {
    /**
     * The only method with no callback parameter, so the returned EMRequest is all the caller
     * holds for this call.
     */
    public EMRequest registerOrLoginByMobile(String phoneNum);

    public EMRequest getLastCandleGlobal(ReIdCallback reIdCallback);

    public EMRequest unbindStar(long starId, ReIdCallback reIdCallback);


    /**
     * Paging takes a limit and the last id seen; queryRecentPM uses the same pair.
     */
    public EMRequest queryRecentStar(int limit,long last_id,ReIdCallback reIdCallback);

    /**
     * Takes the same editable fields as addStarComm plus the starId to change; dates travel as
     * strings here, while Star keeps birthday and deathday as long values and formats them on
     * demand.
     */
    public EMRequest updateStar(long starId,String name,String deathDate,String birthDate,String picture,String brief,
                                List<String>  albumUrls ,String province,String city,ReCallback callback);

    public EMRequest bindStar(long starId,ReIdCallback reIdCallback);

    public EMRequest phoneVerCodeLoginOrRegister(String phoneNum, String verCode, ReCallback callback);

    public EMRequest getAppUpdate(ReIdCallback reIdCallback);

    /**
     * Page-number paging, with the same pageSize, pageAmount and startPage trio used by
     * getStarDetailPaged and getChatroomPaged.
     */
    public EMRequest listMyMessages(int pageSize,int pageAmount,int startPage,ReIdCallback reIdCallback);

    public EMRequest getUserDetail(long userId,ReIdCallback reIdCallback);

    public EMRequest queryChatroomWith(long chatterId,ReIdCallback reIdCallback);

    public EMRequest uploadImage(String picPath,int whichImage,ReCallback callback);

    public EMRequest deleteStar(long starId, ReIdCallback reIdCallback);

    public EMRequest getStarDetail(long starId,int pageSize,ReIdCallback reIdCallback);

    /**
     * Note and private message share one shape: the target id, a lastMessageTime and the
     * ChatMessage to send; publishPM targets a chatroom id instead of a star id.
     */
    public EMRequest publishNote(long starId,long lastMessageTime,ChatMessage note,ReIdCallback reIdCallback);

    public EMRequest publishPM(long chatroomId, long lastMessageTime, ChatMessage pm, ReIdCallback reIdCallback);

    /**
     * Paging here uses lastId, lastTime, count and an isFirst flag instead of page numbers. Results
     * go to ReMsgCallback, which also passes the isFirst flag back.
     */
    public EMRequest listNoteOfStar(long starId,long lastId,long lastTime,int count,boolean isFirst,ReMsgCallback reCallback);

    public EMRequest addFeedback(Feedback feedback,ReIdCallback reIdCallback);

    public EMRequest getListMyStar(ReCallback callback);

    /**
     * The star id is a long; pageSize, pageAmount and startPage are ints.
     * getStarDetailPaged2 has the same signature.
     */
    public EMRequest getStarDetailPaged(long starId, int pageSize, int pageAmount,int startPage,List<Integer> messageTypes,ReIdCallback callback);

    public EMRequest getStarDetailPaged2(long starId, int pageSize, int pageAmount,int startPage,List<Integer> messageTypes,ReIdCallback callback);

    public EMRequest queryRecentPM(int limit,long last_id,ReIdCallback reIdCallback);

    /**
     * The only method that takes an Activity, passed beside the profile fields name, sex, brief
     * and picture.
     */
    public EMRequest chuandiUserInfo(Activity activity, String name, String sex, String brief,
                                     String picture, ReIdCallback callback);

    public EMRequest getUserGift(ReIdCallback callback);

    public EMRequest getChatroomPaged(long chatroomId, int pageSize, int pageAmount, int startPage, ReIdCallback callback);

    public EMRequest updateUserAvatar(String picPath, ReIdCallback callback);

    public EMRequest addStarComm(String name, String deathDate, String birthDate, String picture,
                                 String brief, List<String> albumUrls, String province,
                                 String city, ReCallback callback);

    /**
     * Callback comes first here, as in listRandomStar, listShopItems, getShareTitle, deleteMsg and
     * requestPay, unlike the callback-last order of the rest.
     */
    public EMRequest listLastestStar(ReCallback callback, int limit);

    public EMRequest listRandomStar(ReCallback callback, int page, int count);

    public EMRequest updateUser(User user, ReIdCallback callback);

    public EMRequest listHistoryStar(ReCallback callback);

    public EMRequest lightUp(long starId,boolean lit,ReIdCallback reIdCallback);
//请求购买礼物
    public EMRequest publishGift(long starId,long giftItemId,int giftItemCount,ReIdCallback reIdCallback);

    public EMRequest searchStar(String keyWord, ReIdCallback reIdCallback);

    /**
     * One sign-in entry carrying fields for QQ, WeChat, Weibo, phone code and username with
     * password, next to an int type; thirteen of its parameters are positional Strings, so a
     * misplaced argument still compiles.
     */
    public EMRequest signInUp(int type, String qqOpenId, String qqAccessToken, String qqAppId, String wxCode,
                              String wxOpenId, String wxAccessToken, String wxAppCode, String phone, String msgCode,
                              String username, String password, String weiboId, String weiboAccessToken,
                              ReIdCallback reIdCallback);

    public EMRequest listShopItems(ReCallback callback, int productType);

    public EMRequest getShareTitle(ReCallback callback, long starId);

    public EMRequest deleteMsg(ReCallback callback, long noteId);

    public EMRequest requestPay(ReCallback callback, String appId, Map<Integer, Integer> orderSheet);
}
