/*
 * Declares the Retrofit endpoints of one HTTP backend, each a form-encoded POST whose path is a
 * caller-supplied address followed by a fixed action name. Every method only builds a Call;
 * nothing goes over the network until the caller runs execute or enqueue on it, and a Call runs
 * only once unless it is cloned. Most actions carry userSn and token as form fields, so callers
 * supply those values on each request. Responses come back as raw String bodies, which needs the
 * Retrofit instance to have a converter that produces String, and any parsing is left to the
 * caller.
 */
package com.dorvatia.library.net.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Package-private, so only code in this package can obtain it through Retrofit.create and call
 * these methods. Every address parameter uses encoded = true, so its value is inserted as is: an
 * address of api/v1 yields api/v1/signInUp, whereas default path encoding would turn the slash
 * into %2F.
 */
interface RetrofitNewsService {

    /**
     * Carries the fields of every sign-in route at once. Retrofit leaves out any form field whose
     * argument is null, so a caller signing in by phone can pass null for the qq, wx and weibo
     * fields, and only the non-null pairs reach the body.
     */
    @POST("{address}/signInUp")
    @FormUrlEncoded
    Call<String> signInUp(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("qqOpenId") String qqOpenId,
            @Field("qqAccessToken") String qqAccessToken,
            @Field("qqAppId") String qqAppId,
            @Field("wxCode") String wxCode,
            @Field("wxOpenId") String wxOpenId,
            @Field("wxAccessToken") String wxAccessToken,
            @Field("wxAppCode") String wxAppCode,
            @Field("phone") String phone,
            @Field("msgCode") String msgCode,
            @Field("username") String username,
            @Field("password") String password,
            @Field("weiboId") String weiboId,
            @Field("weiboAccessToken") String weiboAccessToken);

    /**
     * The user value goes out as a single field. Form encoding percent-escapes each value, so a
     * serialized object with braces or spaces arrives intact.
     */
    @POST("{address}/completeRegistration")
    @FormUrlEncoded
    Call<String> postUserInfo(
            @Path(value = "address", encoded = true) String address,
            @Field("user") String user,
            @Field("avatar") String avatar,
            @Field("userSn") String userSn,
            @Field("token") String token);

