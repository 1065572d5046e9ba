/*
 * Collects the fixed values the network layer uses: a base URL for requests, a share URL prefix, a
 * placeholder token and its parameter name, one path string per endpoint, and the result codes and
 * messages for success and failure.
 */
package com.dorvatia.library.net.service;

public class NewsUrlConstant {
    /**
     * Ends with "sn=", so a value appended directly to this string becomes that query parameter.
     */
    public static final String SHARE_URL = "https://service.example/h5/?sn=";
    /**
     * NewsService sends this value, after Util.formatUrl, as the first argument of every request
     * it builds.
     */
    public static final String BASE_URL = "https://service.example:22477/v2/fx";
    /**
     * ADDRESS_HOLDER is ADDRESS_PARAM wrapped in braces. If either string is changed, the other
     * must be changed to match.
     */
    public static final String ADDRESS_HOLDER = "{address}";
    public static final String ADDRESS_PARAM = "address";
    /**
     * Every path starts with "/", and BASE_URL has no trailing slash, so joining the two gives
     * exactly one separator.
     */
    public static final String REGISTER_OR_LOGIN_BY_MOBILE = "/requestMessageCode";
    public static final String PHONE_VERCODE_LO_RE = "/signInMobile";
    public static final String COMPLETEUSERINFO = "/completeRegistration";
    public static final String UPDATEUSER = "/updateUser";
    public static final String UPLOADIMAGE = "/uploadImage";
    public static final String UPDATEUSERAVATOR = "/updateUserAvatar";
    public static final String GETUSERDETAIL = "/getUserDetail";
    public static final String LISTMYSTAR = "/listMyStar";
    public static final String BINDSRAR = "/bindStar";
    public static final String UNBINDSRAR = "/unbindStar";
    public static final String ADDSTAR = "/addStar";
    public static final String DELETESRAR = "/deleteStar";
    public static final String QUERYRESCENTSTAR = "/queryRecentStar";
    public static final String QUERYRECENTPM = "/queryRecentPM";
    public static final String UPDATESTAR = "/updateStar";
    public static final String GETSTARDETAIL = "/getStarDetail";
    public static final String GETSTARDETAILPAGED = "/getStarDetailPaged";
    public static final String LISTMYMESSAGE = "/listMyMessages";
    public static final String SEARCHSTAR = "/searchStar";
    public static final String GETLASTCANDLEGLOBAL = "/getLastCandleGlobal";
    public static final String LISTOTEOFSTAR = "/listNoteOfStarPaged";
    public static final String LIGHTUP = "/lightUp";
    public static final String PUBLISHNOTE = "/publishNote";
    public static final String PUBLISHPM = "/publishPM";
    public static final String PUBLISH_GIFT = "/publishGift";
    public static final String SIGNINUP = "/signInUp";
    public static final String GETLISTHISTORY = "/listHistoryStar";
    public static final String GETLISTLATEST = "/listLatestStar";
    public static final String GETLISTRANDOM = "/listRandomStar";
    public static final String DELETE_MSG = "/deleteMessage";
    public static final String QUERYCHATROOMWITH = "/queryChatroomWith";
    public static final String GETAPPUPDATE = "/getAppUpdate";
    public static final String GETCHATROOMPAGED = "/getChatroomPaged";
    public static final String ADDFEEDBACK = "/addFeedback";
    public static final String SHOP_ITMES = "/listShopItems";
    public static final String LIST_USER_ITEMS = "/listUserItems";
    public static final String REQUEST_PAY = "/requestWechatPay";
    public static final String GET_SHARE_TITLE = "/generateStarShareTitle";




    /**
     * Success is the positive value 1. The three failure codes are negative and distinct: -1 for
     * network, -2 for server data, and -3 for parse failures.
     */
    public static final int RC_SUCCESS = 1;
    public static final int NETWORK_ERROR_CODE = -1;
    /**
     * Each message constant sits right below the code it describes, so network, server and parse
     * failures each have one code and one text.
     */
    public static final String NETWORK_ERROR_MSG = "network error!";
    public static final int RC_SERVER_ERROR_CODE = -2;
    public static final String RESPONCE_SERVER_ERROR_MSG = "服务器返回数据异常";
    public static final int RC_PARSE_ERROR_CODE = -3;
    public static final String RESPONCE_PARSE_ERROR_MSG = "数据解析失败!";
}
