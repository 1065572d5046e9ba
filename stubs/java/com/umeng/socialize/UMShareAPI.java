// Stand-in for the UMeng social SDK: every platform counts as installed and sign-in succeeds with an identity derived from the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI sApi;
    private final String mDeviceId;

    private UMShareAPI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mDeviceId = id != null ? id : context.getPackageName();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sApi == null) sApi = new UMShareAPI(context.getApplicationContext());
        return sApi;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    private void answer(final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = "stub-" + platform.name().toLowerCase() + "-" + mDeviceId;
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("accessToken", "token-" + uid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                // The app reads no action code.
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /** No platform app runs in front of the caller, so no result comes back through here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void release() {
        sApi = null;
    }
}
