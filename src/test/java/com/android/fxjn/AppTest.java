package com.android.fxjn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.fxjn.activity.CropActivity;
import com.android.fxjn.activity.HomePageActivity;
import com.dorvatia.library.crash.FileUtils;
import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.net.http.connector.EMHttpConnector;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import fxserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a stand-in API server per test, the app pointed at it, helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;
    private static HttpServer fake;

    /**
     * Each test gets a new stand-in and a signed-out process state, as a fresh install would, on a phone with
     * external storage mounted and camera and storage access granted.
     */
    @Before
    public void pointAtServer() {
        server = ApiServer.start(0);
        System.setProperty("fxjn.api.address", server.address());
        AccountManager.mUser = new User();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new FileUtils().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        if (fake != null) fake.stop(0);
        fake = null;
    }

    /** Points the app at a closed port, so requests fail in transport. */
    protected static void offline() {
        System.setProperty("fxjn.api.address", "http://127.0.0.1:1/v2/fx");
    }

    /** Points the app at a server answering every request with body: replies the stand-in never sends. */
    protected static void answering(String body) throws Exception {
        if (fake != null) fake.stop(0);
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fake.start();
        System.setProperty("fxjn.api.address", "http://127.0.0.1:" + fake.getAddress().getPort() + "/v2/fx");
    }

    private static int phones;

    /** A new phone number, unique in this test JVM. */
    protected static String newPhone() {
        return "139" + String.format("%08d", ++phones);
    }

    /** Posts a form to the stand-in (pairs of name, value) and returns its JSON reply. */
    protected static JSONObject post(String path, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2)
                body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes("UTF-8")); }
            try (InputStream in = c.getInputStream()) { return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()); }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to the stand-in as the given user. */
    protected static JSONObject as(JSONObject u, String path, String... kv) throws Exception {
        String[] a = new String[kv.length + 4];
        a[0] = "userSn"; a[1] = u.getString("sn"); a[2] = "token"; a[3] = u.getString("token");
        System.arraycopy(kv, 0, a, 4, kv.length);
        return post(path, a);
    }

    /** Creates a star as the user; fields is the rest of its JSON, each field led by a comma. Returns its id. */
    protected static long addStar(JSONObject u, String name, String fields) throws Exception {
        return as(u, "addStar", "star", "{\"name\":\"" + name + "\"" + fields + "}").getJSONObject("d").getLong("id");
    }

    protected static void note(JSONObject u, long star, String text) throws Exception {
        as(u, "publishNote", "starId", "" + star, "message", "{\"message\":\"" + text + "\"}");
    }

    /** Registers a user with the stand-in by phone and returns the stored user JSON (with sn and token). */
    protected static JSONObject register(String phone, String name) throws Exception {
        post("requestMessageCode", "username", phone);
        JSONObject u = post("signInMobile", "username", phone, "code", server.lastCode(phone)).getJSONObject("d");
        JSONObject d = post("completeRegistration", "userSn", u.getString("sn"), "token", u.getString("token"),
                "user", "{\"name\":\"" + name + "\",\"brief\":\"b\",\"sex\":1}").optJSONObject("d");
        return d != null ? d : u;
    }

    /** Registers a user and signs the app in as that user, as a finished login leaves it. */
    protected static JSONObject signIn(String name) throws Exception {
        JSONObject u = register(newPhone(), name);
        AccountUtil.handleUserInfo(u.toString());
        return u;
    }

    /** The signed-in home screen with a tab (R.id.ll_home, ll_star or ll_personal) chosen. */
    protected static ActivityController<HomePageActivity> home(int tab) {
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
        c.get().findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Runs the main looper until cond holds; network replies arrive from OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(cond.call())) return;
                Thread.sleep(15);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** As waitFor, with the clock moving, so timers run and views are laid out. */
    protected static void until(Callable<Boolean> c) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return c.call();
        });
    }

    /** Waits until the app has no request in flight and their replies have been handled. */
    protected static void settle() {
        final okhttp3.Dispatcher d = EMHttpConnector.getHttpClient().dispatcher();
        final int[] quiet = {0};
        until(() -> (d.runningCallsCount() == 0 ? ++quiet[0] : (quiet[0] = 0)) >= 3);
    }

    /** The text of the activity's TextView (or EditText) with the id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The star's detail as the user sees it, from the stand-in. */
    protected static JSONObject detail(JSONObject u, long id) throws Exception {
        return as(u, "getStarDetailPaged", "id", "" + id).getJSONObject("d");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent the activity started last, checked to open cls. */
    protected static Intent opened(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !cls.getName().equals(i.getComponent().getClassName()))
            fail("expected " + cls.getSimpleName() + " but got " + i);
        return i;
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, opened(from, cls)).setup().get();
    }

    /** Taps a row of the dialog just shown, which closes it. */
    protected static void choose(int row) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(row).performClick();
        assertFalse(d.isShowing());
    }

    /** Writes a small real JPEG. */
    protected static File jpeg(File f) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** In the open "changeHeadIcon" chooser taps camera or gallery, then answers the picker as answer does. */
    protected static void photo(Activity a, boolean camera) throws Exception {
        choose(camera ? R.id.boy : R.id.girl);
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK,
                shadowOf(a).peekNextStartedActivityForResult().intent.getAction());
        answer(a);
    }

    /** Answers the camera or gallery the screen started with a real photo, and confirms the crop of that file. */
    protected static void answer(Activity a) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File f;
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.intent.getAction())) {
            f = jpeg(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            f = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/g" + System.nanoTime() + ".jpg"));
            data = new Intent().setData(Uri.fromFile(f));
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(f.getPath(), crop.intent.getStringExtra("cropFilePath"));
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        c.findViewById(R.id.tv_crop_confirm).performClick();
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /**
     * With read access refused, the open chooser's gallery asks for it (code 101), says so when it stays refused,
     * and opens the gallery once granted (left for answer).
     */
    protected static void galleryAfterGrant(Activity a) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(a).clearNextStartedActivities();
        choose(R.id.girl);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(101, r.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, r.requestedPermissions[0]);
        a.onRequestPermissionsResult(101, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要读取权限", toast());
        ShadowActivity.IntentForResult none = shadowOf(a).peekNextStartedActivityForResult(); // the permission prompt
        assertTrue(none == null || !Intent.ACTION_PICK.equals(none.intent.getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(101, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(a).peekNextStartedActivityForResult().intent.getAction());
    }

    /** Pulls a SwipeRefreshLayout down: runs the refresh listener its gesture calls. */
    protected static void swipe(View refresh) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
    }

    /** All visible text under a view, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
