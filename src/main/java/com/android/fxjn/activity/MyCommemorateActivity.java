/*
 * Runs the main memorial list screen: on creation it checks for an app update and offers to open
 * the download link, then finds its views, fills the left drawer from the logged-in user and wires
 * the click handlers. Each resume requests the followed list through starListCallback and starts a
 * Timer that every three seconds posts to handler, which asks for the latest global candle
 * activity through pushCallback; onPause cancels that timer. starListCallback switches between the
 * reversed list and an empty or error hint, while pushCallback turns the newest message into one
 * ticker line and keeps its star for taps. Two back presses within two seconds end the app.
 */
package com.android.fxjn.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.android.fxjn.adpter.StarListAdapter;
import com.dorvatia.library.ExitApplication;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.JsonConvertor;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.widget.MyToast;
import com.dorvatia.library.widget.RoundImageView;
import com.dorvatia.library.widget.VerticalTextview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MyCommemorateActivity
 * @Desciption: 纪念页
 */
public class MyCommemorateActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private VerticalTextview pushText;
    private ImageView searchIcon, myIcon;
    private DrawerLayout drawerLayout;
    private LinearLayout leftDrawer;
    private RelativeLayout rightLayout;
    private RelativeLayout alertLayout;
    RoundImageView headIcon;
    private View newInfoButton;
    /**
     * Followed entries from the last successful list response, in reversed server order; null
     * until starListCallback first assigns it.
     */
    private List<Star> stars;
    private StarListAdapter adapter;
    private TextView noDataText;
    /**
     * Each holds at most one entry: pushCallback clears both and adds the star and its ticker text
     * together, so ticker position 0 maps to pushStars index 0.
     */
    private ArrayList<Star> pushStars;
    private ArrayList<String> pushTexts;

    /**
     * Time in ms of the back press that showed the exit hint; it starts at 0, so the first press
     * can only show the hint.
     */
    private long lastBackPressTime;
    /**
     * Polling timer for the time the screen is resumed; onResume assigns a fresh instance each
     * time.
     */
    Timer timer;

    /**
     * Created by the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper; the timer thread only sends an empty message, and the candle request
     * starts from the main thread. The message's what and contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DataApi.getInstance().getLastCandleGlobal(pushCallback);
        }
    };

    /**
     * Last star parsed by pushCallback, overwritten on each poll and possibly null when the
     * payload parses to nothing.
     */
    Star star = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commemorate);
        // Update check: only a response whose "s" equals "0" and whose "d" is a non-empty object
        // string is examined; any other shape, and any exception thrown while parsing, leaves the
        // screen with no dialog.
        DataApi.getInstance().getAppUpdate(new ReIdCallback() {
            @Override
            public void onSuccess(int requestId, String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("s")) {
                            String s = json.getString("s");
                            if (s != null && s.equals("0")) {
                                if (json.has("d")) {
                                    String updateJson = json.getString("d");
                                    if (!TextUtils.isEmpty(updateJson)) {
                                        Log.i("TAG", "userStr---------" + updateJson);

                                        Map<String, Object> dMap = JsonConvertor
                                                .getMap(updateJson);
                                        String url = null;
                                        if (dMap != null
                                                && dMap.containsKey("type")) {
                                            Util.getString(dMap
                                                    .get("type"));
                                        }
                                        // The dialog depends only on a non-empty "url" value in
                                        // the "d" map.
                                        if (dMap != null
                                                && dMap.containsKey("url")) {// 需要更新的话，下载的地址
                                            url = Util
                                                    .getString(dMap.get("url"));
                                        }
                                        if (!TextUtils.isEmpty(url)) {

                                            // Copied into a final local so the anonymous click
                                            // listener can capture it.
                                            final String downloadUrl = url;
                                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                                                    MyCommemorateActivity.this);
                                            mBuilder.create();
                                            mBuilder.setTitle("有最新版是否要更新？");
                                            mBuilder.setNegativeButton("取消",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            mBuilder.setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,

                                                                            int which) {
                                                            dialog.dismiss();
                                                            Intent intent = new Intent();
                                                            // ACTION_VIEW with the parsed URI lets the system
                                                            // choose an app that handles that link.
                                                            intent.setAction(Intent.ACTION_VIEW);
                                                            Uri content_url = Uri
                                                                    .parse(downloadUrl);
                                                            intent.setData(content_url);
                                                            startActivity(intent);
                                                        }
                                                    });
                                            mBuilder.show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
        // Order matters: initData and initEvent use the views that initView looks up, so calling
        // them earlier would dereference unset fields.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        rightLayout = (RelativeLayout) findViewById(R.id.layout_right);
        alertLayout = (RelativeLayout) findViewById(R.id.layoutAlert);
        newInfoButton = findViewById(R.id.bt_newInfo);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        myIcon = (ImageView) findViewById(R.id.iv_my);
        pushText = (VerticalTextview) findViewById(R.id.tv_push);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_com_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the followed list on each return to this screen, so changes made in screens
        // opened from here show up on coming back.
        DataApi.getInstance().getListMyStar(starListCallback);
        pushText.startAutoScroll();
        MobclickAgent.onPageStart("MyCommemorateActivity");
        // With delay 0 and period 3 * 1000 = 3000 ms, the first candle poll runs at once and then
        // every three seconds until onPause.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so it only posts to handler
                // rather than starting the request or touching views itself.
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 0, 3 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCommemorateActivity");
        pushText.stopAutoScroll();
        // A cancelled Timer accepts no new tasks; onResume creates a new one when the screen shows again.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the clickable empty-list hint before any data arrives; starListCallback keeps or
        // replaces it later.
        showEmptyHint();

        // Configures the ticker and keeps it hidden until a poll produces a usable line.
        initPush();
        // Clearing first keeps the drawer at one inflated panel if initData runs again.
        leftDrawer.removeAllViews();
        View leftView = View.inflate(this, R.layout.left_layout, null);
        headIcon = (RoundImageView) leftView.findViewById(R.id.riv_head_icon);
        TextView name = (TextView) leftView.findViewById(R.id.tv_name);
        TextView desc = (TextView) leftView.findViewById(R.id.tv_year);
        Button exitBtn = (Button) leftView.findViewById(R.id.bt_exit);
        RelativeLayout addBtn = (RelativeLayout) leftView.findViewById(R.id.layout_add);
        RelativeLayout setBtn = (RelativeLayout) leftView.findViewById(R.id.layout_info_set);
        setBtn.setVisibility(View.GONE);
        RelativeLayout myStarBtn = (RelativeLayout) leftView.findViewById(R.id.layout_my_star);
        RelativeLayout feedbackBtn = (RelativeLayout) leftView.findViewById(R.id.layout_feedback);
        RelativeLayout aboutUsBtn = (RelativeLayout) leftView.findViewById(R.id.layout_aboutUs);

        // Each profile field is set only when a user is logged in and the value is non-empty;
        // otherwise the layout's own defaults remain.
        if (AccountManager.mUser != null)
            FanxingApplication.imageLoader.displayImage(AccountManager.mUser.getAvatar(), headIcon, FanxingApplication.imageOptions);
        if (null != AccountManager.mUser && !TextUtils.isEmpty(AccountManager.mUser.getName()))
            name.setText(AccountManager.mUser.getName());
        if (AccountManager.mUser != null && !TextUtils.isEmpty(AccountManager.mUser.getBrief()))
            desc.setText(AccountManager.mUser.getBrief());
        // All drawer controls route to this activity's onClick, which dispatches on view id; the
        // settings row is hidden but still wired.
        headIcon.setOnClickListener(this);
        name.setOnClickListener(this);
        desc.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        myStarBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        aboutUsBtn.setOnClickListener(this);
        leftDrawer.addView(leftView);

        // onDrawerSlide moves rightLayout so its left edge sits on the drawer's current right edge
        // and it spans one display width, so the main content slides along with the drawer.
        // Example: with the drawer's right edge at 300 px on a 1080 px wide display, the content
        // is laid out from x=300 to x=1380.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                rightLayout.layout(leftDrawer.getRight(), 0, leftDrawer.getRight() + display.getWidth(), display.getHeight());
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // stars is not loaded yet at this point; the adapter gets the real list later through
        // setStars in starListCallback.
        adapter = new StarListAdapter(stars, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the two-line empty text, 15 characters long counting the newline, and makes its last
     * two characters, the range 13 to 15, both colored and clickable through CreateSpan.
     */
    private void showEmptyHint() {
        String showStr = "您还没有关注任何人\n您可以创建";
        SpannableStringBuilder builder = new SpannableStringBuilder(showStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_1C6888));
        builder.setSpan(colorSpan, showStr.length() - 2, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        noDataText.setMovementMethod(LinkMovementMethod.getInstance());
        CreateSpan createSpan = new CreateSpan();
        builder.setSpan(createSpan, showStr.length() - 2, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataText.setText(builder);
    }

    /**
     * Clickable part of the empty hint: records an analytics event and opens the create screen.
     * updateDrawState only sets the color and does not call the base class, so the link is drawn
     * without the default underline.
     */
    private class CreateSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            MobclickAgent.onEvent(MyCommemorateActivity.this, "chuangjian");
            Intent intent = new Intent(MyCommemorateActivity.this, SettingDeathPerActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_1C6888));
        }
    }

    /**
     * Sets up the vertical ticker: hidden at first, with its text, dwell and animation settings,
     * and a tap handler that opens the detail screen for the star behind the tapped line. The
     * bounds check on pushStars covers taps before any poll has succeeded.
     */
    public void initPush() {
        pushText.setVisibility(View.GONE);
        pushText.setText(15, 25, getResources().getColor(R.color.color_2A2A2A));
        pushText.setTextStillTime(5000);
        pushText.setAnimTime(300);
        pushText.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (pushStars != null && pushStars.size() > position) {
                    MobclickAgent.onEvent(MyCommemorateActivity.this, "dtsjdj");
                    Intent intent = new Intent(MyCommemorateActivity.this, ShowDeathInfoActivity.class);
                    intent.putExtra("starId", pushStars.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs the base handler first, then dispatches on view id; ids not listed here get no
        // extra handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_name:
            case R.id.tv_year:
                // Tapping the name or the brief acts like tapping the avatar: performClick
                // re-enters this method with the avatar's id.
                if (headIcon != null)
                    headIcon.performClick();
                break;
            case R.id.riv_head_icon:
                // Does nothing while no user is logged in.
                if (AccountManager.mUser == null)
                    break;
                Intent intent = new Intent(this, ShowUserInfoActivity.class);
                intent.putExtra("userId", AccountManager.mUser.getId());
                startActivity(intent);
                break;
            case R.id.bt_exit:
                // Clearing these stored values and mUser logs the user out before returning to
                // the login screen.
                SharedPreferences sp = getSharedPreferences("fanxinguser", MODE_PRIVATE);
                // commit writes synchronously, so the cleared values are stored before
                // LoginActivity starts, and finish removes this screen from the back stack.
                sp.edit().clear().commit();
                AccountManager.mUser = null;
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.layout_add:
                startActivity(new Intent(this, SettingDeathPerActivity.class));
                break;
            case R.id.layout_info_set:
                startActivity(new Intent(this, SettingMsgInfoActivity.class));
                break;
            case R.id.layout_my_star:
                startActivity(new Intent(this, MyStarActivity.class));
                break;
            case R.id.layout_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.layout_aboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Pull-to-refresh reuses the same request as onResume; starListCallback stops the spinner
        // on both success and failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataApi.getInstance().getListMyStar(starListCallback);
            }
        });
        // 搜索
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCommemorateActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // 左侧
        myIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gravity.LEFT opens the drawer that holds the inflated profile panel.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // 消息中心
        alertLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCommemorateActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Handles each poll result. If "s" is missing or not "0", the ticker keeps its current state;
     * a missing or empty "d", a null star, a star without messages, a time parse failure or
     * malformed JSON each hide it.
     */
    ReIdCallback pushCallback = new ReIdCallback() {

        @Override
        public void onSuccess(int requestId, String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("s")) {
                    String s = json.getString("s");
                    if (s != null && s.equals("0")) {
                        if (json.has("d")) {
                            String starJson = json.getString("d");
                            if (!TextUtils.isEmpty(starJson)) {
                                Gson gson = new Gson();
                                star = gson.fromJson(starJson, new TypeToken<Star>() {
                                }.getType());
                                if (star == null) {
                                    pushText.setVisibility(View.GONE);
                                    return;
                                }
                                if (star.getMessages() == null || star.getMessages().size() <= 0) {
                                    pushText.setVisibility(View.GONE);
                                    return;
                                }

                                StringBuffer sb = new StringBuffer();
                                // Only the first message is used. The line is the sender, a space,
                                // the time formatted as HH:mm, then a phrase picked by message
                                // type: 1 note, 2 candle, 4 follow, 5 create, 6 unfollow, each
                                // naming the star; any other type leaves just sender and time.
                                ChatMessage message = star.getMessages().get(0);
                                try {
                                    sb.append(message.getSenderName());
                                    sb.append(" ");
                                    sb.append(DateUtils.longToString(message.getTime(), "HH:mm"));
                                    if (message.getMessageType() == 1) { //  留言
                                        sb.append("给 ");
                                        sb.append(star.getName());
                                        sb.append(" 留言");
                                    } else if (message.getMessageType() == 2) { // 点蜡烛
                                        sb.append(" 给 ");
                                        sb.append(star.getName());
                                        sb.append(" 点蜡烛了");
                                    } else if (message.getMessageType() == 4) { // 关注
                                        sb.append("关注了 ");
                                        sb.append(star.getName());
                                        sb.append(" 的纪念");
                                    } else if (message.getMessageType() == 5) { // 创建纪念
                                        sb.append("创建了 ");
                                        sb.append(star.getName());
                                        sb.append(" 的纪念");
                                    } else if (message.getMessageType() == 6) { // 取消关注
                                        sb.append("取消关注了 ");
                                        sb.append(star.getName());
                                        sb.append(" 的纪念");
                                    }
                                    // Lists are created on first use and then cleared, so each
                                    // poll replaces rather than appends, and each successful poll
                                    // leaves exactly one line tied to pushStars.get(0).
                                    if (pushTexts == null)
                                        pushTexts = new ArrayList<>();
                                    if (pushStars == null)
                                        pushStars = new ArrayList<>();

                                    pushStars.clear();
                                    pushStars.add(star);
                                    pushTexts.clear();
                                    pushTexts.add(sb.toString());

                                    pushText.setVisibility(View.VISIBLE);
                                    pushText.setTextList(pushTexts);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    pushText.setVisibility(View.GONE);
                                }
                            } else {
                                pushText.setVisibility(View.GONE);
                            }
                        } else {
                            pushText.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                pushText.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String errorMsg) {
            pushText.setVisibility(View.GONE);
        }
    };

    /**
     * Stops the refresh spinner first, then picks the view state: a non-empty "d" other than "[]"
     * shows the list, an empty "d" or "[]" shows the clickable hint again, and each other outcome
     * shows the gainDataFailure text. Only the branch where "s" is present but not "0" also hides
     * the ticker.
     */
    private ReCallback starListCallback = new ReCallback() {
        @Override
        public void onSuccess(String message) {
            try {
                refreshLayout.setRefreshing(false);
                JSONObject json = new JSONObject(message);
                if (json.has("s")) {
                    String s = json.getString("s");
                    if (s != null && s.equals("0")) {
                        if (json.has("d")) {
                            String starsJson = json.getString("d");
                            if (!TextUtils.isEmpty(starsJson) && !starsJson.equals("[]")) {

                                Gson gson = new Gson();
                                stars = gson.fromJson(starsJson, new TypeToken<List<Star>>() {
                                }.getType());
                                if (stars != null && stars.size() > 0) {
                                    // Reverses the server order before display. Example: a
                                    // response of [A, B, C] is shown as C, B, A.
                                    Collections.reverse(stars);
                                }
                                adapter.setStars(stars);
                                recyclerView.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                // Rebuilt because an earlier failure may have replaced the hint
                                // with plain error text.
                                showEmptyHint();
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.gainDataFailure));
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        pushText.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.gainDataFailure));
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.gainDataFailure));
                }
            } catch (Exception e) {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.gainDataFailure));
            }
        }

        @Override
        public void onFail(String errorMessage) {
            refreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            // On request failure the callback's own message replaces the hint text.
            noDataText.setText(errorMessage);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press shows the hint unless the last hint came less than or exactly 2000 ms ago.
        // Example: a first press at t=10000 shows the hint and stores 10000; a second at 11500 is
        // 1500 ms later, so the app exits; a second at 12500 would be 2500 ms later and only show
        // the hint again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                MyToast.showTextToast(getApplicationContext(), "再按一次就退出了");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // ExitApplication's exit runs first, the analytics agent is told the process is
                // ending, and System.exit(0) then stops the process; returning true consumes the
                // key.
                ExitApplication.getInstance().exit();
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
            return true;
        } else {
            // Keys other than a back press get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
