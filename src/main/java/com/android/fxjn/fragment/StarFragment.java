/*
 * Shows the signed-in user's followed stars in a pull-to-refresh list, a clickable empty-state
 * hint when there are none, and a vertical banner that cycles the latest global activity. initView
 * starts an app-update check and binds the views; initData then builds the adapter on those views,
 * so initView has to run first. onResume, pull-to-refresh and refreshStarList all request the list
 * through the shared starListCallback, which feeds starAdapter or the empty/error text.
 * startPushScroll starts a Timer that asks pushHandler every 3000 ms to fetch the latest candle;
 * latestCandleCallback turns it into one line of text held in pushMessages, with its star at the
 * same index in pushStars. onPause cancels that timer.
 */
package com.android.fxjn.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fxjn.R;
import com.android.fxjn.activity.AboutUsActivity;
import com.android.fxjn.activity.FeedbackActivity;
import com.android.fxjn.activity.LoginActivity;
import com.android.fxjn.activity.MyStarActivity;
import com.android.fxjn.activity.SettingDeathPerActivity;
import com.android.fxjn.activity.SettingMsgInfoActivity;
import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.activity.ShowUserInfoActivity;
import com.android.fxjn.adpter.StarListAdapter;
import com.android.fxjn.fragment.base.BaseFragment;
import com.dorvatia.library.datepick.util.DateUtils;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.bean.ChatMessage;
import com.dorvatia.library.net.bean.Star;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.JsonConvertor;
import com.dorvatia.library.util.Util;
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

