package com.android.fxjn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.fxjn.activity.CropActivity;
import com.android.fxjn.activity.HomePageActivity;
import com.android.fxjn.activity.SettingDeathDateActivity;
import com.android.fxjn.activity.SettingDeathInfoActivity;
import com.android.fxjn.activity.SettingDeathLocationActivity;
import com.android.fxjn.activity.SettingDeathPerActivity;
import com.android.fxjn.activity.UploadDeathPhotoActivity;
import com.dorvatia.library.crash.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateStarTest extends AppTest {

    /** A phone with its camera and storage permissions granted and external storage mounted, as the app finds it at start. */
    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileUtils().init(RuntimeEnvironment.getApplication());
    }

    /** Writes a small real JPEG. */
    static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** In the open "changeHeadIcon" chooser taps camera or gallery, answers it with a real photo and confirms the crop. */
    static void photo(Activity a, boolean camera) throws Exception {
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.findViewById(camera ? R.id.boy : R.id.girl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Intent data = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            jpeg(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            data = new Intent().setData(Uri.fromFile(jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/g" + System.nanoTime() + ".jpg"))));
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        c.findViewById(R.id.tv_crop_confirm).performClick();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** The NumberPicker columns of an embedded picker. */
    static List<NumberPicker> wheels(Activity a) {
        List<NumberPicker> l = new ArrayList<>();
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.wheelview_container)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof NumberPicker) l.add((NumberPicker) row.getChildAt(i));
        return l;
    }

    /** Turns the wheels to the given items, column by column. */
    static void turn(Activity a, String... items) {
        for (int i = 0; i < items.length; i++) {
            NumberPicker p = wheels(a).get(i);
            int row = Arrays.asList(p.getDisplayedValues()).indexOf(items[i]);
            assertTrue(items[i], row >= 0);
            p.setValue(row);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A cell of the review screen's photo grid (the last one is the add cell). */
    static View cell(Activity info, int i) {
        GridView g = (GridView) info.findViewById(R.id.layoutCammer);
        return g.getAdapter().getView(i, null, g).findViewById(R.id.iv_icon);
    }

    static int photos(Activity info) {
        return ((GridView) info.findViewById(R.id.layoutCammer)).getAdapter().getCount() - 1;
    }

    static void addPhoto(final Activity info, boolean camera) throws Exception {
        final int n = photos(info);
        cell(info, n).performClick();
        photo(info, camera);
        waitFor(() -> photos(info) == n + 1);
    }

    static void deletePhoto(Activity info, int i) {
        cell(info, i).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()), texts(d.getWindow().getDecorView()).contains("确定删除第" + (i + 1) + "张照片吗？"));
        d.findViewById(R.id.tvOk).performClick();
    }

    static String header(Activity info) {
        return texts(info.findViewById(R.id.layoutHeader));
    }

    static String brief(Activity info) {
        return ((TextView) info.findViewById(R.id.et_jianjie)).getText().toString();
    }

    static JSONArray album(JSONObject star) throws Exception {
        return star.getJSONArray("album");
    }

    @Test
    public void createFromStarTabHintThroughFiveStepsListsTheNewStar() throws Exception {
        JSONObject me = signIn("建者");
        ActivityController<HomePageActivity> hc = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = hc.get();
        home.findViewById(R.id.ll_home).performClick();
        ShadowLooper.idleMainLooper();
        final TextView hint = (TextView) home.findViewById(R.id.tv_no_data);
        waitFor(() -> hint.getVisibility() == View.VISIBLE && hint.getText().toString().startsWith("您还未添加关注繁星"));
        ClickableSpan[] link = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        link[0].onClick(hint);

        SettingDeathPerActivity per = next(home, SettingDeathPerActivity.class);
        per.findViewById(R.id.iv_next).performClick();
        assertEquals("逝者姓名不能为空", toast());
        ((TextView) per.findViewById(R.id.et_name)).setText("张三");
        per.findViewById(R.id.iv_next).performClick();

        SettingDeathDateActivity date = next(per, SettingDeathDateActivity.class);
        turn(date, "2020", "05", "10");
        date.findViewById(R.id.tvAddBirthDate).performClick();
        date.findViewById(R.id.iv_next).performClick();
        assertEquals("逝者的生辰不能晚于祭日", toast());
        turn(date, "1950", "03", "01");
        date.findViewById(R.id.iv_next).performClick();

        SettingDeathLocationActivity loc = next(date, SettingDeathLocationActivity.class);
        turn(loc, "浙江", "杭州");
        loc.findViewById(R.id.iv_next).performClick();

        final UploadDeathPhotoActivity up = next(loc, UploadDeathPhotoActivity.class);
        assertFalse(up.findViewById(R.id.bt_finish).isClickable());
        up.findViewById(R.id.iv_take_photo).performClick();
        photo(up, true);
        assertTrue(up.findViewById(R.id.bt_finish).isClickable());
        up.findViewById(R.id.bt_finish).performClick();
        waitFor(() -> shadowOf(up).peekNextStartedActivity() != null);

        SettingDeathInfoActivity info = next(up, SettingDeathInfoActivity.class);
        assertEquals("张三 | 浙江 杭州 | 1950~2020.05.10", header(info));
        assertEquals("张三,1950年生,2020.05.10逝世于浙江杭州", brief(info));
        assertEquals(1, photos(info));
        addPhoto(info, false);
        addPhoto(info, true);
        deletePhoto(info, 1);
        assertEquals(2, photos(info));
        info.findViewById(R.id.bt_save).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("edit", false));
        assertTrue(info.isFinishing());

        hc.newIntent(back);
        final View root = home.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("张三"));
        JSONArray mine = post("listMyStar", "userSn", me.getString("sn"), "token", me.getString("token")).getJSONArray("d");
        assertEquals(1, mine.length());
        JSONObject star = mine.getJSONObject(0);
        assertEquals("浙江", star.getString("province"));
        assertEquals("1950.03.01", star.getString("birthdayStr"));
        assertEquals(2, album(star).length());
    }
}
