/*
 * Exercises creating a memorial across five screens (name, dates, place, portrait, review),
 * editing one from its memorial page, the album rules and the failure toasts, then checks what the
 * backend stored. Helpers turn the embedded NumberPicker wheels and work the review screen's photo
 * GridView, whose last cell adds a photo. They also answer the photo chooser's camera and gallery
 * requests. Screens open through next, or through await when a network reply must come first.
 * Uploads and saves are polled with waitFor, and album and failure tests seed their data directly
 * with backend calls.
 */
package com.android.fxjn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.SettingDeathDateActivity;
import com.android.fxjn.activity.SettingDeathInfoActivity;
import com.android.fxjn.activity.SettingDeathLocationActivity;
import com.android.fxjn.activity.SettingDeathPerActivity;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.activity.UploadDeathPhotoActivity;
import com.dorvatia.library.crash.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6.1-6.5 and 5.14: create a memorial in five steps, edit one from its page, album and failure rules. */
public class CreateStarTest extends AppTest {

    /** Waits until the activity has started cls (a network reply comes first), then opens it. */
    static <T extends Activity> T await(final Activity from, final Class<T> cls) {
        // peekNextStartedActivity leaves the intent queued, so next can still take it once the
        // expected class appears; calling next before the reply would find no intent, or the wrong
        // one.
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        });
        return next(from, cls);
    }

    /** The NumberPicker columns of an embedded picker. */
    static List<NumberPicker> wheels(Activity a) {
        List<NumberPicker> l = new ArrayList<>();
        // The wheels sit inside the container's first child; non-NumberPicker children are
        // skipped, so indexes count wheel columns only.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.wheelview_container)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof NumberPicker) l.add((NumberPicker) row.getChildAt(i));
        return l;
    }

    /** Turns the wheels to the given items, column by column. */
    static void turn(Activity a, String... items) {
        for (int i = 0; i < items.length; i++) {
            NumberPicker p = wheels(a).get(i);
            // Matches the displayed label, not the value. Passing fewer items than columns leaves
            // the later wheels as they are, so turn(date, "1950") changes only the year.
            int row = Arrays.asList(p.getDisplayedValues()).indexOf(items[i]);
            assertTrue(items[i], row >= 0);
            p.setValue(row);
        }
    }

    /** A cell of the review screen's photo grid (the last one is the add cell). */
    static View cell(Activity info, int i) {
        GridView g = (GridView) info.findViewById(R.id.layoutCammer);
        // With a null convertView the adapter inflates a new, off-screen cell whose click handlers
        // it has bound, so clicks on it act as clicks on the grid.
        return g.getAdapter().getView(i, null, g).findViewById(R.id.iv_icon);
    }

    static int photos(Activity info) {
        // One less than the adapter count because of the add cell: one photo gives a count of 2.
        return ((GridView) info.findViewById(R.id.layoutCammer)).getAdapter().getCount() - 1;
    }

    static void addPhoto(final Activity info, boolean camera) throws Exception {
        final int n = photos(info);
        // After n photos the add cell sits at index n.
        cell(info, n).performClick();
        photo(info, camera);
        waitFor(() -> photos(info) == n + 1);
    }

    /** In the open chooser takes the camera and cancels it with no photo taken: nothing is cropped. */
    static void cancelCamera(Activity a) {
        // Clearing first ensures the intent taken next is the camera's; after the cancelled
        // result, nothing else may be started for a result, which shows no crop was begun.
        shadowOf(a).clearNextStartedActivities();
        choose(R.id.boy);
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        shadowOf(a).receiveResult(cam, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** Adds a gallery photo, opens the camera while its upload is on its way, and answers the camera once it is in. */
    static void cameraWhileUploading(Activity a, View add) throws Exception {
        add.performClick();
        photo(a, false);
        // The second add happens before settle, so the camera is requested while the first upload
        // is still pending.
        add.performClick();
        choose(R.id.boy);
        settle();
        answer(a);
    }

    static void deletePhoto(Activity info, int i) {
        cell(info, i).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog names the photo by its 1-based position: deleting index 1 asks about 第2张.
        assertTrue(texts(d.getWindow().getDecorView()), texts(d.getWindow().getDecorView()).contains("确定删除第" + (i + 1) + "张照片吗？"));
        d.findViewById(R.id.tvOk).performClick();
    }

    static String header(Activity info) {
        return texts(info.findViewById(R.id.layoutHeader));
    }

    static String brief(Activity info) {
        return text(info, R.id.et_jianjie);
    }

    static JSONArray album(JSONObject star) throws Exception {
        return star.getJSONArray("album");
    }

    @Test
    public void createFromPersonalTabThroughFiveStepsListsTheNewStar() throws Exception {
        JSONObject me = signIn("建者");
        ActivityController<HomePageActivity> hc = home(R.id.ll_personal);
        HomePageActivity home = hc.get();
        home.findViewById(R.id.rl_create).performClick();
        SettingDeathPerActivity per = next(home, SettingDeathPerActivity.class);
        // An empty name stops the first step with a toast.
        per.findViewById(R.id.iv_next).performClick();
        assertEquals("逝者姓名不能为空", toast());
        ((TextView) per.findViewById(R.id.et_name)).setText("张三");
        per.findViewById(R.id.iv_next).performClick();

        SettingDeathDateActivity date = next(per, SettingDeathDateActivity.class);
        turn(date, "2020", "05", "01");
        date.findViewById(R.id.tvAddBirthDate).performClick();
        date.findViewById(R.id.iv_next).performClick();
        // With the wheels on 2020 for both dates the step refuses; moving only the year wheel to
        // 1950 lets it pass. The header then shows birth year 1950 and death 2020.05.01, and the
        // stored birthday is 1950.01.01.
        assertEquals("逝者的生辰不能晚于祭日", toast());
        turn(date, "1950");
        date.findViewById(R.id.iv_next).performClick();

        SettingDeathLocationActivity loc = next(date, SettingDeathLocationActivity.class);
        turn(loc, "浙江", "杭州");
        loc.findViewById(R.id.iv_next).performClick();

        final UploadDeathPhotoActivity up = next(loc, UploadDeathPhotoActivity.class);
        // Finish stays unclickable until a portrait has actually been taken; the cancelled camera
        // attempt does not enable it.
        assertFalse(up.findViewById(R.id.bt_finish).isClickable());
        up.findViewById(R.id.iv_take_photo).performClick();
        cancelCamera(up);
        up.findViewById(R.id.iv_take_photo).performClick();
        photo(up, true);
        assertTrue(up.findViewById(R.id.bt_finish).isClickable());
        up.findViewById(R.id.bt_finish).performClick();
        // The portrait is uploaded before the review screen opens, hence await rather than next.
        SettingDeathInfoActivity info = await(up, SettingDeathInfoActivity.class);
        assertEquals("张三 | 浙江 杭州 | 1950~2020.05.01", header(info));
        assertEquals("张三,1950年生,2020.05.01逝世于浙江杭州", brief(info));
        assertEquals(1, photos(info));
        addPhoto(info, false);
        addPhoto(info, true);
        // Index 1 is the gallery photo, which leaves the portrait and the camera photo.
        deletePhoto(info, 1);
        assertEquals(2, photos(info));
        info.findViewById(R.id.bt_save).performClick();
        waitFor(info::isFinishing);
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), back.getComponent().getClassName());
        // Saving goes back home with edit=true, which the home screen receives below as a new
        // intent.
        assertTrue(back.getBooleanExtra("edit", false));

        synchronized (server) { // the list reply comes once the star tab, added just now, has its views
            hc.newIntent(back);
            ShadowLooper.idleMainLooper();
        }
        final View root = home.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("张三"));
        // The backend holds exactly one memorial, with the two remaining album photos.
        JSONArray mine = as(me, "listMyStar").getJSONArray("d");
        assertEquals(1, mine.length());
        JSONObject star = mine.getJSONObject(0);
        assertEquals("浙江", star.getString("province"));
        assertEquals("1950.01.01", star.getString("birthdayStr"));
        assertEquals(2, album(star).length());
    }

    /** A memorial of the user's own, made through the stand-in, with a portrait and two album photos; returns its id. */
    static long seedStar(JSONObject me, String name) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        JSONArray album = new JSONArray();
        // Uploads two images and keeps their returned addresses; the first also serves as the
        // portrait.
        for (int i = 0; i < 2; i++) album.put(new JSONObject().put("data", as(me, "uploadImage", "ext", "jpg", "data", "AAA" + i).getString("d")));
        // Dates are parsed in the default time zone into epoch milliseconds.
        JSONObject s = new JSONObject().put("name", name).put("avatar", album.getJSONObject(0).getString("data")).put("brief", "一生清白")
                .put("province", "北京").put("city", "东城区").put("birthday", f.parse("1950.06.01").getTime())
                .put("deathday", f.parse("2010.08.15").getTime()).put("album", album);
        return as(me, "addStar", "star", s.toString()).getJSONObject("d").getLong("id");
    }

    static ShowDeathInfoActivity page(long id, final String shows) {
        ShowDeathInfoActivity page = Robolectric.buildActivity(ShowDeathInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowDeathInfoActivity.class).putExtra("starId", id)).setup().get();
        final View root = page.getWindow().getDecorView();
        // Waits until the memorial's text has loaded before handing the page back.
        waitFor(() -> texts(root).contains(shows));
        return page;
    }

    @Test
    public void editFromMemorialMenuSendsUpdateStarAndThePageShowsIt() throws Exception {
        JSONObject me = signIn("编者");
        long id = seedStar(me, "李四");
        JSONObject before = detail(me, id);
        ShowDeathInfoActivity page = page(id, "李四");
        // Opens the menu and picks item 2, the edit entry; the page passes the current portrait
        // address on to the review screen.
        MemorialTest.menu(page, 2, "关注 | 分享 | 编辑 | 删除");
        assertEquals(before.getString("avatar"), shadowOf(page).peekNextStartedActivity().getStringExtra("fuDeathIconPath"));
        SettingDeathInfoActivity info = next(page, SettingDeathInfoActivity.class);
        assertEquals("李四 | 北京 东城区 | 1950~2010.08.15", header(info));
        assertEquals("一生清白", brief(info));
        assertEquals(2, photos(info));
        ((TextView) info.findViewById(R.id.et_jianjie)).setText("新的简介");

        info.findViewById(R.id.tv_death_name).performClick();
        SettingDeathPerActivity per = next(info, SettingDeathPerActivity.class);
        TextView name = (TextView) per.findViewById(R.id.et_name);
        assertEquals("李四", name.getText().toString());
        name.setText("李四四");
        per.findViewById(R.id.iv_next).performClick();
        // Each sub-step starts a new review screen, so info is reassigned; it keeps the brief
        // edited earlier.
        info = next(per, SettingDeathInfoActivity.class);
        assertEquals("新的简介", brief(info));

        info.findViewById(R.id.tv_death_date).performClick();
        SettingDeathDateActivity date = next(info, SettingDeathDateActivity.class);
        // Row 19 of the day wheel is the 20th, which moves the death date from 2010.08.15 to
        // 2010.08.20.
        wheels(date).get(2).setValue(19);
        date.findViewById(R.id.iv_next).performClick();
        info = next(date, SettingDeathInfoActivity.class);

        info.findViewById(R.id.tv_location).performClick();
        SettingDeathLocationActivity loc = next(info, SettingDeathLocationActivity.class);
        turn(loc, "上海", "徐汇区");
        loc.findViewById(R.id.iv_next).performClick();
        info = next(loc, SettingDeathInfoActivity.class);

        info.findViewById(R.id.icon_death_head).performClick();
        final UploadDeathPhotoActivity up = next(info, UploadDeathPhotoActivity.class);
        up.findViewById(R.id.iv_take_photo).performClick();
        photo(up, false);
        up.findViewById(R.id.bt_finish).performClick();
        info = await(up, SettingDeathInfoActivity.class);
        assertEquals("李四四 | 上海 徐汇区 | 1950~2010.08.20", header(info));
        assertEquals("新的简介", brief(info));

        // After the first photo is deleted and a camera photo added, the seeded second photo
        // should be first in the saved album.
        String kept = album(before).getJSONObject(1).getString("data");
        deletePhoto(info, 0);
        addPhoto(info, true);
        info.findViewById(R.id.bt_save).performClick();
        final SettingDeathInfoActivity last = info;
        waitFor(last::isFinishing);
        assertTrue(shadowOf(last).getNextStartedActivity().getBooleanExtra("edit", false));

        JSONObject d = detail(me, id);
        assertEquals("李四四", d.getString("name"));
        assertEquals("新的简介", d.getString("brief"));
        assertEquals("1950.06.01 2010.08.20 上海 徐汇区", d.getString("birthdayStr") + " " + d.getString("deathdayStr") + " " + d.getString("province") + " " + d.getString("city"));
        // The new gallery portrait replaces the seeded avatar.
        assertFalse(d.getString("avatar").equals(before.getString("avatar")));
        assertEquals(2, album(d).length());
        assertEquals(kept, album(d).getJSONObject(0).getString("data"));
        String shown = texts(page(id, "李四四").getWindow().getDecorView());
        assertTrue(shown, shown.contains("新的简介") && shown.contains("上海 徐汇区"));
    }

    /** The review screen as the portrait step opens it when creating: a local portrait and its uploaded address. */
    static SettingDeathInfoActivity review(JSONObject me, String name) throws Exception {
        // Reproduces what the portrait step hands over when creating: a local file, its uploaded
        // address and starId -1.
        File icon = jpeg(new File(FileUtils.getLoginPath(), "temp_death_photo.jpg"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingDeathInfoActivity.class).putExtra("name", name)
                .putExtra("province", "福建").putExtra("city", "泉州").putExtra("starId", -1L).putExtra("leaveDate", "2019.01.02")
                .putExtra("deathIcon", icon.getPath()).putExtra("fuDeathIconPath", as(me, "uploadImage", "ext", "jpg", "data", "AAAA").getString("d"));
        return Robolectric.buildActivity(SettingDeathInfoActivity.class, i).setup().get();
    }

    /** The stand-in's numbers of the album's images, given in upload order. */
    static String nums(JSONArray album) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < album.length(); i++)
            sb.append(i > 0 ? " " : "").append(album.getJSONObject(i).getString("data").replaceAll(".*/(\\d+)\\.\\w+$", "$1"));
        return sb.toString();
    }

    @Test
    public void albumAsksForReadAccessKeepsOnePhotoRemovesTheOneChosenAndTakesAtMostFive() throws Exception {
        JSONObject me = signIn("相册");
        final SettingDeathInfoActivity info = review(me, "王五");
        // A long-click on the only photo is refused, because one must always remain.
        cell(info, 0).performLongClick();
        assertEquals("请至少为TA保留一张照片", toast());
        addPhoto(info, true);
        cell(info, 2).performClick();
        cancelCamera(info);
        cell(info, 2).performClick();
        galleryAfterGrant(info);
        answer(info);
        waitFor(() -> photos(info) == 3);
        deletePhoto(info, 1);
        addPhoto(info, true);
        deletePhoto(info, 2);
        assertEquals(2, photos(info));
        addPhoto(info, false);
        cameraWhileUploading(info, cell(info, 3));
        waitFor(() -> photos(info) == 5);
        // With five photos the add cell is at index 5, and a sixth photo is refused.
        cell(info, 5).performClick();
        assertEquals("最多只能上传5张照片", toast());
        info.findViewById(R.id.bt_save).performClick();
        waitFor(info::isFinishing);
        // Uploads in order: portrait a, camera a+1, gallery a+2, delete a+1, camera a+3, delete
        // a+3, gallery a+4, gallery a+5, camera a+6. That leaves a, a+2, a+4, a+5 and a+6.
        JSONArray album = album(as(me, "listMyStar").getJSONArray("d").getJSONObject(0));
        int a = Integer.parseInt(nums(album).split(" ")[0]);
        assertEquals((a) + " " + (a + 2) + " " + (a + 4) + " " + (a + 5) + " " + (a + 6), nums(album));
    }

    @Test
    public void failedSavesAndUploadsAreReportedAndCloseTheProgress() throws Exception {
        JSONObject me = signIn("失败");
        // A name made only of spaces counts as blank when saving.
        final SettingDeathInfoActivity info = review(me, "  ");
        info.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "请填写逝者姓名".equals(toast()));
        final UploadDeathPhotoActivity up = Robolectric.buildActivity(UploadDeathPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UploadDeathPhotoActivity.class).putExtra("name", "孙七").putExtra("province", "福建").putExtra("city", "泉州")).setup().get();
        up.findViewById(R.id.iv_take_photo).performClick();
        photo(up, true);
        offline();
        up.findViewById(R.id.bt_finish).performClick();
        // Both the toast and the dismissed progress dialog are awaited, so a failure must also
        // close the progress.
        waitFor(() -> "上传逝者头像失败".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());

        // The canned reply {"s":0} makes the portrait upload show its data-error toast.
        answering("{\"s\":0}");
        up.findViewById(R.id.bt_finish).performClick();
        waitFor(() -> "数据异常".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        offline();
        // With one photo, index 1 is the add cell; offline, its upload fails with a toast.
        cell(info, 1).performClick();
        photo(info, true);
        waitFor(() -> "上传逝者头像失败".equals(toast()));
        answering("{\"s\":1}");
        info.findViewById(R.id.bt_save).performClick();
        waitFor(() -> "上传逝者信息失败".equals(toast()));
        // On the save request the same {"s":0} body lets the screen finish, while {"s":1} shows
        // the save-failure toast.
        answering("{\"s\":0}");
        info.findViewById(R.id.bt_save).performClick();
        waitFor(info::isFinishing);
    }
}
