/*
 * Robolectric tests that drive login and registration screen by screen against the per-test API
 * server that the base class starts. The shared codeScreen helper goes from the login chooser to
 * the code screen, and type fills its six boxes. A new number then lands on the profile screen,
 * and a known number goes straight home. Results are checked both in the views and through direct
 * posts to the server.
 */
package com.android.fxjn;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.PhoneResgisterOrLoginActivity;
import com.android.fxjn.activity.SettingUserInfoActivity;
import com.android.fxjn.activity.VerificationCodeActivity;
import com.android.fxjn.activity.WebActivity;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1.3-1.5, 2.1 and 8.3: phone login, SMS code, registration, the agreement page. */
public class LoginFlowTest extends AppTest {

    /** Login chooser → phone → code screen; returns it once the stand-in has issued a new code. */
    private static VerificationCodeActivity codeScreen(final String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_phone_login).performClick();
        PhoneResgisterOrLoginActivity p = next(login, PhoneResgisterOrLoginActivity.class);
        ((EditText) p.findViewById(R.id.et_phone)).setText(phone);
        p.findViewById(R.id.bt_next).performClick();
        // Reading the code before the code screen opens and waiting for a different non-null one
        // means the caller types the code issued for this screen. An earlier code, such as the one
        // register requested, would not count.
        final String old = server.lastCode(phone);
        VerificationCodeActivity v = next(p, VerificationCodeActivity.class);
        waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
        return v;
    }

    /**
     * Puts one character in each box, so the code needs at least six characters or substring
     * throws.
     */
    private static void type(Activity a, String code) {
        int[] ids = {R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six};
        for (int i = 0; i < 6; i++) ((EditText) a.findViewById(ids[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void newNumberRegistersWithCameraAvatarThenHome() throws Exception {
        String phone = newPhone();
        VerificationCodeActivity v = codeScreen(phone);
        type(v, server.lastCode(phone));
        // The code screen finishes itself once the server has accepted the code. Waiting for that
        // comes before reading the activity it started.
        waitFor(v::isFinishing);
        SettingUserInfoActivity s = next(v, SettingUserInfoActivity.class);
        Button over = s.findViewById(R.id.bt_over);
        assertEquals(s.getString(R.string.overRegister), over.getText().toString());
        ((EditText) s.findViewById(R.id.et_nick)).setText("小明");
        ((EditText) s.findViewById(R.id.et_want)).setText("想念");
        s.findViewById(R.id.iv_select_gender).performClick();
        choose(R.id.girl);
        assertEquals("女", text(s, R.id.et_gender));
        // With nick, wish and gender filled but no avatar, the finish button still stays disabled.
        // The avatar at 586-589 is what enables it.
        assertFalse(over.isClickable());

        s.findViewById(R.id.rv_head_icon).performClick();
        photo(s, true);
        // The confirmed crop is left as temp_user_photo.jpg under the login path. The byte-length
        // check at 598 compares this file against what the server serves for the avatar.
        assertTrue(new File(FileUtils.getLoginPath(), "temp_user_photo.jpg").length() > 0);
        assertTrue(over.isClickable());

        over.performClick();
        waitFor(s::isFinishing);
        next(s, HomePageActivity.class);
        JSONObject d = post("getUserDetail", "userSn", AccountManager.getUserSn(), "token", AccountManager.getUserToken(),
                "id", "" + AccountManager.mUser.getId()).getJSONObject("d");
        assertEquals("小明", d.getString("name"));
        assertEquals("想念", d.getString("brief"));
        assertEquals(new File(FileUtils.getLoginPath(), "temp_user_photo.jpg").length(),
                new URL(d.getString("avatar")).openConnection().getContentLengthLong());
        // The girl row, shown as "女", is stored as sex 2.
        assertEquals(2, AccountManager.mUser.getSex());
    }

    @Test
    public void knownNumberSignsInByPastedCodeToHome() throws Exception {
        String phone = newPhone();
        register(phone, "老王");
        VerificationCodeActivity v = codeScreen(phone);
        ClipboardManager cm = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the clipboard is set and nothing is typed. The screen fills the boxes from the
        // pasted code, so the sixth box holds the code's last character, substring(5).
        cm.setPrimaryClip(ClipData.newPlainText("sms", server.lastCode(phone)));
        assertEquals(server.lastCode(phone).substring(5), text(v, R.id.et_six));
        waitFor(v::isFinishing);
        next(v, HomePageActivity.class);
        assertEquals("老王", AccountManager.mUser.getName());
        assertEquals(phone, AccountManager.mUser.getPhone());
    }

    @Test
    public void wrongCodeShowsServerMessageThenResendWorks() {
        final String phone = newPhone();
        VerificationCodeActivity v = codeScreen(phone);
        TextView timer = v.findViewById(R.id.tvDaojishi);
        // The countdown may already have ticked once, so either 60 or 59 is accepted.
        assertTrue(timer.getText().toString().matches("(60|59)" + v.getString(R.string.gainVerifyCode)));
        assertFalse(timer.isClickable());
        final String code = server.lastCode(phone);
        // Only the last digit changes, to (d + 1) % 10. For example, a code ending in 9 is typed
        // ending in 0, so it is always wrong in exactly one place.
        type(v, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(v.isFinishing());
        assertNull(shadowOf(v).getNextStartedActivity());

        // Moving the main looper clock 60 seconds runs the whole countdown. The timer should then
        // offer a resend and become clickable.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(v.getString(R.string.reSendVerCode), timer.getText().toString());
        assertTrue(timer.isClickable());
        timer.performClick();
        waitFor(() -> !code.equals(server.lastCode(phone)));
        type(v, server.lastCode(phone));
        waitFor(v::isFinishing);
        next(v, SettingUserInfoActivity.class);
    }

    @Test
    public void replyWithoutStatusSaysLoginFailed() throws Exception {
        String phone = newPhone();
        VerificationCodeActivity v = codeScreen(phone);
        // The switch comes after codeScreen, so the code was issued by the real server. Only the
        // login request then gets the reply with no status field.
        answering("{}");
        type(v, server.lastCode(phone));
        waitFor(() -> "登陆失败请重新登陆".equals(toast()));
        assertFalse(v.isFinishing());
    }

    @Test
    public void invalidNumberKeepsNextDisabledAndAgreementLinkOpensItsPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_phone_login).performClick();
        PhoneResgisterOrLoginActivity p = next(login, PhoneResgisterOrLoginActivity.class);
        Button next = p.findViewById(R.id.bt_next);
        ((EditText) p.findViewById(R.id.et_phone)).setText("1390000000");
        assertFalse(next.isClickable());
        next.performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
        ((EditText) p.findViewById(R.id.et_phone)).setText("13900000000");
        assertTrue(next.isClickable());
        TextView agree = p.findViewById(R.id.tvAggree);
        Spanned text = (Spanned) agree.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The link covers exactly the last four characters, which are the four of "用户协议".
        assertEquals(text.length() - 4, text.getSpanStart(links[0]));
        assertEquals("用户协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(agree);
        WebActivity web = next(p, WebActivity.class);
        assertEquals("https://agreement.example/docs/user-agreement/",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void registrationChecksPickersNickAndRefusedToken() throws Exception {
        // Signs the app in with an sn and token the server has never issued. The final submit is
        // therefore refused with "请先登录" and the screen stays open.
        AccountUtil.handleUserInfo("{\"sn\":\"nobody\",\"token\":\"stale\",\"stage\":1}");
        SettingUserInfoActivity s = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        Button over = s.findViewById(R.id.bt_over);
        ((EditText) s.findViewById(R.id.et_want)).setText("b");
        s.findViewById(R.id.et_gender).performClick();
        choose(R.id.rl_secret);
        assertEquals(s.getString(R.string.baomi), text(s, R.id.et_gender));

        // Gallery: denied, then granted after the request, then the picked image is cropped.
        s.findViewById(R.id.rv_head_icon).performClick();
        // Runs the read-permission path first. answer then completes the gallery pick it leaves
        // started and confirms the crop.
        galleryAfterGrant(s);
        answer(s);

        // Camera cancelled: no crop.
        shadowOf(s).clearNextStartedActivities();
        s.findViewById(R.id.rv_head_icon).performClick();
        choose(R.id.boy);
        // A cancelled camera result must not start the crop screen.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(s).getNextStartedActivity());

        // Camera without storage at result time: no crop, the no-SD hint.
        shadowOf(s).clearNextStartedActivities();
        s.findViewById(R.id.rv_head_icon).performClick();
        choose(R.id.boy);
        Intent cam = shadowOf(s).getNextStartedActivity();
        // Storage is removed after the camera was launched but before its result arrives. This
        // covers the check made when the result comes back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(s).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals(s.getString(R.string.not_find_sd_card_hint), toast());
        assertNull(shadowOf(s).getNextStartedActivity());

        // The button is disabled without a nick, yet a click still runs the check. That shows the
        // nickNoNull hint.
        assertFalse(over.isClickable());
        over.performClick();
        assertEquals(s.getString(R.string.nickNoNull), toast());
        ((EditText) s.findViewById(R.id.et_nick)).setText("n");
        assertTrue(over.isClickable());
        over.performClick();
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(s.isFinishing());
    }
}
