package com.android.fxjn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.fxjn.activity.AboutUsActivity;
import com.android.fxjn.activity.CropActivity;
import com.android.fxjn.activity.FeedbackActivity;
import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.SendMsgActivity;
import com.android.fxjn.activity.SettingDeathPerActivity;
import com.android.fxjn.activity.SettingUserInfoActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.dorvatia.library.util.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /** The home screen with the personal tab chosen. */
    static HomePageActivity personalTab() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.ll_personal).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Clicks a view and lets ButterKnife's debounce reset, then returns the screen it started. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void personalTabShowsUserAndOpensItsRows() throws Exception {
        signIn("阿星");
        HomePageActivity home = personalTab();
        assertEquals("阿星", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        Intent info = click(home, R.id.rl_info);
        assertEquals(ShowUserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(AccountManager.mUser.getId(), info.getLongExtra("userId", -1));
        assertEquals(SettingDeathPerActivity.class.getName(), click(home, R.id.rl_create).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), click(home, R.id.rl_response).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(home, R.id.rl_about_us).getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsNameAndVersion() throws Exception {
        signIn("关于");
        HomePageActivity home = personalTab();
        home.findViewById(R.id.rl_about_us).performClick();
        String text = texts(next(home, AboutUsActivity.class).findViewById(R.id.tv_about_name).getRootView());
        assertTrue(text, text.contains("繁星纪念") && text.contains("版本 1.0"));
    }

    @Test
    public void ownProfileOpensEditing() throws Exception {
        signIn("自己");
        HomePageActivity home = personalTab();
        home.findViewById(R.id.rl_info).performClick();
        ShowUserInfoActivity me = next(home, ShowUserInfoActivity.class);
        String text = texts(me.findViewById(R.id.bt_send_msg).getRootView());
        assertTrue(text, text.contains("自己") && text.contains("编辑资料"));
        me.findViewById(R.id.bt_send_msg).performClick();
        Intent edit = shadowOf(me).getNextStartedActivity();
        assertEquals(SettingUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("from"));
    }

    @Test
    public void otherProfileShowsDetailAndOpensChat() throws Exception {
        JSONObject other = register(newPhone(), "别人");
        signIn("我");
        ShowUserInfoActivity p = Robolectric.buildActivity(ShowUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowUserInfoActivity.class).putExtra("userId", other.getLong("id"))).setup().get();
        TextView name = p.findViewById(R.id.tvUserName);
        waitFor(() -> name.getText().toString().equals("别人"));
        assertEquals("b", ((TextView) p.findViewById(R.id.tvUserBrief)).getText().toString());
        assertEquals(View.GONE, p.findViewById(R.id.rv_head_icon).getVisibility()); // no avatar yet
        Button send = p.findViewById(R.id.bt_send_msg);
        assertEquals("发私信", send.getText().toString());
        send.performClick();
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(SendMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("别人", chat.getStringExtra("senderName"));
        assertEquals(other.getLong("id"), chat.getLongExtra("receiverId", -1));
    }

    @Test
    public void profileWithoutIdOrWithDeadServerSaysSo() throws Exception {
        ShowUserInfoActivity p = Robolectric.buildActivity(ShowUserInfoActivity.class).setup().get();
        assertTrue(p.isFinishing());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        System.setProperty("fxjn.api.address", "http://127.0.0.1:1/v2/fx");
        Robolectric.buildActivity(ShowUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowUserInfoActivity.class).putExtra("userId", 5L)).setup();
        waitFor(() -> "获取用户详情失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The edit screen as the own profile opens it. */
    static SettingUserInfoActivity editScreen(String name) throws Exception {
        signIn(name);
        HomePageActivity home = personalTab();
        home.findViewById(R.id.rl_info).performClick();
        ShowUserInfoActivity me = next(home, ShowUserInfoActivity.class);
        me.findViewById(R.id.bt_send_msg).performClick();
        return next(me, SettingUserInfoActivity.class);
    }

    @Test
    public void editProfileSavesNameBriefGenderAndNewAvatar() throws Exception {
        SettingUserInfoActivity edit = editScreen("旧名");
        assertEquals("旧名", ((TextView) edit.findViewById(R.id.et_nick)).getText().toString());
        assertEquals("男", ((TextView) edit.findViewById(R.id.et_gender)).getText().toString());
        // a new avatar: gallery, crop, upload
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.rv_head_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.girl).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(edit).peekNextStartedActivityForResult().intent;
        CropActivity crop = next(edit, CropActivity.class);
        crop.findViewById(R.id.tv_crop_confirm).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        waitFor(() -> AccountManager.mUser.getAvatar() != null && AccountManager.mUser.getAvatar().startsWith("http"));
        String avatar = AccountManager.mUser.getAvatar();
        // name, brief and gender
        ((TextView) edit.findViewById(R.id.et_nick)).setText("新名");
        ((TextView) edit.findViewById(R.id.et_want)).setText("新简介");
        edit.findViewById(R.id.et_gender).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.girl).performClick();
        assertFalse(sex.isShowing());
        edit.findViewById(R.id.bt_over).performClick();
        waitFor(edit::isFinishing);
        assertEquals(HomePageActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        JSONObject d = post("getUserDetail", "userSn", AccountManager.getUserSn(), "token", AccountManager.getUserToken(),
                "id", String.valueOf(AccountManager.mUser.getId())).getJSONObject("d");
        assertEquals("新名", d.getString("name"));
        assertEquals("新简介", d.getString("brief"));
        assertEquals(avatar, d.getString("avatar"));
        assertEquals(2, AccountManager.mUser.getSex());
    }

    @Test
    public void editProfileRefusesEmptyNickname() throws Exception {
        SettingUserInfoActivity edit = editScreen("有名");
        ((TextView) edit.findViewById(R.id.et_nick)).setText("");
        edit.findViewById(R.id.bt_over).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
