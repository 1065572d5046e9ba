/*
 * Shows the splash layout for two seconds, then sends the user to the home page or to the login
 * screen. onCreate restores saved user info, starts an animation on the layout and attaches its
 * listener. When the animation ends, a non-empty user serial picks HomePageActivity, and otherwise
 * LoginActivity is chosen; the splash then finishes. On Android M and later it also asks for a
 * batch of runtime permissions under request code 123. Page start and end are reported to the
 * analytics agent on resume and pause.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.android.fxjn.R;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;
import com.dorvatia.library.util.SmartBarUtil;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Its end triggers navigation. initData must create it before initEvent attaches the listener,
     * or initEvent would dereference null.
     */
    private AlphaAnimation fadeAnimation;
    private LinearLayout showLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        initData();
        initEvent();

        // Runtime permission requests exist only from API 23 (M) on; earlier versions grant
        // permissions at install time.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            requestPermissions(
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.CALL_PHONE",
                            "android.permission.READ_LOGS",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.SET_DEBUG_APP",
                            "android.permission.SYSTEM_ALERT_WINDOW",
                            "android.permission.GET_ACCOUNTS",
                            "android.permission.WRITE_APN_SETTINGS"}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first requested permission is checked. A denial of it, or an empty result from
        // a cancelled prompt, shows the warning toast; the results for the other nine permissions
        // are not examined.
        if (123 == requestCode) {
            if(grantResults == null || grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                MyToast.showTextToast(SplashActivity.this,"有些功能将无法使用");
            }
            // Re-attaches the same listener, so navigation still happens when the animation ends,
            // whatever the user granted.
            initEvent();
        }
    }

    @Override
    protected void initView() {
        showLayout = (LinearLayout) findViewById(R.id.layoutShow);
    }

    @Override
    protected void initData() {
        AccountUtil.restoreUserInfo();
        // Alpha goes from 1 to 1, so the layout stays fully opaque and the animation serves only
        // as a 2000 ms timer.
        fadeAnimation = new AlphaAnimation(1f, 1f);
        fadeAnimation.setDuration(2000);
        showLayout.startAnimation(fadeAnimation);
    }

    @Override
    protected void initEvent() {
        fadeAnimation.setAnimationListener(animationListener);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Any non-empty serial counts as logged in, and null or "" leads to login. The serial
            // is read after restoreUserInfo has run in initData.
            Class nextActivityClass = !TextUtils.isEmpty(AccountManager.getUserSn()) ? HomePageActivity.class :LoginActivity.class;
            openNextActivity(nextActivityClass);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public void openNextActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashActivity");
        // The decor view is hidden only on devices that report a smart bar.
        if (SmartBarUtil.hasSmartBar()) {
            SmartBarUtil.hide(getWindow().getDecorView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
    }

    // Swallows the back key press while the splash is showing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
