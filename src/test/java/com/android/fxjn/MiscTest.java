/*
 * Robolectric tests that drive the login screen's third-party sign-in buttons, logout, the
 * two-page intro pager, the message-setting switches and the default uncaught-exception handler,
 * checking which activity each flow starts and what account state it leaves behind. The sign-in
 * tests share signInWith, which clicks a button and waits for the loading dialog to close.
 * swipeLeft feeds synthetic touches so the pager scrolls the way a finger would move it. Account
 * state is read straight from the static AccountManager fields after each flow.
 */
package com.android.fxjn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.android.fxjn.activity.GuideActivity;
import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.SettingMsgInfoActivity;
import com.android.fxjn.activity.SettingUserInfoActivity;
import com.android.fxjn.util.UnCeHandler;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.widget.SwitchSelectItemView;
import com.dorvatia.library.widget.UISwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1.2, 1.3/1.6 (third-party sign-in), 8.2, 8.5, 8.6: intro, WeChat/QQ/Weibo, message settings, logout, crash handler. */
public class MiscTest extends AppTest {

    /** Taps a sign-in button on the login screen; returns the login screen once the loading dialog is gone. */
    static LoginActivity signInWith(int button) {
        // setup() takes the activity through create, start and resume, so the sign-in buttons
        // exist and can take a click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // The click must open a loading dialog at once. Asserting that it shows makes the test
        // fail if the spinner never appears, instead of letting waitFor return immediately.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Waiting until this same dialog is hidden marks the end of the attempt, whether it
        // succeeded or failed, so callers can check the outcome afterwards.
        waitFor(() -> !loading.isShowing());
        return login;
    }

    @Test
    public void wechatSignInOfNewAccountGoesToRegistration() {
        // A first WeChat sign-in is for an unregistered account. The login screen should close and
        // open profile setup, leaving the user at stage 1 with a non-empty serial.
        LoginActivity login = signInWith(R.id.bt_login_wechat);
        assertTrue(login.isFinishing());
        opened(login, SettingUserInfoActivity.class);
        assertEquals(1, AccountManager.mUser.getStage());
        assertFalse(AccountManager.getUserSn().isEmpty());
    }

    @Test
    public void qqAndWeiboSignInOfKnownAccountGoesHome() {
        // Each provider signs in twice. The first pass creates an account, which
        // completeRegistration then finishes directly, so the second sign-in must reach home with
        // the same user id.
        for (int button : new int[]{R.id.bt_login_qq, R.id.bt_login_weibo}) {
            signInWith(button);
            long id = AccountManager.mUser.getId();
            // The serial and token come from the first sign-in, so this call must follow it. The
            // user JSON supplies name, brief and sex.
            post("completeRegistration", "userSn", AccountManager.getUserSn(), "token", AccountManager.getUserToken(),
                    "user", "{\"name\":\"三方\",\"brief\":\"b\",\"sex\":1}");
            LoginActivity again = signInWith(button);
            opened(again, HomePageActivity.class);
            assertEquals(id, AccountManager.mUser.getId());
        }
    }

    @Test
    public void failedSignInClosesSpinnerAndSaysSo() throws Exception {
        // With no server reachable, the WeChat attempt fails and the login screen stays open with
        // a provider-specific toast.
        offline();
        LoginActivity login = signInWith(R.id.bt_login_wechat);
        assertEquals("微信登陆失败，请重试", toast());
        assertFalse(login.isFinishing());
        // This second failure is a refusal reply rather than no connection. The toast must still
        // be the QQ-specific message, not the server's text.
        answering("{\"s\":1,\"m\":\"账号已停用\"}"); // a server that refuses the account
        assertFalse(signInWith(R.id.bt_login_qq).isFinishing());
        assertEquals("QQ登陆失败，请重试", toast());
    }

