/*
 * Starts phone login or one of three social logins and routes the outcome. A stage-1 user goes to
 * profile setup, anyone else goes to the home page, and this screen then closes. Replies from the
 * social apps come back through onActivityResult and are handed to the UMeng SDK, which reports
 * through loginCallback.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.fxjn.R;
import com.android.fxjn.util.UMengLogin;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.widget.MyToast;
import com.umeng.socialize.UMShareAPI;

/**
 * Login chooser: phone number login, or WeChat / QQ / Weibo through UMengLogin.
 */
public class LoginActivity extends BaseActivity {

    private UMengLogin uMengLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pageName = "LoginActivity";
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        // loginCallback is an instance field initializer, so it already exists when onCreate
        // reaches this call.
        uMengLogin = new UMengLogin(this, loginCallback);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.bt_phone_login).setOnClickListener(this);
        findViewById(R.id.bt_login_wechat).setOnClickListener(this);
        findViewById(R.id.bt_login_qq).setOnClickListener(this);
        findViewById(R.id.bt_login_weibo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_phone_login:
                startActivity(new Intent(this, PhoneResgisterOrLoginActivity.class));
                break;
            case R.id.bt_login_wechat:
                // Each social button only starts that platform's flow; the result arrives later
                // through loginCallback, not here.
                uMengLogin.initWechatSocialSDK();
                break;
            case R.id.bt_login_qq:
                uMengLogin.initQQSocialSDK();
                break;
            case R.id.bt_login_weibo:
                uMengLogin.initSinaSocialSDK();
                break;
        }
    }

    /**
     * DataApi.signInUp has already stored the user when onSuccess arrives.
     */
    private final ReIdCallback loginCallback = new ReIdCallback() {
        @Override
        public void onSuccess(int code, String data) {
            // stage 1: the profile is not filled in yet.
            if (AccountManager.mUser != null && AccountManager.mUser.getStage() == 1) {
                startActivity(new Intent(LoginActivity.this, SettingUserInfoActivity.class));
            } else {
                HomePageActivity.start(LoginActivity.this);
            }
            // Finishing after either branch keeps the login screen off the back stack once the
            // user is in.
            finish();
        }

        @Override
        public void onFail(String msg) {
            // On failure the screen stays open, so the user can try again with any method.
            MyToast.showTextToast(LoginActivity.this, msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the UMeng SDK, which needs the platform app's reply
        // to finish a social login.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
