/*
 * Robolectric tests of the memorial page (ShowDeathInfoActivity). Each test creates stars, notes,
 * candles or gifts on the test server, then opens the page with an intent carrying starId. It then
 * inspects the page's views, dialogs, toasts and WeChat requests, and re-reads server state
 * through detail and as. open keeps the activity's controller in a field so a later intent can be
 * delivered to the same page. The helpers read the note list both from the header-wrapped adapter
 * and from the visible view tree, and they drive the candle view by hand-made touch events and
 * frames drawn to an offscreen bitmap.
 */
package com.android.fxjn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.android.fxjn.photoview.ViewPhotoActivity;
import com.android.fxjn.wxapi.WXPayEntryActivity;
import com.android.fxjn.widget.DianCandleCustomView;
import com.dorvatia.library.util.AccountUtil;
import com.dorvatia.library.view.XListViewFooter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import fxserver.Stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5.1-5.13, 5.15, 5.16: the memorial page (ShowDeathInfoActivity) against the stand-in server, opened as a star row opens it. */
@Config(qualifiers = "w400dp-h4000dp")
public class MemorialTest extends AppTest {
    /**
     * The exact toasts shown after a candle is lit and after a flower is given; tests wait for
     * these strings to know the press has completed.
     */
    static final String LIT = "你为ta点亮了蜡烛，蜡烛会持续点亮到每天早上8点", FLOWER = "你为ta献了一朵小黄花，花会持续到每天早上8点";
    /**
     * The controller of the most recently opened page. A second open replaces it, so newIntent
     * reaches only the last page.
     */
    private ActivityController<ShowDeathInfoActivity> controller;

    private static long star(JSONObject owner, String json) throws Exception {
        // Every star is named "李四". The given JSON fields are appended after a comma to the fields
        // addStar writes.
        return addStar(owner, "李四", "," + json);
    }

    private static long day(String d) throws Exception {
        // Parses a "yyyy.MM.dd" date at noon local time. Noon keeps the calendar date the same
        // under time-zone offsets of up to 12 hours.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(d + " 12:00").getTime();
    }

    private ShowDeathInfoActivity open(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowDeathInfoActivity.class).putExtra("starId", id);
        controller = Robolectric.buildActivity(ShowDeathInfoActivity.class, i).setup();
        settle();
        return controller.get();
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static List<View> all(View v, int id, List<View> out) {
        // Depth-first search from the root itself. Only views that are VISIBLE are kept, and they
        // are kept in layout order, which is the on-screen order of list rows.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    private static List<View> all(Activity a, int id) {
        return all(a.getWindow().getDecorView(), id, new ArrayList<View>());
    }

