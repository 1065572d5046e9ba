/*
 * Groups int identifiers, one for each request kind, such as login, star binding, messaging and
 * app update.
 */
package com.dorvatia.library.net.event;

/**
 * Values run consecutively from 100 to 127 with no gaps or repeats, so the next free value is 128.
 * As interface fields they are implicitly public static final, and a class implementing this
 * interface can use the names unqualified. Names mix a TYPE_ prefix with bare uppercase words.
 */
public interface DataEventType {

    //登录注册
    public static final int TYPE_REGISTER_LOGIN_BY_MOBILE = 100;
    //手机号验证码
    public static final int TYPE_PHONE_VERCODE_REGISTER_LOGIN = 101;
    //人物设置
    public static final int TYPE_PERSON_INFO_SETTING = 102;
    //绑定明星
    public static final int BINDSTAR = 103;
    //解绑明星
    public static final int UNBINDSTAR = 104;
    //删除明星
    public static final int DELETESTAR = 105;
    //获取明星详情
    public static final int GETSTARDETAIL = 106;
    //查询明星消息
    public static final int QUERYSTARMESSAGE = 107;
    //查询私信
    public static final int QUERYPRIVATEMSG = 108;
    //查询明星详情
    public static final int GETSTARDETAILPAGED = 109;
    //明星页面
    public static final int LISTNOTEOFSTAR = 110;
    //我的消息
    public static final int LISTMYMESSAGE = 111;
    //反馈
    public static final int FEEDBACK = 112;
    //搜索明星返回
    public static final int SEARCHSTAR = 113;
    //微信第三方登录
    public static final int WECHATSIGNINUP = 114;
    //qq第三方登录
    public static final int QQSIGNINUP = 115;
    //新浪微博第三方登录
    public static final int WEIBOSIGNINUP = 116;
    //上次点亮的蜡烛
    public static final int GETLASTCANDLEGLOBAL = 117;
    //获取用户信息
    public static final int GETUSERDETAIL = 118;
    //更新用户数据
    public static final int UPDATEUSER = 119;
    //更新头像
    public static final int UPDATEUSERAVATOR = 120;
    //发消息
    public static final int PUBLISHNOTE = 121;
    //进入聊天室
    public static final int GETCHATROOMPAGED = 122;
    //发布私信
    public static final int PUBLISHPM = 123;
    //查询聊天室
    public static final int QUERYCHATROOMWITH = 124;
    //点亮蜡烛
    public static final int LIGHTUP = 125;
    //更新
    public static final int GETAPPUPDATE = 126;
    //首页
    public static final int HOME1 = 127;


}
