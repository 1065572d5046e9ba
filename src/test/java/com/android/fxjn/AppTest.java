package com.android.fxjn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvatia.library.net.bean.User;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import fxserver.ApiServer;

import static org.junit.Assert.fail;

/** Base of the app's tests: a stand-in API server per test, the app pointed at it, helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    /** Each test gets a new stand-in and a signed-out process state, as a fresh install would. */
    @Before
    public void pointAtServer() {
        server = ApiServer.start(0);
        System.setProperty("fxjn.api.address", server.address());
        AccountManager.mUser = new User();
    }

    @After
    public void stopServer() {
        server.stop();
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

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        if (i == null || !cls.getName().equals(i.getComponent().getClassName()))
            fail("expected " + cls.getSimpleName() + " but got " + i);
        return Robolectric.buildActivity(cls, i).setup().get();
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
