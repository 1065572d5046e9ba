/*
 * Robolectric tests for the personal tab, the about screen, the profile screen's error paths and
 * editing one's own profile. The happy paths sign in through the shared helpers, open home on the
 * personal tab and follow clicks from screen to screen, taking each started activity in turn. The
 * editing test checks its result against the server through getUserDetail, so a save that only
 * changed local fields would fail.
 */
package com.android.fxjn;

import android.content.Intent;
import android.widget.TextView;

import com.android.fxjn.activity.AboutUsActivity;
import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.SettingUserInfoActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.dorvatia.library.util.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8.4, 8.1, 2.3 (own profile, errors) and 2.2: personal tab, about, profiles, editing one's own. */
public class ProfileTest extends AppTest {

    @Test
    public void personalTabShowsUserAndOpensAbout() throws Exception {
        signIn("阿星");
        HomePageActivity home = home(R.id.ll_personal).get();
        assertEquals("阿星", text(home, R.id.tv_name));
        home.findViewById(R.id.rl_about_us).performClick();
        // Text is read from the about screen's root view, so the name and version are matched
        // anywhere in the layout rather than in one field.
        String text = texts(next(home, AboutUsActivity.class).findViewById(R.id.tv_about_name).getRootView());
        assertTrue(text, text.contains("繁星纪念") && text.contains("版本 1.0"));
    }

    @Test
    public void profileWithoutIdOrWithDeadServerSaysSo() throws Exception {
        // Started without a userId extra, the profile screen must finish at once with a
        // user-not-found toast.
        ShowUserInfoActivity p = Robolectric.buildActivity(ShowUserInfoActivity.class).setup().get();
        assertTrue(p.isFinishing());
        assertEquals("用户不存在", toast());
        offline();
        // With the server offline, loading user 5 fails later, so the toast is waited for rather
        // than read right away.
        Robolectric.buildActivity(ShowUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowUserInfoActivity.class).putExtra("userId", 5L)).setup();
        waitFor(() -> "获取用户详情失败".equals(toast()));
    }

    @Test
    public void ownProfileEditsNameBriefGenderAndNewAvatar() throws Exception {
        signIn("旧名");
        HomePageActivity home = home(R.id.ll_personal).get();
        home.findViewById(R.id.rl_info).performClick();
        ShowUserInfoActivity me = next(home, ShowUserInfoActivity.class);
        // On one's own profile, the send-message button doubles as the edit-profile button, and
        // its label on the screen must say so.
        String shown = texts(me.findViewById(R.id.bt_send_msg).getRootView());
        assertTrue(shown, shown.contains("旧名") && shown.contains("编辑资料"));
        me.findViewById(R.id.bt_send_msg).performClick();
        // Opening the editor from the profile passes from="1". peek leaves the intent queued so
        // next can still take it.
        assertEquals("1", shadowOf(me).peekNextStartedActivity().getStringExtra("from"));
        SettingUserInfoActivity edit = next(me, SettingUserInfoActivity.class);
        assertEquals("旧名", text(edit, R.id.et_nick));
        // Gender starts as male, so choosing the girl option below is a real change, seen
        // afterwards as sex 2.
        assertEquals("男", text(edit, R.id.et_gender));
        // a new avatar: gallery, crop, upload
        edit.findViewById(R.id.rv_head_icon).performClick();
        photo(edit, false);
        // The upload counts as done once the avatar becomes an http URL. That URL is kept so it
        // can be compared with the server's copy after saving.
        waitFor(() -> AccountManager.mUser.getAvatar() != null && AccountManager.mUser.getAvatar().startsWith("http"));
        String avatar = AccountManager.mUser.getAvatar();
        // name, brief and gender
        ((TextView) edit.findViewById(R.id.et_nick)).setText("新名");
        ((TextView) edit.findViewById(R.id.et_want)).setText("新简介");
        edit.findViewById(R.id.et_gender).performClick();
        choose(R.id.girl);
        edit.findViewById(R.id.bt_over).performClick();
        waitFor(edit::isFinishing);
        opened(edit, HomePageActivity.class);
        // The server record is fetched with the current serial and token to confirm that name,
        // brief and avatar were stored; sex is checked on the local user.
        JSONObject d = post("getUserDetail", "userSn", AccountManager.getUserSn(), "token", AccountManager.getUserToken(),
                "id", String.valueOf(AccountManager.mUser.getId())).getJSONObject("d");
        assertEquals("新名", d.getString("name"));
        assertEquals("新简介", d.getString("brief"));
        assertEquals(avatar, d.getString("avatar"));
        assertEquals(2, AccountManager.mUser.getSex());
    }
}