public class StarFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Created in startPushScroll and cancelled in onPause; a cancelled Timer cannot take new
     * tasks, so each startPushScroll call builds a fresh one.
     */
    Timer pushTimer;

    // 新消息推送
    private VerticalTextview pushTextView;
    // 新消息
    private View newInfoButton;
    /**
     * Target that clicks on tv_name and tv_year forward to in onClick; those clicks do nothing
     * while this is null.
     */
    RoundImageView headIcon;
    // 列表刷新控件
    private SwipeRefreshLayout refreshLayout;
    // 布局
    private RelativeLayout rightLayout;
    private LinearLayout leftDrawerLayout;
    // 列表
    private RecyclerView starRecyclerView;

    // 无数据
    private TextView noDataText;
    // 列表adapter
    private StarListAdapter starAdapter;
    // 繁星
    private List<Star> stars;
    // 推送信息
    private ArrayList<String> pushMessages;
    /**
     * Kept parallel to pushMessages: the banner line at position i belongs to the star at index i,
     * which is how a banner item click finds the star to open.
     */
    private ArrayList<Star> pushStars;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments in the code shown.
     */
    public static StarFragment newInstance() {
        Bundle args = new Bundle();
        StarFragment fragment = new StarFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star;
    }


    /**
     * Starts the update check before binding views; the check's callback only builds a dialog, so
     * it does not depend on the views found below.
     */
    @Override
    protected void initView(View view) {

        // 版本更新
        DataApi.getInstance().getAppUpdate(new ReIdCallback() {
            @Override
            public void onSuccess(int id, String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject
                                (result);
                        // The response must carry "s" equal to "0" and a non-empty "d" object
                        // before any update is offered; otherwise nothing is shown.
                        if (jsonObject.has("s")) {
                            String resultFlag = jsonObject.getString("s");
                            if (resultFlag != null && resultFlag.equals("0")) {
                                String updateJson = jsonObject.has("d") ? jsonObject.getString("d") : null;
                                if (!TextUtils.isEmpty(updateJson)) {
                                    Log.i("TAG", "userStr---------" + updateJson);
                                    Map<String, Object> map = JsonConvertor.getMap
                                            (updateJson);
                                    String downUrl = null;
                                    if (map != null && map
                                            .containsKey("type")) {
                                        Util.getString
                                                (map.get("type"));
                                    }
                                    if (map != null && map
                                            .containsKey("url")) {
                                        downUrl = Util.getString
                                                (map.get
                                                        ("url"));
                                    }


                                    // The prompt appears only when "d" has a non-empty "url"; a
                                    // response without one is treated as no update.
                                    if (!TextUtils.isEmpty(downUrl)) {

                                        final String url = downUrl;
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(
                                                getActivity());
                                        dialog.create();
                                        dialog.setTitle("有最新版是否要更新？");
                                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void
                                            onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.setPositiveButton("确定", new DialogInterface
                                                .OnClickListener() {
                                            @Override
                                            public void
                                            onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(url));
                                                // Hands the download address to whatever app handles
                                                // ACTION_VIEW for it, usually a browser.
                                                startActivity(intent);
                                            }
                                        });

                                        dialog.show();
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });

        leftDrawerLayout = (LinearLayout) view.findViewById(R.id.left_drawer);

        rightLayout = (RelativeLayout) view.findViewById(R.id.layout_right);

        newInfoButton = view.findViewById(R.id.bt_newInfo);
        pushTextView = (VerticalTextview) view.findViewById(R.id.tv_push);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        starRecyclerView = (RecyclerView) view.findViewById(R.id.rv_com_view);
        // A pull reloads the list with the same callback, which is also what turns the spinner off
        // again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataApi.getInstance().getListMyStar(starListCallback);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from an activity started here shows the
        // current list without a manual pull.
        DataApi.getInstance().getListMyStar(starListCallback);
        MobclickAgent.onPageStart("MyCommemorateActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCommemorateActivity");
        // The timer only exists after startPushScroll has run, so a pause before that must skip
        // the cancel.
        if (null != pushTimer) {
            pushTimer.cancel();
        }
    }

    /**
     * The hint text has 17 characters, so both spans cover indices 13 to 17: the last four
     * characters, which link to creating a star. They get a colour span and a CreateStarSpan.
     */
    private void showEmptyHint() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("您还未添加关注繁星，您可以创建繁星");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .color_1C6888)), "您还未添加关注繁星，您可以创建繁星".length() - 4, "您还未添加关注繁星，您可以创建繁星"
                .length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the create link would not respond.
        noDataText.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder.setSpan(new CreateStarSpan(), "您还未添加关注繁星，您可以创建繁星"
                .length()
                - 4, "您还未添加关注繁星，您可以创建繁星".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noDataText.setText(spannableStringBuilder);
    }

    //显示Star列表的callback
    private ReCallback starListCallback = new ReCallback() {
        @Override
        public void onSuccess(String result) {

            try {
                // Stopping the spinner before parsing means it stops on every success path,
                // including the ones that throw.
                refreshLayout.setRefreshing(false);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("s")) {
                    String resultFlag = jsonObject.getString("s");
                    if (resultFlag != null && resultFlag.equals("0")) {
                        if (jsonObject.has("d")) {
                            String starsJson = jsonObject.getString("d");
                            // A missing or empty array is an empty list rather than an error, so
                            // the user gets the create-star hint instead of the failure text.
                            if (TextUtils.isEmpty(starsJson) || starsJson.equals("[]")) {
                                starRecyclerView.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                showEmptyHint();
                                return;
                            }
                            Gson gson = new Gson();
                            stars = gson.fromJson(starsJson, new TypeToken<List<Star>>() {
                            }.getType());
                            if (stars != null && stars.size() > 0) {
                                // Reverses the server's order, so the last star in the response is
                                // shown first; for a response [A, B, C] the list reads C, B, A.
                                Collections.reverse(stars);
                            }
                            // Relies on starAdapter having been built in initData; if it is still
                            // null, the exception lands in the catch below and the failure text is
                            // shown.
                            starAdapter.setStars(stars);
                            starRecyclerView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        } else {
                            starRecyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(getString(R.string.gainDataFailure));
                        }
                    } else {
                        starRecyclerView.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(getString(R.string.gainDataFailure));
                    }
                } else {
                    starRecyclerView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.gainDataFailure));
                }
            } catch (Exception e) {
                starRecyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.gainDataFailure));
            }

        }

        @Override
        public void onFail(String exceptionMsg) {
            // Here the message from the request layer is shown directly as the empty-state text,
            // not the generic failure string.
            refreshLayout.setRefreshing(false);
            starRecyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(exceptionMsg);
        }
    };

    /**
     * The banner stays hidden until latestCandleCallback has a line to show and makes it visible.
     */
    public void startPushScroll() {
        pushTextView.setVisibility(View.GONE);
        pushTextView.setText(15, 25, getResources().getColor(R.color.color_2A2A2A));//设置属性
        pushTextView.setTextStillTime(5000);//设置停留时长间隔
        pushTextView.setAnimTime(300);//设置进入和退出的时间间隔
        pushTextView.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list can be replaced between the banner drawing an item and the click, so
                // the position is checked before it is used.
                if (pushStars != null && pushStars.size() > position) {
                    MobclickAgent.onEvent(getActivity(), "dtsjdj");
                    Intent intent = new Intent(getActivity(), ShowDeathInfoActivity.class);
                    intent.putExtra("starId", pushStars.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        // TimerTask.run executes on the Timer's own thread, so it only posts a message;
        // pushHandler then starts the request on the thread whose looper it was created with.
        pushTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                pushHandler.sendEmptyMessage(0);

            }

        };
        // A delay of 0 fetches the first update at once, then every 3000 ms until onPause cancels
        // the timer.
        pushTimer.schedule(task, 0, 3000);
        pushTextView.startAutoScroll();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The name and the year act as extra click targets for the head icon.
            case R.id.tv_name:
                if (headIcon != null) {
                    headIcon.performClick();
                }
                break;
            case R.id.tv_year:

                if (headIcon != null) {
                    headIcon.performClick();
                }
                break;
            // Does nothing while no user is logged in.
            case R.id.riv_head_icon:
                // Does nothing while no user is logged in.
                if (null == AccountManager.mUser) {
                    break;
                }
                Intent intent = new Intent(getActivity(), ShowUserInfoActivity.class);
                intent.putExtra("userId", AccountManager.mUser.getId());
                startActivity(intent);
                break;
            // Logs out by clearing the stored account preferences and the in-memory user, then
            // opens the login screen and closes the host activity. commit writes synchronously, so
            // the data is already cleared when login starts.
            case R.id.bt_exit:
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("fanxinguser", Context.MODE_PRIVATE);
                sharedPreferences.edit().clear().commit();
                AccountManager.mUser = null;

                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();

                break;
            case R.id.layout_add:
                startActivity(new Intent(getActivity(), SettingDeathPerActivity.class));
                break;
            case R.id.layout_info_set:
                startActivity(new Intent(getActivity(), SettingMsgInfoActivity.class));
                break;
            case R.id.layout_my_star:
                startActivity(new Intent(getActivity(), MyStarActivity.class));
                break;
            case R.id.layout_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;

            case R.id.layout_aboutUs:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Overrides updateDrawState without calling super, so the link gets the theme colour but not
     * the default underline.
     */
    private class CreateStarSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            MobclickAgent.onEvent(getActivity(), "chuangjian");
            Intent intent = new Intent(getActivity(), SettingDeathPerActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_1C6888));
        }
    }

    /**
     * Each message, whatever its what value, triggers one fetch of the latest global candle.
     */
    Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DataApi.getInstance().getLastCandleGlobal(latestCandleCallback);

        }
    };

    /**
     * The star parsed from the most recent banner update; it is replaced on each successful
     * response.
     */
    Star currentStar = null;
    ReIdCallback latestCandleCallback = new ReIdCallback() {

        // Reads only the first message of the returned star. It builds "sender HH:mm" followed by
        // an action phrase chosen by message type: 1 left a message, 2 lit a candle, 4 followed, 5
        // created, 6 unfollowed. For sender "A" at 14:05 with type 2 and star "B" it yields "A
        // 14:05 给 B 点蜡烛了". Any other type leaves just the sender and time.
        @Override
        public void onSuccess(int id, String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("s")) {
                    String resultFlag = jsonObject.getString("s");
                    if (resultFlag != null && resultFlag.equals("0")) {
                        if (jsonObject.has("d")) {
                            // 数字“0”代表正确的结果
                            String starJson = jsonObject.getString("d");
                            if (!TextUtils.isEmpty(starJson)) {
                                Gson gson = new Gson();
                                currentStar = gson.fromJson(starJson, new TypeToken<Star>() {
                                }.getType());

                                if (null != currentStar && null != currentStar.getMessages() && currentStar
                                        .getMessages().size() > 0) {
                                    StringBuffer sb = new StringBuffer();
                                    ChatMessage message = currentStar.getMessages().get(0);


                                    try {
                                        sb.append(message.getSenderName());
                                        sb.append(" ");
                                        sb.append(DateUtils.longToString(message.getTime(), "HH:mm"));
                                        if (message.getMessageType() == 1) {
                                            sb.append("给 ");
                                            sb.append(currentStar.getName());
                                            sb.append(" 留言");
                                        } else if (message.getMessageType() == 2) {
                                            sb.append(" 给 ");
                                            sb.append(currentStar.getName());
                                            sb.append(" 点蜡烛了");
                                        } else if (message.getMessageType() == 4) {

                                            sb.append("关注了 ");
                                            sb.append(currentStar.getName());
                                            sb.append(" 的纪念");

                                        } else if (message.getMessageType() == 5) {
                                            sb.append("创建了 ");
                                            sb.append(currentStar.getName());
                                            sb.append(" 的纪念");
                                        } else if (message.getMessageType() == 6) {
                                            sb.append("取消关注了 ");
                                            sb.append(currentStar.getName());
                                            sb.append(" 的纪念");
                                        }


                                        // Both lists are created lazily on the first successful
                                        // update, so they stay null until the banner has had data.
                                        if (null == pushMessages) {
                                            pushMessages = new ArrayList<>();
                                        }
                                        if (null == pushStars) {
                                            pushStars = new ArrayList<Star>();
                                        }
                                        // Clearing both lists means the banner holds only the
                                        // newest entry, and index 0 in each stays paired for item
                                        // clicks.
                                        pushStars.clear();
                                        pushStars.add(currentStar);
                                        pushMessages.clear();
                                        pushMessages.add(sb.toString());
                                        pushTextView.setVisibility(View.VISIBLE);
                                        pushTextView.setTextList(pushMessages);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Failures are ignored, so the banner keeps showing the last successful entry until the
        // next timer tick.
        @Override
        public void onFail(String errorMsg) {

        }
    };

    /**
     * Shows the hint text before any data arrives. The adapter is built with stars, which is null
     * at this point, and later gets the real list through setStars.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showEmptyHint();

        starRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        starAdapter = new StarListAdapter(stars, getActivity());
        starRecyclerView.setAdapter(starAdapter);
    }

    /**
     * Public entry point for other screens to reload the list, using the same path as onResume.
     */
    public void refreshStarList() {
        DataApi.getInstance().getListMyStar(starListCallback);
    }


}
