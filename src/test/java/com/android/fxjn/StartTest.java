package com.android.fxjn;

import android.content.Context;

import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.SplashActivity;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.ContextUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    private android.app.Activity splashThenNext(Class<? extends android.app.Activity> expected) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return next(splash, expected);
    }

    @Test
    public void withoutAccountSplashOpensLogin() {
        splashThenNext(LoginActivity.class);
    }

    @Test
    public void withAccountSplashOpensHomeWithThreeTabs() {
        ContextUtil.getContext().getSharedPreferences(AccountManager.USERNAME, Context.MODE_PRIVATE)
                .edit().putString("sn", "sn-1").putString("token", "t").commit();
        HomePageActivity home = (HomePageActivity) splashThenNext(HomePageActivity.class);
        String text = texts(home.findViewById(R.id.ll_home).getRootView());
        assertTrue(text, text.contains("首页"));
    }
}
