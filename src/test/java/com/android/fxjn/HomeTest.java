/*
 * Robolectric tests for the tabbed home screen and the screens it opens: the star feed, search,
 * the message centre, the user's own stars, and the older home screen. Each test seeds data on the
 * test server through helpers such as register, addStar, note and as, then signs in and opens a
 * screen. It then polls with waitFor until the asynchronous replies have been rendered. drag
 * imitates pull-to-refresh and pull-to-load-more gestures, privateTab and page reach into the
 * message centre's pages, and names collects row titles. Where the tests go offline, they restore
 * the API address through the fxjn.api.address system property.
 */
package com.android.fxjn;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.MessageActivity;
import com.android.fxjn.activity.MyCommemorateActivity;
import com.android.fxjn.activity.MyStarActivity;
import com.android.fxjn.activity.SearchActivity;
import com.android.fxjn.activity.SendMsgActivity;
import com.android.fxjn.activity.SettingDeathPerActivity;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.fragment.HomePageFragment;
import com.android.fxjn.fragment.PersonalFragment;
import com.android.fxjn.fragment.PrivateMsgFragment;
import com.android.fxjn.fragment.QueryCanAndMsgFragment;
import com.android.fxjn.fragment.StarFragment;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.ContextUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3.1-3.6 and 4.1-4.3: tab shell, feed, search, message centre, my stars, the old home screen. */
public class HomeTest extends AppTest {
    /**
     * Counter shared by every test in the class, so star names stay unique even though the server
     * keeps data across tests.
     */
    private static int names;

    /** A unique star name with the given prefix. */
    static String name(String prefix) {
        // Example: the first call, with prefix "今日", returns "今日1号" and the next call with any
        // prefix gets 2.
        return prefix + (++names) + "号";
    }

    /** The view of the message centre's page of the given fragment class. */
    static View page(MessageActivity a, Class<?> cls) {
        // Scans the fragment manager for the first fragment of the given class. It returns null
        // when no such fragment has been attached yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        return null;
    }

