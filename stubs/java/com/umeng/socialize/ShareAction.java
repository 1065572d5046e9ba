// Stand-in for the UMeng social SDK: a share always succeeds and is reported to the callback on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {}

    public ShareAction withMedia(UMWeb web) { return this; }
    public ShareAction setPlatform(SHARE_MEDIA platform) { mPlatform = platform; return this; }
    public ShareAction setCallback(UMShareListener listener) { mListener = listener; return this; }

    public void share() {
        final SHARE_MEDIA p = mPlatform;
        final UMShareListener l = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onResult(p);
            }
        });
    }
}