    private static List<String> shown(Activity a, int id) {
        List<String> l = new ArrayList<String>();
        // Every match is cast to TextView, so the id must belong to text views.
        for (View v : all(a, id)) l.add(((TextView) v).getText().toString());
        return l;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.layout_list);
    }

    /** Rows in the note list (headers and footer left out). */
    private static int rows(Activity a) {
        // Unwraps the list's adapter so header and footer views are not counted.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String row(Activity a, int i) {
        // Builds a fresh row view from the data adapter. The result is independent of which rows
        // are laid out on screen.
        View v = ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getView(i, null, list(a));
        return ((TextView) v.findViewById(R.id.tv_commet)).getText().toString();
    }

    private static XListViewFooter footer(Activity a) {
        ListView l = list(a);
        // The last item of the wrapping adapter is the load-more footer. Clicking it asks for the
        // next page.
        return (XListViewFooter) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
    }

    private static void touch(View v, int action) {
        // Every event uses time 0 and point (50, 50). Only the action differs, so a MOVE carries
        // no real motion.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 50, 0));
    }

    /** Presses and holds the candle, drawing it as frames pass, until done holds. */
    private static void hold(final View candle, Callable<Boolean> done) {
        touch(candle, MotionEvent.ACTION_DOWN);
        // The MOVE after DOWN matters: a press with no movement never starts filling, as
        // theCandleFillsOnlyWhileHeldAndAtItsOwnPace shows.
        touch(candle, MotionEvent.ACTION_MOVE);
        frames(candle, done);
    }

    private static void frames(final View candle, final Callable<Boolean> done) {
        // One bitmap the size of the candle is reused for every frame. The view only advances its
        // filling when it is drawn.
        final Canvas c = new Canvas(Bitmap.createBitmap(candle.getWidth(), candle.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Each poll advances 16 ms, about one frame at 60 fps, then draws once. done is
            // checked after the draw.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            candle.draw(c);
            return done.call();
        });
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the header menu and taps its item at index. */
    static void menu(ShowDeathInfoActivity a, int index, String items) {
        a.findViewById(R.id.iv_right).performClick();
        // The popup menu is read as the latest popup window. Its items are compared as one " |
        // "-joined text before one is tapped by index.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(items, texts(p.getContentView()));
        ((ViewGroup) p.getContentView().findViewById(R.id.layoutPup)).getChildAt(index).performClick();
    }

    @Test
    public void detailsShowTheStarItsAlbumAndLatestActivity() throws Exception {
        JSONObject me = signIn("张三");
        // Two album images, a note and a lit candle by another user, and the owner's own note give
        // three recent entries and two notes.
        long id = star(me, "\"brief\":\"一生清白\",\"birthday\":" + day("1950.06.15") + ",\"deathday\":" + day("2020.01.02")
                + ",\"province\":\"浙江\",\"city\":\"杭州\",\"album\":[{\"data\":\"http://127.0.0.1:1/a.jpg\"},{\"data\":\"http://127.0.0.1:1/b.jpg\"}]");
        JSONObject other = register(newPhone(), "王五");
        note(other, id, "想念");
        as(other, "lightUp", "starId", "" + id, "status", "true");
        note(me, id, "安息");
        ShowDeathInfoActivity a = open(id);
        // The header joins name, place, life span, brief and the tab counts. "最近" counts notes and
        // candles together (3), while "留言" counts notes only (2).
        assertTrue(screen(a), screen(a).contains("李四 | 浙江 杭州 | 1950.06.15-2020.01.02 | 简介 | 一生清白 | 最近 3 | 留言 2"));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.layoutImage)).getChildCount());
        // 最近 asks for notes and candles, newest first
        assertEquals(3, rows(a));
        // Newest first: the owner's note, then the other user's candle (its row has no text), then
        // the other user's note.
        assertEquals(Arrays.asList("安息", "", "想念"), Arrays.asList(row(a, 0), row(a, 1), row(a, 2)));
        assertEquals(Arrays.asList("张三", "王五", "王五"), shown(a, R.id.tv_name));
        // Switching to the notes tab drops the candle row.
        a.findViewById(R.id.tv_message).performClick();
        until(() -> rows(a) == 2);
        assertEquals(Arrays.asList("安息", "想念"), shown(a, R.id.tv_commet));
    }

    @Test
    public void detailsRulesWithoutBriefBirthdayOrProvince() throws Exception {
        long id = star(signIn("张三"), "\"deathday\":" + day("2020.01.02") + ",\"province\":\"其他\",\"city\":\"某市\"");
        ShowDeathInfoActivity a = open(id);
        // With province "其他" only the city is shown, and without a birthday only the death date is
        // shown. Without a brief, a sentence built from name, date and city stands in its place.
        // Both lists are empty, so "暂无数据" appears.
        assertTrue(screen(a), screen(a).contains("李四 | 某市 | 逝于2020.01.02 | 简介 | 李四,2020.01.02逝世于某市 | 最近 | 留言 | 写留言 | 暂无数据"));
    }

    @Test
    public void tabsPageThroughLatestAndNotes() throws Exception {
        signIn("张三");
        JSONObject other = register(newPhone(), "王五");
        long id = star(other, "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        assertTrue(screen(a).contains("暂无数据"));
        // While there is nothing to page, the footer has no click listener.
        assertFalse(footer(a).hasOnClickListeners());
        for (int n = 0; n < 101; n++) note(other, id, "n" + n);
        a.findViewById(R.id.tv_the_last).performClick();
        // The recent tab loads 50 rows per page. Above 99 its label shows "99+", while the notes
        // label shows the exact 101.
        until(() -> rows(a) == 50);
        assertFalse(screen(a).contains("暂无数据"));
        assertTrue(screen(a), screen(a).contains("最近 99+ | 留言 101"));
        // load-more is back on once notes arrived
        for (int total : new int[]{100, 101}) {
            footer(a).performClick();
            until(() -> rows(a) == total);
        }
        assertEquals("n0", row(a, 100));
        footer(a).performClick();
        // A further click finds no data and leaves the count at 101.
        until(() -> texts(footer(a)).contains("没有更多数据了"));
        assertEquals(101, rows(a));
        a.findViewById(R.id.tv_message).performClick();
        // The notes tab pages by 10, newest first. Row 9 is n91 and row 10 is n90, so the second
        // page follows straight on without a gap or a repeat.
        until(() -> rows(a) == 10);
        assertEquals("n100", row(a, 0));
        footer(a).performClick();
        until(() -> rows(a) == 20);
        assertEquals(Arrays.asList("n91", "n90", "n81"), Arrays.asList(row(a, 9), row(a, 10), row(a, 19)));
    }

    @Test
    public void twoOpenPagesKeepTheirOwnTabs() throws Exception {
        JSONObject me = signIn("张三");
        long first = star(me, "\"deathday\":" + day("2020.01.02")), second = star(me, "\"deathday\":" + day("2020.01.02"));
        note(me, first, "安息");
        ShowDeathInfoActivity a = open(first), b = open(second);
        a.findViewById(R.id.tv_the_last).performClick();
        settle();
        // Tab state and counts belong to each page. Loading the recent tab on the first page must
        // not change the second page's label or selection.
        assertEquals(Arrays.asList("最近 1", "最近"), Arrays.asList(text(a, R.id.tv_the_last), text(b, R.id.tv_the_last)));
        a.findViewById(R.id.tv_message).performClick();
        assertTrue(a.findViewById(R.id.tv_message).isSelected());
        assertFalse(b.findViewById(R.id.tv_message).isSelected());
    }

    @Test
    public void followAndUnfollow() throws Exception {
        long id = star(register(newPhone(), "王五"), "\"deathday\":" + day("2020.01.02"));
        JSONObject me = signIn("张三");
        ShowDeathInfoActivity a = open(id);
        View follow = a.findViewById(R.id.iv_guanzhu);
        assertTrue(follow.isShown());
        // A visitor sees the follow button but not the owner's menu.
        assertFalse(a.findViewById(R.id.iv_right).isShown());
        // Clicks go follow, unfollow, follow. After each click, the server's bind flag must match
        // the toast just shown.
        for (int bind : new int[]{1, 0, 1}) {
            follow.performClick();
            assertEquals(bind == 1 ? "关注成功" : "取消关注", toast());
            settle();
            assertEquals(bind, detail(me, id).getInt("bind"));
        }
    }

    @Test
    public void holdingTheCandleLightsIt() throws Exception {
        JSONObject me = signIn("张三");
        long id = star(me, "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        View candle = a.findViewById(R.id.candleView);
        hold(candle, () -> LIT.equals(toast()));
        // Lighting is confirmed on the server and in the list, where the candle adds one recent
        // row.
        waitFor(() -> detail(me, id).getInt("myCandle") == 1);
        until(() -> rows(a) == 1);
        assertTrue(screen(a).contains("最近 1"));
        int count = ShadowToast.shownToastCount();
        // A second press on a lit candle only repeats the toast. The count of shown toasts rises
        // by exactly one.
        touch(candle, MotionEvent.ACTION_DOWN);
        frames(candle, () -> ShadowToast.shownToastCount() == count + 1);
        assertEquals(LIT, toast());
        // a new visit shows it lit: a press only repeats the toast
        ShowDeathInfoActivity b = open(id);
        View lit = b.findViewById(R.id.candleView);
        // A page opened after lighting starts with the candle already full.
        assertTrue(((DianCandleCustomView) lit).getIsOver());
        touch(lit, MotionEvent.ACTION_DOWN);
        frames(lit, () -> ShadowToast.shownToastCount() == count + 2);
        // The server's type-2 messages for the star hold a single candle, so neither repeated
        // press lit another.
        assertEquals(1, as(me, "getStarDetailPaged", "id", "" + id, "messageTypes", "[2]").getJSONObject("d").getJSONArray("messages").length());
    }

    @Test
    public void aReloadedStarWithoutMessagesStillUpdatesTheTabs() throws Exception {
        JSONObject me = signIn("张三");
        long id = star(me, "\"deathday\":" + day("2020.01.02"));
        note(me, id, "安息");
        ShowDeathInfoActivity a = open(id);
        assertEquals("留言 1", text(a, R.id.tv_message));
        // the star comes back without its message list (Gson leaves out null fields)
        answering("{\"s\":0,\"d\":{\"id\":" + id + ",\"name\":\"李四\",\"noteCount\":1,\"allMessageCount\":2}}");
        hold(a.findViewById(R.id.candleView), () -> LIT.equals(toast()));
        // The recent label takes allMessageCount (2), while the notes label drops its count.
        until(() -> "最近 2".equals(text(a, R.id.tv_the_last)));
        settle();
        assertEquals("留言", text(a, R.id.tv_message));
    }

    @Test
    public void theCandleFillsOnlyWhileHeldAndAtItsOwnPace() throws Exception {
        long id = star(signIn("张三"), "\"deathday\":" + day("2020.01.02"));
        final DianCandleCustomView candle = (DianCandleCustomView) open(id).findViewById(R.id.candleView);
        // With the choreographer paused, animations advance only by the frames drawn in frames.
        // The counts below are therefore in frames, not wall time.
        ShadowChoreographer.setPaused(true); // one animation frame per frame drawn
        final int[] n = {0};
        // a touch let go at once, then a still press: no fill starts
        touch(candle, MotionEvent.ACTION_DOWN);
        touch(candle, MotionEvent.ACTION_MOVE);
        touch(candle, MotionEvent.ACTION_UP);
        touch(candle, MotionEvent.ACTION_DOWN);
        // A press without movement, held for 160 frames, must not complete the candle.
        frames(candle, () -> ++n[0] == 160);
        assertFalse(candle.getIsOver());
        touch(candle, MotionEvent.ACTION_UP);
        // a held press that shakes fills in about 2 s, not faster
        touch(candle, MotionEvent.ACTION_DOWN);
        // Five moves make the press count as held and shaking, so the filling starts.
        for (int k = 0; k < 5; k++) touch(candle, MotionEvent.ACTION_MOVE);
        n[0] = 0;
        // 75 frames at 16 ms is about 1.2 s, not yet enough to fill. The next frames call runs
        // until the lit toast appears.
        frames(candle, () -> ++n[0] == 75);
        assertFalse(candle.getIsOver());
        frames(candle, () -> LIT.equals(toast()));
    }

    @Test
    public void holdingTheFlowerGivesAGift() throws Exception {
        JSONObject me = signIn("张三");
        // Gives the signed-in user two gift items in stock.
        Stock.give(server, me.getLong("id"), 1, 2);
        long id = star(register(newPhone(), "王五"), "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        // tv_number becomes visible once the page knows the user holds gifts.
        until(() -> a.findViewById(R.id.tv_number).isShown());
        assertEquals(2, as(me, "listUserItems").getJSONArray("d").length());
        // With gifts held, holding the candle gives a flower instead of lighting a candle. One
        // item is used up, and the server records a flower but no candle.
        hold(a.findViewById(R.id.candleView), () -> FLOWER.equals(toast()));
        assertEquals(1, as(me, "listUserItems").getJSONArray("d").length());
        assertEquals(1, detail(me, id).getInt("myFlower"));
        assertEquals(0, detail(me, id).getInt("myCandle"));
        assertFalse(a.findViewById(R.id.tv_number).isShown());
    }

    @Test
    public void giftRulesFlowerOnlyOnPressAndCandleFromShop() throws Exception {
        JSONObject me = signIn("张三");
        Stock.give(server, me.getLong("id"), 1, 2);
        long lit = star(me, "\"deathday\":" + day("2020.01.02"));
        as(me, "lightUp", "starId", "" + lit, "status", "true");
        // a candle lit today with gifts in stock: the page must not give a flower by itself
        ShowDeathInfoActivity a = open(lit);
        // Each frames call here returns after one drawn frame. Thirty frames on a page whose
        // candle is already lit must not spend a gift.
        for (int k = 0; k < 30; k++) frames(a.findViewById(R.id.candleView), () -> true);
        settle();
        assertEquals(2, as(me, "listUserItems").getJSONArray("d").length());
        assertEquals(0, detail(me, lit).getInt("myFlower"));
        // with gifts, 蜡烛 in the shop lights a candle and keeps the gifts
        long id = star(me, "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity b = open(id);
        until(() -> b.findViewById(R.id.tv_number).isShown());
        // Choosing 蜡烛 (rl_1) in the shop hides the gift count, so the next hold lights a candle
        // and leaves both items in stock.
        b.findViewById(R.id.ll_shop).performClick();
        until(() -> dialog().isShowing() && dialog().findViewById(R.id.rl_1) != null);
        dialog().findViewById(R.id.rl_1).performClick();
        assertFalse(b.findViewById(R.id.tv_number).isShown());
        hold(b.findViewById(R.id.candleView), () -> LIT.equals(toast()));
        waitFor(() -> detail(me, id).getInt("myCandle") == 1);
        assertEquals(2, as(me, "listUserItems").getJSONArray("d").length());
    }

    @Test
    public void buyingAFlowerIsHandedToWeChatAndComesBackUnpaid() throws Exception {
        JSONObject me = signIn("张三");
        long id = star(me, "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        a.findViewById(R.id.ll_shop).performClick();
        until(() -> dialog().isShowing() && dialog().findViewById(R.id.rl_2) != null);
        // The shop lists the flower at 1 yuan. rl_2 opens a purchase dialog for it.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("小黄花 |  1元/朵"));
        dialog().findViewById(R.id.rl_2).performClick();
        Dialog buy = dialog();
        assertTrue(texts(buy.getWindow().getDecorView()).contains("小黄花 |  1 元/朵 "));
        // Clears the last request recorded by WXAPIFactory, so only the payment request made below
        // can satisfy the wait.
        WXAPIFactory.lastRequest = null;
        buy.findViewById(R.id.tv_buy).performClick();
        assertFalse(buy.isShowing());
        until(() -> WXAPIFactory.lastRequest instanceof PayReq);
        PayReq pay = (PayReq) WXAPIFactory.lastRequest;
        assertEquals("YOUR_WECHAT_APP_ID", pay.appId);
        assertEquals("Sign=WXPay", pay.packageValue);
        final Intent[] started = {null};
        // The app then starts WXPayEntryActivity. The polling keeps the first started activity it
        // sees.
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent wx = started[0];
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The entry activity finishes at once and forwards to the memorial page.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        assertTrue(entry.isFinishing());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(ShowDeathInfoActivity.class.getName(), back.getComponent().getClassName());
        // Delivers that intent to the page still held by controller. The unpaid outcome must show
        // "支付失败" and grant neither an item nor a flower.
        controller.newIntent(back);
        assertEquals("支付失败", toast());
        assertEquals(0, as(me, "listUserItems").getJSONArray("d").length());
        assertEquals(0, detail(me, id).getInt("myFlower"));
    }

    @Test
    public void writeAndReplyToNotes() throws Exception {
        signIn("张三");
        JSONObject other = register(newPhone(), "王五");
        long id = star(other, "\"deathday\":" + day("2020.01.02"));
        note(other, id, "想念");
        ShowDeathInfoActivity a = open(id);
        a.findViewById(R.id.tv_msg).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.lib_comment_input)).setText("安息");
        d.findViewById(R.id.lib_comment_send).performClick();
        // The new note appears above the existing one, and the dialog has closed.
        until(() -> !d.isShowing() && shown(a, R.id.tv_commet).equals(Arrays.asList("安息", "想念")));
        assertTrue(screen(a).contains("留言 2"));
        // Index 1 is the reply button of the other user's note. The reply dialog's hint must name
        // that author.
        all(a, R.id.tv_reply).get(1).performClick();
        Dialog r = dialog();
        EditText input = (EditText) r.findViewById(R.id.lib_comment_input);
        assertTrue(input.getHint().toString().contains("王五"));
        input.setText("同感");
        r.findViewById(R.id.lib_comment_send).performClick();
        until(() -> !r.isShowing() && shown(a, R.id.tv_commet).size() == 3);
        // A reply is shown as its own row at the top, with replier and author joined in the name.
        assertEquals("张三 回复了 王五", shown(a, R.id.tv_name).get(0));
        assertEquals("同感", shown(a, R.id.tv_commet).get(0));
    }

    @Test
    public void deleteNotesAndOpenTheirAuthors() throws Exception {
        JSONObject owner = register(newPhone(), "赵六"), other = register(newPhone(), "王五");
        long id = star(owner, "\"deathday\":" + day("2020.01.02"));
        note(other, id, "想念");
        JSONObject me = signIn("张三");
        note(me, id, "安息");
        ShowDeathInfoActivity a = open(id);
        // A visitor who is not the owner gets a delete button only on their own note: one of the
        // two.
        assertEquals(1, all(a, R.id.tv_delete).size());
        // The second name belongs to the other user's note. Tapping it opens that user's profile
        // by userId.
        all(a, R.id.tv_name).get(1).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other.getLong("id"), profile.getLongExtra("userId", 0));
        all(a, R.id.tv_delete).get(0).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) dialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您确定要删除留言？ | 删除后无法恢复"));
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        until(() -> shown(a, R.id.tv_commet).equals(Arrays.asList("想念")));
        // the star's owner may delete anyone's note
        AccountUtil.handleUserInfo(owner.toString());
        ShowDeathInfoActivity b = open(id);
        // After the first deletion one note is left, and the owner can delete it although someone
        // else wrote it.
        assertEquals(1, all(b, R.id.tv_delete).size());
        all(b, R.id.tv_delete).get(0).performClick();
        ((android.support.v7.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(b) == 0);
        // The server's noteCount confirms that both deletions reached it.
        assertEquals(0, detail(owner, id).getInt("noteCount"));
    }

    @Test
    public void ownerMenuDeletesTheStar() throws Exception {
        JSONObject me = signIn("张三");
        long id = star(me, "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        // The owner's page hides the follow button; following and the other actions sit in the
        // menu instead.
        assertFalse(a.findViewById(R.id.iv_guanzhu).isShown());
        menu(a, 3, "关注 | 分享 | 编辑 | 删除");
        dialog().findViewById(R.id.tvOk).performClick();
        until(a::isFinishing);
        assertEquals("您已成功删除该纪念馆", toast());
        // After deletion the server reports the star as missing.
        assertEquals("该纪念馆不存在", as(me, "getStarDetailPaged", "id", "" + id).getString("m"));
    }

    @Test
    public void shareSendsThePageToWeChat() throws Exception {
        JSONObject me = signIn("张三");
        // A real JPEG is uploaded as the star's avatar, so the share request can carry a non-empty
        // thumbnail.
        byte[] img = Files.readAllBytes(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg")).toPath());
        String avatar = as(me, "uploadImage", "ext", "jpg", "data", Base64.getEncoder().encodeToString(img)).getString("d");
        long id = star(register(newPhone(), "王五"), "\"brief\":\"一生\",\"avatar\":\"" + avatar + "\",\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        WXAPIFactory.lastRequest = null;
        a.findViewById(R.id.iv_share).performClick();
        until(() -> dialog().isShowing() && dialog().findViewById(R.id.rl_2) != null);
        // rl_2 in the share dialog sends to the WeChat timeline scene.
        dialog().findViewById(R.id.rl_2).performClick();
        until(() -> WXAPIFactory.lastRequest instanceof SendMessageToWX.Req);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The shared link ends with the star's sn as read back from the server.
        assertEquals("https://share.example/h5/?sn=" + detail(me, id).getString("sn"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("我在这纪念了 李四|一生", req.message.title + "|" + req.message.description);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void albumPhotoOpensTheViewerThere() throws Exception {
        long id = star(signIn("张三"), "\"deathday\":" + day("2020.01.02") + ",\"album\":[{\"data\":\"http://127.0.0.1:1/a.jpg\"},"
                + "{\"data\":\"http://127.0.0.1:1/b.jpg\"},{\"data\":\"http://127.0.0.1:1/c.jpg\"}]");
        ShowDeathInfoActivity a = open(id);
        // Taps the second of three album images, so the viewer must open on "2/3".
        all(a.findViewById(R.id.layoutImage), R.id.imageView, new ArrayList<View>()).get(1).performClick();
        ViewPhotoActivity v = next(a, ViewPhotoActivity.class);
        TextView index = (TextView) v.findViewById(R.id.tv_photo_index);
        assertEquals("2/3", index.getText().toString());
        ((ViewPager) v.findViewById(R.id.vp_photo)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failuresAreReported() throws Exception {
        signIn("张三");
        // An id with no star shows the server's "does not exist" message.
        open(999999);
        assertEquals("该纪念馆不存在", toast());
        long id = star(register(newPhone(), "王五"), "\"deathday\":" + day("2020.01.02"));
        ShowDeathInfoActivity a = open(id);
        // Each action that fails while offline shows its own failure toast. Reopening the page
        // reports that loading the details failed.
        offline();
        a.findViewById(R.id.tv_message).performClick();
        until(() -> "获取留言列表数据失败".equals(toast()));
        a.findViewById(R.id.iv_guanzhu).performClick();
        until(() -> "关注失败".equals(toast()));
        open(id);
        assertEquals("获取纪念馆详情失败", toast());
    }
}
