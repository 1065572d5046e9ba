package com.android.fxjn;

import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.SplashActivity;
import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.util.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1.1: the splash opens login without a saved account, else home with the saved user. */
public class StartTest extends AppTest {

    static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void splashOpensLoginOrWithSavedAccountHome() throws Exception {
        opened(splash(), LoginActivity.class);
        signIn("存档");
        AccountManager.setmUser(new User()); // a new process: only the prefs remain
        HomePageActivity home = next(splash(), HomePageActivity.class);
        assertEquals("存档", AccountManager.mUser.getName());
        home.findViewById(R.id.ll_home).performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("您还未添加关注繁星"));
    }
}