    /** Scrolls the content to the end the drag starts at, then drags dy pixels (down: refresh, up: load more). */
    static void drag(View v, float dy) {
        ((ViewGroup) v).getChildAt(0).scrollBy(0, dy > 0 ? -100000 : 100000);
        // All events share one down time t. Their event times step by 10 ms, so the gesture reads
        // as a drag and not as a tap.
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 10 px from the top and an upward drag starts 10 px from the
        // bottom. The scrollBy just above has moved the content fully to that end, so the refresh
        // layout takes the gesture instead of the list scrolling.
        float y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Five MOVE events each cover a fifth of dy. Example: dy = -400 on an 800 px view starts
        // at y = 790 and moves through 710, 630, 550, 470 to 390.
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5, 0));
        // The UP event lands at y + dy, the same point as the last move, so the release happens
        // without any extra motion.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Taps the message centre's second tab (private messages). */
    static void privateTab(MessageActivity centre) {
        ((ViewGroup) ((ViewGroup) centre.findViewById(R.id.tab_message)).getChildAt(0)).getChildAt(1).performClick();
        // Idling half a second lets the tab switch and its page animation finish before the caller
        // reads the private-message page.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Collects the tv_name text of every row. Duplicates collapse, so a set smaller than the child
     * count reveals repeated rows.
     */
    static Set<String> names(ViewGroup rows) {
        Set<String> s = new HashSet<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            s.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        return s;
    }

    /**
     * Index 1 of getFragment is the feed, and its label is tv_star; indexes 0 and 2 are the star
     * tab and the personal tab.
     */
    @Test
    public void tabsSwitchAndHighlightAndBackWarns() throws Exception {
        signIn("主人");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Fragment feed = home.getFragment(1);
        assertTrue(feed instanceof HomePageFragment && feed.isVisible());
        int blue = home.getResources().getColor(R.color.lightBlue), grey = home.getResources().getColor(R.color.color_999);
        assertEquals(blue, ((TextView) home.findViewById(R.id.tv_star)).getCurrentTextColor());
        int[][] tabs = {{R.id.ll_home, R.id.tv_home}, {R.id.ll_star, R.id.tv_star}, {R.id.ll_personal, R.id.tv_mine}};
        // Visiting 0, then 2, then 1 exercises every tab and ends back on the feed. After each
        // click, only the chosen fragment may be visible and only its label may be blue.
        for (int t : new int[]{0, 2, 1}) {
            home.findViewById(tabs[t][0]).performClick();
            ShadowLooper.idleMainLooper();
            for (int k = 0; k < 3; k++) {
                assertEquals(k == t, home.getFragment(k).isVisible());
                assertEquals(k == t ? blue : grey, ((TextView) home.findViewById(tabs[k][1])).getCurrentTextColor());
            }
        }
        assertTrue(home.getFragment(0) instanceof StarFragment && home.getFragment(2) instanceof PersonalFragment);
        // A single back press only warns with a toast; the activity must not finish.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次就退出了", toast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void feedFillsRefreshesPagesAndOpensStars() throws Exception {
        JSONObject o = register(newPhone(), "旁人");
        String today = name("今日"), latest = name("最新");
        // The deathday is about ten years (3650 days) before now, given in epoch milliseconds and
        // appended to the star JSON.
        addStar(o, today, ",\"deathday\":" + (System.currentTimeMillis() - 3650 * 24 * 3600000L));
        note(o, addStar(o, latest, ""), "怀念");
        // Sixteen filler stars plus the two named ones give enough stars for a first page of 10
        // and a second page of 5.
        for (int i = 0; i < 16; i++) addStar(o, name("随机"), "");
        signIn("看客");
        HomePageActivity home = home(R.id.ll_star).get();
        View root = home.getFragment(1).getView();
        ViewGroup rows = root.findViewById(R.id.ll_test);
        waitFor(() -> rows.getChildCount() == 10 && texts(root).contains(today) && texts(root).contains(latest));
        assertTrue(texts(root), texts(root).contains("前有人纪念") && texts(rows).contains("逝于："));
        View refresh = root.findViewById(R.id.swipe_refresh);
        // Dragging up loads more: 10 rows grow to 15, and the names must be 15 distinct ones.
        drag(refresh, -400);
        waitFor(() -> rows.getChildCount() == 15);
        Set<String> shown = names(rows);
        assertEquals(15, shown.size());
        // Dragging down refreshes back to a single page of 10. The next load-more must bring back
        // the same 15 names, so paging after a refresh is stable.
        drag(refresh, 400);
        waitFor(() -> rows.getChildCount() == 10);
        drag(refresh, -400);
        waitFor(() -> rows.getChildCount() == 15);
        assertEquals(shown, names(rows));
        rows.getChildAt(0).findViewById(R.id.layoutItem).performClick();
        assertTrue(opened(home, ShowDeathInfoActivity.class).getLongExtra("starId", -1) > 0);
        ((ViewGroup) root.findViewById(R.id.rv_our)).getChildAt(0).performClick();
        assertTrue(opened(home, ShowDeathInfoActivity.class).getLongExtra("starId", -1) > 0);
    }

    @Test
    public void failedRandomPageStopsTheLoadMoreSpinner() throws Exception {
        JSONObject o = register(newPhone(), "旁人");
        for (int i = 0; i < 20; i++) addStar(o, name("再来"), "");
        signIn("断网");
        HomePageActivity home = home(R.id.ll_star).get();
        View root = home.getFragment(1).getView();
        ViewGroup rows = root.findViewById(R.id.ll_test);
        waitFor(() -> rows.getChildCount() == 10);
        // The load-more request fails here. The assertions that follow check that the paging can
        // continue once the address is restored.
        offline();
        drag(root.findViewById(R.id.swipe_refresh), -400);
        settle();
        // Restores the server address that offline replaced, so the following requests succeed.
        System.setProperty("fxjn.api.address", server.address());
        drag(root.findViewById(R.id.swipe_refresh), -400);
        waitFor(() -> rows.getChildCount() > 10);
        drag(root.findViewById(R.id.swipe_refresh), -400);
        waitFor(() -> names(rows).size() == 20); // the failed page was asked for again
    }

    @Test
    public void newsArrivingAfterHomeClosedLightsTheDotNextTime() throws Exception {
        JSONObject me = signIn("离开");
        // Another user leaves a note on the signed-in user's star. That note is the news the dot
        // should report.
        note(register(newPhone(), "旁人"), addStar(me, name("等候"), ""), "来信");
        synchronized (server) { // the stand-in answers only once the screen is gone
            home(R.id.ll_star).pause().stop().destroy();
        }
        settle();
        // A fresh home screen built after the first one was destroyed must pick up the news that
        // arrived in between.
        View dot = home(R.id.ll_star).get().getFragment(1).getView().findViewById(R.id.bt_newInfo);
        waitFor(dot::isShown); // news that came while no screen showed it still lights the dot
    }

    @Test
    public void withoutUserTheProfileEntriesDoNothing() throws Exception {
        // With no user signed in, the profile entry on the personal tab and the avatar on the old
        // home screen must not start any activity.
        AccountManager.mUser = null;
        HomePageActivity home = home(R.id.ll_personal).get();
        home.getFragment(2).getView().findViewById(R.id.rl_info).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        MyCommemorateActivity old = Robolectric.buildActivity(MyCommemorateActivity.class).setup().get();
        old.findViewById(R.id.riv_head_icon).performClick();
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void searchListsMatchesOrShowsNoData() throws Exception {
        String n = name("寻找");
        // The deathday is 400 days back, so the search row shows a past date for the found star.
        addStar(register(newPhone(), "旁人"), n, ",\"deathday\":" + (System.currentTimeMillis() - 86400000L * 400));
        signIn("搜索者");
        HomePageActivity home = home(R.id.ll_star).get();
        home.getFragment(1).getView().findViewById(R.id.view_search).performClick();
        SearchActivity search = next(home, SearchActivity.class);
        View list = search.findViewById(R.id.rv_com_view), none = search.findViewById(R.id.layout_no_data);
        ((TextView) search.findViewById(R.id.et_search)).setText(n);
        waitFor(() -> list.isShown() && texts(list).contains(n));
        assertFalse(none.isShown());
        assertTrue(texts(list), texts(list).contains("已化作繁星"));
        ((ViewGroup) list).getChildAt(0).performClick();
        assertTrue(opened(search, ShowDeathInfoActivity.class).getLongExtra("starId", -1) > 0);
        ((TextView) search.findViewById(R.id.et_search)).setText("无此人");
        // A query with no match must swap the list for the no-data view.
        waitFor(() -> none.isShown() && !list.isShown());
        // Typing a match and then tapping delete, while the server is held, makes the reply to the
        // match arrive after the field is empty. That late reply must not bring the list back.
        synchronized (server) { // the reply comes after the text is cleared
            ((TextView) search.findViewById(R.id.et_search)).setText(n);
            search.findViewById(R.id.iv_delete).performClick();
        }
        settle();
        assertTrue(none.isShown() && !list.isShown());
    }

    @Test
    public void bellOpensMessageCentreWithNotesCandlesAndConversations() throws Exception {
        JSONObject o = register(newPhone(), "旁人"), me = signIn("收信人");
        String n = name("挂念");
        long star = addStar(me, n, "");
        note(o, star, "想你");
        as(o, "lightUp", "starId", "" + star);
        // as calls a server method as the given user. The chat room between the two users is read
        // from the reply's d object, so its id can be checked on the opened chat screen.
        long room = as(o, "queryChatroomWith", "targetUserId", me.getString("id")).getJSONObject("d").getLong("id");
        as(o, "publishPM", "chatroomId", "" + room, "message", "{\"message\":\"在吗\"}");
        HomePageActivity home = home(R.id.ll_star).get();
        View feed = home.getFragment(1).getView(), dot = feed.findViewById(R.id.bt_newInfo);
        waitFor(dot::isShown);
        // Opening the message centre from the bell must clear the news dot.
        feed.findViewById(R.id.layoutAlert).performClick();
        assertFalse(dot.isShown());
        MessageActivity centre = next(home, MessageActivity.class);
        RecyclerView notes = page(centre, QueryCanAndMsgFragment.class).findViewById(R.id.rv_msg);
        waitFor(() -> texts(notes).contains("旁人 给" + n + "点蜡烛了"));
        String shown = texts(notes);
        // In the notes list, the note row must come before the candle row.
        assertTrue(shown, shown.indexOf("旁人 给" + n + "留言了") < shown.indexOf("点蜡烛了"));
        // Rebinding every row must give the same text, so the rows do not depend on state left
        // from an earlier bind.
        notes.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(shown, texts(notes));
        ((ViewGroup) notes.getChildAt(0).findViewById(R.id.layoutItem)).getChildAt(1).performClick();
        assertEquals(star, opened(centre, ShowDeathInfoActivity.class).getLongExtra("starId", -1));
        privateTab(centre);
        RecyclerView pms = page(centre, PrivateMsgFragment.class).findViewById(R.id.rv_msg);
        waitFor(() -> pms.isShown() && texts(pms).contains("旁人 | 在吗"));
        ((ViewGroup) pms.getChildAt(0)).getChildAt(0).performClick();
        Intent chat = opened(centre, SendMsgActivity.class);
        assertEquals(room, chat.getLongExtra("chatroomId", -1));
        assertEquals("旁人", chat.getStringExtra("senderName"));
    }

    @Test
    public void emptyListsShowNoDataAndFailuresToast() throws Exception {
        signIn("无消息");
        // A user with no data must see the no-data view on both message pages and on the my-stars
        // screen.
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View a = page(centre, QueryCanAndMsgFragment.class), b = page(centre, PrivateMsgFragment.class);
        MyStarActivity my = Robolectric.buildActivity(MyStarActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE
                && b.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE
                && my.findViewById(R.id.layout_no_data).isShown());
        // Overwrites the saved token so the next request is refused. The server's refusal must
        // surface as the sign-in toast.
        ContextUtil.getContext().getSharedPreferences(AccountManager.USERNAME, 0).edit().putString("token", "bad").commit();
        swipe(a.findViewById(R.id.layout_refresh));
        waitFor(() -> "请先登录".equals(toast()));
        // With the network down, each page reports its own failure text.
        offline();
        swipe(b.findViewById(R.id.layout_refresh));
        waitFor(() -> "获取私信列表失败".equals(toast()));
        swipe(a.findViewById(R.id.layout_refresh));
        waitFor(() -> "获取蜡烛和留言列表失败".equals(toast()));
    }

    @Test
    public void starTabListsMyStarsOrOffersToCreate() throws Exception {
        JSONObject me = signIn("新人");
        ActivityController<HomePageActivity> c = home(R.id.ll_home);
        HomePageActivity home = c.get();
        View tab = home.getFragment(0).getView();
        TextView hint = tab.findViewById(R.id.tv_no_data);
        waitFor(hint::isShown);
        assertEquals("您还未添加关注繁星，您可以创建繁星", hint.getText().toString());
        ((Spanned) hint.getText()).getSpans(13, 17, ClickableSpan.class)[0].onClick(hint);
        opened(home, SettingDeathPerActivity.class);
        String n = name("我的");
        addStar(me, n, "");
        swipe(tab.findViewById(R.id.layout_refresh));
        RecyclerView list = tab.findViewById(R.id.rv_com_view);
        waitFor(() -> list.isShown() && texts(list).contains(n));
        assertFalse(hint.isShown());
        String n2 = name("又一");
        addStar(me, n2, "");
        // Pausing and resuming the activity reloads the list. The newest star must appear above
        // the older one.
        c.pause().resume();
        waitFor(() -> texts(list).contains(n2));
        assertTrue(texts(list).indexOf(n2) < texts(list).indexOf(n));
        list.getChildAt(0).performClick();
        opened(home, ShowDeathInfoActivity.class);
        // No update dialog has appeared so far, because the server has not yet published a newer
        // release.
        assertNull(ShadowDialog.getLatestDialog());
        String url = "http://127.0.0.1:" + server.port() + "/fxjn-9.0.apk";
        server.publishRelease("9.0", url); // newer than the app's 1.0: the next star tab offers it
        HomePageActivity again = home(R.id.ll_home).get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("有最新版是否要更新？"));
        // Accepting the update must start an ACTION_VIEW intent whose data is the published
        // download address.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, view.getAction() + " " + view.getDataString());
    }

    @Test
    public void oldHomeListsBannerSearchMessagesAndDrawerOpensMyStarPages() throws Exception {
        JSONObject me = signIn("旧主页");
        JSONObject o = register(newPhone(), "旁人");
        // Eleven stars is one more than a page of ten, so the my-stars list needs exactly two
        // pages.
        for (int i = 0; i < 11; i++) addStar(me, name("足迹"), "");
        as(o, "lightUp", "starId", "" + addStar(o, name("烛光"), ""));
        ActivityController<MyCommemorateActivity> c = Robolectric.buildActivity(MyCommemorateActivity.class).setup();
        MyCommemorateActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_com_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        View banner = a.findViewById(R.id.tv_push);
        waitFor(banner::isShown);
        // The banner cycles through its messages over time. Five idle seconds let it reach the
        // candle message.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(texts(banner), texts(banner).contains("点蜡烛了"));
        a.findViewById(R.id.iv_search).performClick();
        opened(a, SearchActivity.class);
        a.findViewById(R.id.layoutAlert).performClick();
        opened(a, MessageActivity.class);
        // iv_my opens the drawer, and layout_my_star in it opens the my-stars screen.
        a.findViewById(R.id.iv_my).performClick();
        a.findViewById(R.id.layout_my_star).performClick();
        MyStarActivity my = next(a, MyStarActivity.class);
        // The old home is paused while the my-stars screen is in front. Its resume at the end is
        // what makes the banner poll again.
        c.pause();
        ListView list = my.findViewById(R.id.listMyStar);
        // The list's own adapter wraps the rows with a header and a footer. rows counts only the
        // data, while the last item of all is the load-more footer clicked below.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 10);
        // Each row starts with who did what: the signed-in user created the star.
        assertTrue(texts(rows.getView(0, null, list)).startsWith("我 创建了 足迹"));
        Adapter all = list.getAdapter();
        offline();
        // A load-more while offline must toast the failure and leave the row count as it was.
        all.getView(all.getCount() - 1, null, list).performClick();
        waitFor(() -> "获取我的繁星列表失败".equals(toast()));
        System.setProperty("fxjn.api.address", server.address());
        all.getView(all.getCount() - 1, null, list).performClick();
        // Once the address is restored, the same click fetches the eleventh star.
        waitFor(() -> rows.getCount() == 11);
        all.getView(all.getCount() - 1, null, list).performClick();
        // A third click finds no further page. It must say so and add no rows.
        waitFor(() -> "已经是最后一页，没有更多数据了".equals(toast()));
        assertEquals(11, rows.getCount());
        rows.getView(0, null, list).findViewById(R.id.layout_item).performClick();
        assertTrue(opened(my, ShowDeathInfoActivity.class).getLongExtra("starId", -1) > 0);
        String lit = name("新烛"); // lit while the old home is hidden: its banner polls again once shown
        as(o, "lightUp", "starId", "" + addStar(o, lit, ""));
        c.resume();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return texts(banner).contains(lit);
        });
    }

}
