package com.android.fxjn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.fxjn.activity.CropActivity;
import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.PhoneResgisterOrLoginActivity;
import com.android.fxjn.activity.SettingUserInfoActivity;
import com.android.fxjn.activity.SplashActivity;
import com.android.fxjn.activity.VerificationCodeActivity;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1.1, 1.3-1.5 and 2.1: start, phone login, SMS code, registration. */
public class LoginFlowTest extends AppTest {

    /** A device with external storage, as the app finds it at start (FanxingApplication builds FileUtils). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileUtils().init(RuntimeEnvironment.getApplication());
    }

    /** Login chooser → phone → code screen; returns it once the stand-in has issued a new code. */
    private static VerificationCodeActivity codeScreen(final String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_phone_login).performClick();
        PhoneResgisterOrLoginActivity p = next(login, PhoneResgisterOrLoginActivity.class);
        ((EditText) p.findViewById(R.id.et_phone)).setText(phone);
        p.findViewById(R.id.bt_next).performClick();
        final String old = server.lastCode(phone);
        VerificationCodeActivity v = next(p, VerificationCodeActivity.class);
        waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
        return v;
    }

    private static void type(Activity a, String code) {
        int[] ids = {R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six};
        for (int i = 0; i < 6; i++) ((EditText) a.findViewById(ids[i])).setText(code.substring(i, i + 1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of the AlertChangeDialog just shown. */
    private static void choose(int row) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(row).performClick();
        assertFalse(d.isShowing());
    }

    private static File picture(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Crops what the picker returned: CropActivity opened with "cropFilePath", 确定, its result back. */
    private static void crop(SettingUserInfoActivity s, String expectedPath) {
        Intent ci = shadowOf(s).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), ci.getComponent().getClassName());
        assertEquals(expectedPath, ci.getStringExtra("cropFilePath"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, ci).setup().get();
        crop.findViewById(R.id.tv_crop_confirm).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(s).receiveResult(ci, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    @Test
    public void newNumberRegistersWithCameraAvatarThenHome() throws Exception {
        String phone = newPhone();
        VerificationCodeActivity v = codeScreen(phone);
        type(v, server.lastCode(phone));
        waitFor(v::isFinishing);
        SettingUserInfoActivity s = next(v, SettingUserInfoActivity.class);
        Button over = s.findViewById(R.id.bt_over);
        assertEquals(s.getString(R.string.overRegister), over.getText().toString());
        ((EditText) s.findViewById(R.id.et_nick)).setText("小明");
        ((EditText) s.findViewById(R.id.et_want)).setText("想念");
        s.findViewById(R.id.iv_select_gender).performClick();
        choose(R.id.girl);
        assertEquals("女", text(s, R.id.et_gender));
        assertFalse(over.isClickable());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        s.findViewById(R.id.rv_head_icon).performClick();
        choose(R.id.boy);
        Intent cam = shadowOf(s).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        File shot = picture(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(s).receiveResult(cam, Activity.RESULT_OK, null);
        crop(s, shot.getPath());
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
        assertEquals(2, AccountManager.mUser.getSex());
    }

    @Test
    public void knownNumberSignsInByPastedCodeToHome() throws Exception {
        String phone = newPhone();
        register(phone, "老王");
        VerificationCodeActivity v = codeScreen(phone);
        ClipboardManager cm = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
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
        assertTrue(timer.getText().toString().matches("(60|59)" + v.getString(R.string.gainVerifyCode)));
        assertFalse(timer.isClickable());
        final String code = server.lastCode(phone);
        type(v, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(v.isFinishing());
        assertNull(shadowOf(v).getNextStartedActivity());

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
    public void invalidPhoneKeepsNextDisabled() {
        PhoneResgisterOrLoginActivity p = Robolectric.buildActivity(PhoneResgisterOrLoginActivity.class).setup().get();
        EditText et = p.findViewById(R.id.et_phone);
        Button next = p.findViewById(R.id.bt_next);
        for (String bad : new String[]{"1390000000", "23900000000", "1390000000a"}) {
            et.setText(bad);
            assertFalse(bad, next.isClickable());
            next.performClick();
            assertNull(bad, shadowOf(p).getNextStartedActivity());
        }
        TextView agree = p.findViewById(R.id.tvAggree);
        Spanned t = (Spanned) agree.getText();
        ClickableSpan link = t.getSpans(0, t.length(), ClickableSpan.class)[0];
        assertEquals(t.length() - 4, t.getSpanStart(link));
        link.onClick(agree);
        assertEquals("https://agreement.example/docs/user-agreement/", shadowOf(p).getNextStartedActivity().getStringExtra("url"));
        et.setText("13900000000");
        assertTrue(next.isClickable());
        next.performClick();
        assertEquals("13900000000", shadowOf(p).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void registrationChecksPickersNickAndRefusedToken() throws Exception {
        AccountUtil.handleUserInfo("{\"sn\":\"nobody\",\"token\":\"stale\",\"stage\":1}");
        SettingUserInfoActivity s = Robolectric.buildActivity(SettingUserInfoActivity.class).setup().get();
        Button over = s.findViewById(R.id.bt_over);
        ((EditText) s.findViewById(R.id.et_want)).setText("b");
        s.findViewById(R.id.et_gender).performClick();
        choose(R.id.rl_secret);
        assertEquals(s.getString(R.string.baomi), text(s, R.id.et_gender));

        // Gallery: denied, then granted after the request, then the picked image is cropped.
        s.findViewById(R.id.rv_head_icon).performClick();
        choose(R.id.girl);
        assertEquals(101, shadowOf(s).getLastRequestedPermission().requestCode);
        shadowOf(s).getNextStartedActivity(); // the system's permission prompt
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        s.onRequestPermissionsResult(101, perms, new int[]{PackageManager.PERMISSION_DENIED, 0});
        assertEquals("需要读取权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
        s.onRequestPermissionsResult(101, perms, new int[]{0, 0});
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File img = picture(s.getCacheDir() + "/picked.jpg");
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        crop(s, img.getPath());

        // Camera without storage at result time: no crop, the no-SD hint.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        s.findViewById(R.id.rv_head_icon).performClick();
        choose(R.id.boy);
        Intent cam = shadowOf(s).getNextStartedActivity();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(s).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals(s.getString(R.string.not_find_sd_card_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        assertFalse(over.isClickable());
        over.performClick();
        assertEquals(s.getString(R.string.nickNoNull), ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.et_nick)).setText("n");
        assertTrue(over.isClickable());
        over.performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
    }

    @Test
    public void savedAccountStartsAtHome() throws Exception {
        signIn("存档");
        AccountManager.setmUser(new User()); // a new process: only the prefs remain
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        HomePageActivity home = next(splash, HomePageActivity.class);
        assertEquals("存档", AccountManager.mUser.getName());
        home.findViewById(R.id.ll_home).performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("您还未添加关注繁星"));
    }
}
