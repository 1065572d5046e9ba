/*
 * Sends a WeChat payment request built from fields the server supplies, and shares a web page to
 * WeChat. Sharing builds and sends its message on a new thread, because the thumbnail is fetched
 * over the network first.
 */
package com.android.fxjn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 微信支付与微信分享。支付结果由 wxapi.WXPayEntryActivity 以 int "wxCode" 交回 ShowDeathInfoActivity。
 */
public class WxPayUtil {

    /**
     * Used for sharing and by WXPayEntryActivity to read payment replies; wxPay instead registers
     * under the appId it is given.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 120;

    /**
     * 调起微信支付，参数均来自 /requestWechatPay 返回的 d
     */
    public static void wxPay(Context context, String appId, String packageValue, String nonceStr, String timeStamp, String sign) {
        // The api is created under the same appId that is placed on the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);
    }

    /**
     * 分享网页到微信：timeline 为 true 时发到朋友圈，否则发给好友。
     * 缩略图从 imageUrl 下载，因此在后台线程中发送；下载失败时不带缩略图。
     */
    public static void wxShare(Context context, final String url, final String title, final String desc, final boolean timeline, final String imageUrl) {
        // The application context is used, so the background thread keeps no reference to the
        // calling activity.
        final IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject web = new WXWebpageObject();
                web.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(web);
                msg.title = title;
                msg.description = desc;
                Bitmap thumb = loadThumb(imageUrl);
                if (thumb != null) msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The millisecond timestamp makes the transaction tag differ between calls.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();
    }

    private static Bitmap loadThumb(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // Scales to 120x120 whatever the source's aspect ratio. A null decode or any exception
            // gives null, so the share is sent without a thumbnail.
            return bmp == null ? null : Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        } catch (Exception e) {
            return null;
        }
    }
}
