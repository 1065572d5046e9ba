/*
 * Builds a share sheet that sits at the bottom of the screen and sends a web link card to QQ or
 * WeChat through the UMeng social SDK. The constructor fills in fallbacks for the URL, title and
 * content, then inflates the layout and finds the ShareWidget. postShare shows the dialog and
 * wires the platform buttons. Each button closes the dialog, checks the client app, and calls
 * shareTo, which packs URL, title, description and thumbnail into a UMWeb for ShareAction. The
 * context is cast to Activity for the install checks and for sharing, so it must be an Activity.
 */
package com.android.fxjn.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.fxjn.R;
import com.android.fxjn.widget.ShareWidget;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**<b>类描述：</b><br>出示分享頁面</br><b>功能詳細描述：</b><br>不填shareImage傳入分享應用的logo 不填shareTitle傳入應用的字符串常量 不填shareContent傳入應用的字符串常量</br>
 */
public class Share {

    /**
     * 友盟原生SDK分享
     */
    private UMShareAPI mShareAPI;
    /**
     * Container inside the inflated layout whose getters return the per-platform buttons.
     */
    private ShareWidget mShareWidget;
    private Context mContext;
    private Dialog sharedialog;
    /**
     * Inflated once in the constructor and reused as the dialog content on every postShare call.
     */
    private View view;
    /**
     * 所有平台信息
     */
    private Map<String, SnsPlatform> mPlatformsMap = new HashMap<String, SnsPlatform>();
    /**
     * The caller's callback, passed unchanged to ShareAction so share results go straight back to
     * the caller.
     */
    private UMShareListener listener;
    /**
     * 分享的url
     */
    private String mShareUrl = "https://testapi.example/";
    /**
     * 分享的图片
     */
    private String mShareImage;
    /**
     * 分享的标题
     */
    private String mShareTitle;
    /**
     * 分享的内容
     */
    private String mShareContent = "";
    private boolean shareStarted;

    /**
     * share构造函数
     * @param mContext
     * @param shareUrl 跳转页面的url
     * @param shareImage 分享的图片的Url
     * @param shareTitle 分享标题
     * @param shareContent 分享的内容
     * @param listener 分享的监听
     */
    public Share(Context mContext, String shareUrl, String shareImage, String shareTitle, String shareContent, UMShareListener listener) {
        this.mContext = mContext;
        mShareAPI = UMShareAPI.get(mContext);
        this.listener = listener;
        // The dialog is only created here; its window is sized and given content in postShare.
        sharedialog = new Dialog(mContext, R.style.DialogStyle);
        view = LayoutInflater.from(mContext).inflate(R.layout.mediun, null);
        this.mShareImage = shareImage;
        // Empty or null arguments keep fallbacks: an empty shareUrl keeps the field's default URL,
        // and an empty title or content falls back to app_name, so shareTitle "" with shareContent
        // null shows the app name in both places.
        if (!TextUtils.isEmpty(shareUrl)) {
            mShareUrl = shareUrl;
        }
        if (!TextUtils.isEmpty(shareTitle)) {
            mShareTitle = shareTitle;
        } else {
            mShareTitle = mContext.getString(R.string.app_name);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            mShareContent = shareContent;
        } else {
            mShareContent = mContext.getString(R.string.app_name);
        }
        // initView must run after the inflate above, because it looks the widget up inside view.
        initView();
        initPlatformMap();
    }

    /**
     * 调取分享类的方法
     */
    public final void postShare() {
        sharedialog.show();// 显示Dialog
        Window window = sharedialog.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set to the full display width; with BOTTOM gravity the sheet spans the bottom
        // edge.
        lp.width = d.getWidth(); // 宽度设置为屏幕
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM); // 设置提示框的位置
        sharedialog.setCanceledOnTouchOutside(true);
        // Content and listeners are applied on every call; setOnClickListener replaces the earlier
        // listener, so repeated postShare calls don't stack handlers.
        sharedialog.setContentView(view);
        shareClickListener();
    }

    /**
     * huoqu手机中的控件
     */
    private void initView() {
        mShareWidget = (ShareWidget) view.findViewById(R.id.id_shareWidget);
    }

    /**
     * 点击需要分享到某个平台的监听事件
     */
    private void shareClickListener() {
        mShareWidget.getmQqShare().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is closed first, whether or not the install check below lets the share
                // go ahead.
                dismissShareDialog();
                // mContext is cast to Activity here and in shareTo, so a Share must be
                // built with an Activity context.
                if (null == mContext || null == mShareAPI || mShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.QQ))
                    shareTo(SHARE_MEDIA.QQ);
            }
        });

        // This button posts to WEIXIN_CIRCLE while its install check uses WEIXIN, the same client
        // checked by the plain WeChat button.
        mShareWidget.getmWeixinFriendShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareDialog();
                if (null == mContext || null == mShareAPI || mShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN))
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        mShareWidget.getmWeixinShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareDialog();
                if (null == mContext || null == mShareAPI || mShareAPI.isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN))
                    shareTo(SHARE_MEDIA.WEIXIN);
            }
        });
    }

    /**
     * 关闭分享窗口
     */
    private void dismissShareDialog() {
        // Guarded so a dismiss when the dialog is already hidden does nothing.
        if (null != sharedialog && sharedialog.isShowing()) {
            sharedialog.dismiss();
        }
    }

    private void initSocialSDK() {

    }

    /**
     * 平台名称与平台信息的映射
     */
    private void initPlatformMap() {
        // Display names mapped to the SDK's platform descriptors; four platforms are registered.
        mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN.toSnsPlatform());
        mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA.toSnsPlatform());
        mPlatformsMap.put("QQ", SHARE_MEDIA.QQ.toSnsPlatform());
        mPlatformsMap.put("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
    }

    /**
     * 分享到指定平台
     * @param platform 分享的平台
     */
    public void shareTo(SHARE_MEDIA platform) {

        UMImage image;
        shareStarted = true;

        // A null or empty image selects the bundled logo. Any other string is passed to UMImage
        // as given.
        if (!TextUtils.isEmpty(mShareImage)) {
            image = new UMImage(mContext, mShareImage);
        } else {
            image = new UMImage(mContext, R.mipmap.logo_icon);
        }

        image.compressStyle = UMImage.CompressStyle.QUALITY;
        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle(mShareTitle);
        web.setThumb(image);
        web.setDescription(mShareContent);
        // The outcome is reported through listener, not through a return value.
        new ShareAction((Activity) mContext).withMedia(web).setPlatform(platform)
                .setCallback(listener).share();
    }

}
