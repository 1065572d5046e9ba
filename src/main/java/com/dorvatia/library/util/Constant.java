/*
 * Holds shared constants. The string keys serve as JSON field names in AccountUtil.handleUserInfo
 * and as preference keys when saving and restoring the user. Separate integer codes identify photo
 * requests and handler results.
 */
package com.dorvatia.library.util;

public class Constant {
    public static final String ID = "id";
    public static final String SN = "sn";
    public static final String REGISTERTIME = "registerTime";
    public static final String VALID = "valid";
    public static final String SOURCETYPE = "sourceType";
    public static final String USERNAME = "username";
    public static final String QQOPENID = "qqOpenId";
    public static final String WECHATOPENID = "wechatOpenId";
    public static final String WECHATUNIONID = "wechatUnionId";
    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String BRIEF = "brief";
    public static final String TOKEN = "token";
    public static final String SEX = "sex";
    public static final String STAGE = "stage";

    /**
     * Photo request codes take the distinct values 1 to 3 so the three requests can be told apart
     * where they are compared.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;// 结果


    /**
     * Handler codes: 100 and 444 differ from the photo codes, while NO_DATA has the same value as
     * PHOTO_REQUEST_CUT, 3.
     */
    public final static int HANDLER_SUCCESS  = 100;
    public final static int LOGINAGAIN       = 444;
    public final static int NO_DATA          = 3;



}