    /**
     * limit and after are primitives, so they are always sent, even when 0. An after of 0 goes out
     * as after=0 instead of being dropped the way a null String would be.
     */
    @POST("{address}/queryRecentStar")
    @FormUrlEncoded
    Call<String> queryRecentStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("limit") int limit,
            @Field("after") long after);

    /**
     * Sends only username, with no userSn or token.
     */
    @POST("{address}/requestMessageCode")
    @FormUrlEncoded
    Call<String> getRegisterOrLoginByMobile(
            @Path(value = "address", encoded = true) String address,
            @Field("username") String username);

    /**
     * Like requestMessageCode, this sends no userSn or token, only username and code.
     */
    @POST("{address}/signInMobile")
    @FormUrlEncoded
    Call<String> getVercodeRegisterOrLogin(
            @Path(value = "address", encoded = true) String address,
            @Field("username") String username,
            @Field("code") String code);

    /**
     * targetUserId is a long written in decimal in the body, so ids beyond the int range pass
     * without loss.
     */
    @POST("{address}/queryChatroomWith")
    @FormUrlEncoded
    Call<String> queryChatroomWith(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("targetUserId") long targetUserId);

    /**
     * Uses the same fields as completeRegistration except avatar, but posts to a different action.
     */
    @POST("{address}/updateUser")
    @FormUrlEncoded
    Call<String> updateUser(
            @Path(value = "address", encoded = true) String address,
            @Field("user") String user,
            @Field("userSn") String userSn,
            @Field("token") String token);

    @POST("{address}/listHistoryStar")
    @FormUrlEncoded
    Call<String> listHistoryStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token);

    /**
     * The Java name differs from the server action: getUserGift posts to listUserItems, with
     * productType sent as a decimal int.
     */
    @POST("{address}/listUserItems")
    @FormUrlEncoded
    Call<String> getUserGift(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("productType") int productType);

    /**
     * Takes the same paging pair as queryRecentStar, limit and after, which are always present in
     * the body.
     */
    @POST("{address}/queryRecentPM")
    @FormUrlEncoded
    Call<String> queryRecentPM(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("limit") int limit,
            @Field("after") long after);

    /**
     * The method is named addStarComm but posts to addStar, sending the whole star as one string
     * field.
     */
    @POST("{address}/addStar")
    @FormUrlEncoded
    Call<String> addStarComm(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("star") String star);



    /**
     * Needs nothing beyond the two credential fields.
     */
    @POST("{address}/getLastCandleGlobal")
    @FormUrlEncoded
    Call<String> getLastCandleGlobal(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token);


    /**
     * starId and lastMessageTime are longs, so both are always sent, even as 0.
     */
    @POST("{address}/publishNote")
    @FormUrlEncoded
    Call<String> publishNote(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("message") String message,
            @Field("starId") long starId,
            @Field("lastMessageTime") long lastMessageTime);

    /**
     * A null keyword drops the field entirely; otherwise the form encoding escapes it.
     */
    @POST("{address}/searchStar")
    @FormUrlEncoded
    Call<String> searchStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("keyword") String keyword);

    /**
     * The paging triple pageSize, pageAmount and startPage is sent as three separate ints, always
     * present.
     */
    @POST("{address}/getChatroomPaged")
    @FormUrlEncoded
    Call<String> getChatroomPaged(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("chatroomId") long chatroomId,
            @Field("pageSize") int pageSize,
            @Field("pageAmount") int pageAmount,
            @Field("startPage") int startPage);

    /**
     * Shares its action with getStarDetailPaged2. This variant has no messageTypes parameter, so
     * that field never appears in the body.
     */
    @POST("{address}/getStarDetailPaged")
    @FormUrlEncoded
    Call<String> getStarDetailPaged(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("id") long id,
            @Field("pageSize") int pageSize,
            @Field("pageAmount") int pageAmount,
            @Field("startPage") int startPage);

    /**
     * Posts to the same action with the same fields as getStarDetailPaged, plus messageTypes as
     * one string. Passing null for it yields the same body as getStarDetailPaged.
     */
    @POST("{address}/getStarDetailPaged")
    @FormUrlEncoded
    Call<String> getStarDetailPaged2(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("id") long id,
            @Field("pageSize") int pageSize,
            @Field("pageAmount") int pageAmount,
            @Field("startPage") int startPage,
            @Field("messageTypes") String messageTypes);

    /**
     * Parameter order differs from publishNote: lastMessageTime comes before message. Form pairs
     * follow parameter order, so positional callers must match this order.
     */
    @POST("{address}/publishPM")
    @FormUrlEncoded
    Call<String> publishPM(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("chatroomId") long chatroomId,
            @Field("lastMessageTime") long lastMessageTime,
            @Field("message") String message);

    @POST("{address}/listMyStar")
    @FormUrlEncoded
    Call<String> getListMyStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token);

    /**
     * Notes older than note lastId (sent at time), limit at most; lastId 0 starts at the newest.
     */
    @POST("{address}/listNoteOfStarPaged")
    @FormUrlEncoded
    Call<String> listNoteOfStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("id") long id,
            @Field("lastId") long lastId,
            @Field("time") long time,
            @Field("limit") int limit
    );

    /**
     * Sends count as the only argument besides the credentials.
     */
    @POST("{address}/listLatestStar")
    @FormUrlEncoded
    Call<String> listLatestStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("count") int count
    );

    /**
     * page and count are both primitives and always sent.
     */
    @POST("{address}/listRandomStar")
    @FormUrlEncoded
    Call<String> listRandomStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("page") int page,
            @Field("count") int count
    );

    /**
     * Posts to getStarDetail, not the paged action, and sends only pageSize with no pageAmount or
     * startPage.
     */
    @POST("{address}/getStarDetail")
    @FormUrlEncoded
    Call<String> getStarDetail(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("id") long id,
            @Field("pageSize") int pageSize);

    /**
     * The Java parameter is id, but the form key comes from the annotation, starId. Renaming the
     * parameter leaves the request unchanged.
     */
    @POST("{address}/bindStar")
    @FormUrlEncoded
    Call<String> bindStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("starId") long id);

    /**
     * Uses the same fields as bindStar, including the id-to-starId key.
     */
    @POST("{address}/unbindStar")
    @FormUrlEncoded
    Call<String> unbindStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("starId") long id);

    @POST("{address}/getUserDetail")
    @FormUrlEncoded
    Call<String> getUserDetail(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("id") long id);

    /**
     * ext and data are plain strings that go through form escaping. The credentials come after
     * them in the body.
     */
    @POST("{address}/updateUserAvatar")
    @FormUrlEncoded
    Call<String> updateUserAvatar(
            @Path(value = "address", encoded = true) String address,
            @Field("ext") String ext,
            @Field("data") String data,
            @Field("userSn") String userSn,
            @Field("token") String token);

    /**
     * platform and currentVersion are both strings, so either is dropped from the body when null.
     */
    @POST("{address}/getAppUpdate")
    @FormUrlEncoded
    Call<String> getAppUpdate(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("platform") String platform,
            @Field("currentVersion") String currentVersion);

    /**
     * giftItemCount is an int and giftItemId a long; all three numbers are always sent.
     */
    @POST("{address}/publishGift")
    @FormUrlEncoded
    Call<String> publishGift(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("starId") long starId,
            @Field("giftItemId") long giftItemId,
            @Field("giftItemCount") int giftItemCount
    );

    /**
     * productType sits between userSn and token, so the body order is userSn, productType, token.
     * Positional callers must follow this order rather than the userSn, token order of the other
     * methods.
     */
    @POST("{address}/listShopItems")
    @FormUrlEncoded
    Call<String> listShopItems(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("productType") int productType,
            @Field("token") String token);

    @POST("{address}/deleteStar")
    @FormUrlEncoded
    Call<String> deleteStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("id") long id);

    @POST("{address}/listMyMessages")
    @FormUrlEncoded
    Call<String> listMyMessages(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("pageSize") int pageSize,
            @Field("pageAmount") int pageAmount,
            @Field("startPage") int startPage
    );

    /**
     * Retrofit expands Iterable and array fields into repeated pairs, but not a Map. The whole
     * orderSheet therefore becomes one value via the string converter, which by default is the
     * map's toString, so a map of 1 to 2 is sent as {1=2}.
     */
    @POST("{address}/requestWechatPay")
    @FormUrlEncoded
    Call<String> requestPay(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("appId") String appId,
            @Field("orderSheet") Map<Integer, Integer> orderSheet
    );

    /**
     * The method is named deleteMsg; its msgId is a long, always present.
     */
    @POST("{address}/deleteMessage")
    @FormUrlEncoded
    Call<String> deleteMsg(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("msgId") long msgId
    );

    /**
     * The parameter is named active but is sent under the key status. A boolean is written as true
     * or false.
     */
    @POST("{address}/lightUp")
    @FormUrlEncoded
    Call<String> lightUp(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("starId") long starId,
            @Field("status") boolean active
    );

    /**
     * The edited star goes out as one string field, matching addStar.
     */
    @POST("{address}/updateStar")
    @FormUrlEncoded
    Call<String> updateStar(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("star") String star
    );

    /**
     * Sends the same ext and data fields as updateUserAvatar, but with the credentials first.
     */
    @POST("{address}/uploadImage")
    @FormUrlEncoded
    Call<String> uploadImage(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("ext") String ext,
            @Field("data") String data
    );

    /**
     * A null feedback leaves only the two credential fields in the body.
     */
    @POST("{address}/addFeedback")
    @FormUrlEncoded
    Call<String> addFeedback(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("feedback") String feedback
    );

    /**
     * The method is named getShareTitle but posts to generateStarShareTitle, with starId as a
     * long.
     */
    @POST("{address}/generateStarShareTitle")
    @FormUrlEncoded
    Call<String> getShareTitle(
            @Path(value = "address", encoded = true) String address,
            @Field("userSn") String userSn,
            @Field("token") String token,
            @Field("starId") long starId
    );
}
