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

/**
 * Every call returns an EMRequest; results come back through the callback passed in, whose type
 * differs per method: ReCallback, ReIdCallback or ReMsgCallback.
 */
public interface IDataApi {
    /**
     * The only method here with no callback parameter, so its outcome cannot reach the caller
     * through this signature.
     */
    public EMRequest registerOrLoginByMobile(String phoneNum);

    public EMRequest getLastCandleGlobal(ReIdCallback reIdCallback);

    public EMRequest unbindStar(long starId, ReIdCallback reIdCallback);


    /**
     * Paging takes both a page number and the last id seen; queryRecentPM uses the same pair.
     */
    public EMRequest queryRecentStar(int page,long last_id,ReIdCallback reIdCallback);

    public EMRequest updateStar(long starId,String name,String dob,String dod,String keyWord,String brief,
                                List<String>  album ,String country,String sn,ReCallback callback);

    public EMRequest bindStar(long starId,ReIdCallback reIdCallback);

    public EMRequest phoneVerCodeLoginOrRegister(String phoneNum, String verCode, ReCallback callback);

    public EMRequest getAppUpdate(ReIdCallback reIdCallback);

    public EMRequest listMyMessages(int page,int pageSize,int type,ReIdCallback reIdCallback);

    public EMRequest getUserDetail(long userId,ReIdCallback reIdCallback);

    public EMRequest queryChatroomWith(long starId,ReIdCallback reIdCallback);

    public EMRequest uploadImage(String imgUrl,int type,ReCallback callback);

    public EMRequest deleteStar(long starId, ReIdCallback reIdCallback);

    public EMRequest getStarDetail(long starId,int type,ReIdCallback reIdCallback);

    public EMRequest publishNote(long starId,long userId,ChatMessage note,ReIdCallback reIdCallback);

    public EMRequest publishPM(long userId, long toUserId, ChatMessage pm, ReIdCallback reIdCallback);

    /**
     * Paging here uses last_id, count and a next flag instead of page numbers. Results go to
     * ReMsgCallback, which also passes a hasMore flag.
     */
    public EMRequest listNoteOfStar(long source,long starId,long last_id,int count,boolean next,ReMsgCallback reCallback);

    public EMRequest addFeedback(Feedback feedback,ReIdCallback reIdCallback);

    public EMRequest getListMyStar(ReCallback callback);

    /**
     * star_id is an int here, unlike the long starId elsewhere, so ids above Integer.MAX_VALUE
     * cannot be passed. getStarDetailPaged2 has the same signature.
     */
    public EMRequest getStarDetailPaged(long user_id, int star_id, int page,int pageSize,List<Integer> types,ReIdCallback callback);

    public EMRequest getStarDetailPaged2(long user_id, int star_id, int page,int pageSize,List<Integer> types,ReIdCallback callback);

    public EMRequest queryRecentPM(int page,long last_id,ReIdCallback reIdCallback);

    public EMRequest chuandiUserInfo(Activity act, String openIds, String type, String urlsStr,
                                     String userNo, ReIdCallback callback);

    public EMRequest getUserGift(ReIdCallback callback);

    public EMRequest getChatroomPaged(long chatId, int page, int per, int scanType, ReIdCallback callback);

    public EMRequest updateUserAvatar(String imgUrl, ReIdCallback callback);

    public EMRequest addStarComm(String name, String dob, String dod, String birthAddr,
                                 String deathAddr, List<String> imgUrls, String details,
                                 String starType, ReCallback callback);

    /**
     * The callback comes first here, as in listRandomStar, listShopItems, getShareTitle, deleteMsg
     * and requestPay; most other methods take it last.
     */
    public EMRequest listLastestStar(ReCallback callback, int limit);

    public EMRequest listRandomStar(ReCallback callback, int maxCount, int minStar);

    public EMRequest updateUser(User user, ReIdCallback callback);

    public EMRequest listHistoryStar(ReCallback callback);

    public EMRequest lightUp(long starId,boolean lit,ReIdCallback reIdCallback);
//请求购买礼物
    public EMRequest publishGift(long userId,long starId,int action,ReIdCallback reIdCallback);

    public EMRequest searchStar(String keyWord, ReIdCallback reIdCallback);

    public EMRequest signInUp(int type, String openID, String nickName, String avator, String gender,
                              String birth, String addr, String osType, String city, String osVersion,
                              String phoneType, String imsi, String networkType, String state,
                              ReIdCallback reIdCallback);

    public EMRequest listShopItems(ReCallback callback, int type);

    public EMRequest getShareTitle(ReCallback callback, long noteId);

    public EMRequest deleteMsg(ReCallback callback, long noteId);

    public EMRequest requestPay(ReCallback callback, String orderNo, Map<Integer, Integer> payMap);
}