    @Test
    public void logoutClearsAccountAndNextStartOpensLogin() throws Exception {
        signIn("要退出");
        HomePageActivity home = home(R.id.ll_personal).get();
        // The logout entry is on the personal tab, which is why home is opened on ll_personal
        // first.
        home.findViewById(R.id.tv_logout).performClick();
        assertTrue(home.isFinishing());
        opened(home, LoginActivity.class);
        // Logout must drop the in-memory user, the stored serial and every entry in the
        // fanxinguser preferences, so nothing is left for the next start.
        assertNull(AccountManager.mUser);
        assertEquals("", AccountManager.getUserSn());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("fanxinguser", Context.MODE_PRIVATE).getAll().isEmpty());
        opened(StartTest.splash(), LoginActivity.class); // a restart in the same process
    }

    /**
     * Synthesizes a leftward swipe across the middle of the view. It goes down at 90% of the
     * width, makes ten moves 10 ms apart that step back 7% each (ending at 20%), then lifts at 20%
     * after 110 ms. That is 70% of the width in about a tenth of a second, which the pager test
     * expects to turn one page.
     */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.07f), y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
    }

    @Test
    public void introPagesLeadToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // With exactly two pages, one swipe reaches the last page.
        assertEquals(2, pager.getAdapter().getCount());
        swipeLeft(pager); // first page to the last: no login yet
        // Drawing into an offscreen bitmap runs the pager's scroll animation, which advances as
        // the view draws. The loop allows up to 100 frames of 16 ms and stops once scrollX equals
        // one page width, meaning the second page is fully in view.
        Canvas c = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getWidth(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.draw(c);
        }
        // A final idle lets pending page-change work run before the current item is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        // Reaching the last page by swiping must not start anything by itself.
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.findViewById(R.id.jumpToMain).performClick();
        opened(guide, LoginActivity.class);
        swipeLeft(pager); // past the last page
        ShadowLooper.idleMainLooper();
        opened(guide, LoginActivity.class);
        // Swiping past the end after the button has been handled still leaves LoginActivity as the
        // started screen, and the intro itself must not finish.
        assertFalse(guide.isFinishing());
    }

    @Test
    public void messageSettingsSwitchesToggle() {
        SettingMsgInfoActivity s = Robolectric.buildActivity(SettingMsgInfoActivity.class).setup().get();
        assertNull(s.findViewById(R.id.iv_back)); // no back arrow that nothing listens to
        int[] ids = {R.id.setBirAlert, R.id.setDeathAlert, R.id.setCarePerNewMsg, R.id.setCareNewMiss};
        // Expected starting states, in the same order as ids: the first and third switches start
        // off, the second and fourth on.
        boolean[] on = {false, true, false, true};
        for (int i = 0; i < ids.length; i++) {
            UISwitch sw = ((SwitchSelectItemView) s.findViewById(ids[i])).getSwitchView();
            assertEquals(on[i], sw.getSwitchState());
            long t = SystemClock.uptimeMillis();
            // A down followed by a cancel must leave the state as it was; only a completed down-up
            // tap flips it.
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 5, 5, 0)); // a parent took the touch
            assertEquals(on[i], sw.getSwitchState());
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 5, 5, 0));
            sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            assertNotEquals(on[i], sw.getSwitchState());
        }
    }

    @Test
    public void crashHandlerWritesReportAndReopensHome() throws Exception {
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        // The app must have installed UnCeHandler as the default handler; if not, the failure
        // message shows the actual handler.
        assertTrue(String.valueOf(h), h instanceof UnCeHandler);
        File dir = new File(UnCeHandler.SDPATH);
        // listFiles returns null when the directory does not exist yet, and the count below treats
        // that as zero files.
        File[] old = dir.listFiles();
        // Calling the handler directly with a unique message lets the new report be told apart
        // from older ones.
        h.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-7"));
        File[] now = dir.listFiles();
        // Exactly one new file must appear: for example, 3 old reports means 4 afterwards.
        assertEquals((old == null ? 0 : old.length) + 1, now.length);
        String report = null;
        // Only files named Crash_, digits, .txt are read. The one holding the message is the new
        // report, and it must also name the exception class.
        for (File f : now)
            if (f.getName().matches("Crash_\\d+\\.txt")) {
                String t = new String(Files.readAllBytes(f.toPath()), "UTF-8");
                if (t.contains("boom-7")) report = t;
            }
        assertTrue(report, report != null && report.contains("java.lang.IllegalStateException"));
        // The handler must restart the home screen in a fresh task. Only NEW_TASK and CLEAR_TASK
        // are masked out of the flags, so other flags may also be set.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
