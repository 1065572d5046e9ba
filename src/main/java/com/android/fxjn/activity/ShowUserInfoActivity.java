/*
 * Shows a user's avatar, name and brief and offers one action button. The user id comes from the
 * intent; when it matches AccountManager.mUser the data are read locally and the button opens
 * SettingUserInfoActivity in edit mode. Otherwise the profile is fetched with getUserDetail and
 * the button opens SendMsgActivity for that user.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.FanxingApplication;
import com.android.fxjn.R;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.callback.ReIdCallback;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.Util;
import com.dorvatia.library.widget.MyToast;
import com.dorvatia.library.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 查看用户信息
 **/
public class ShowUserInfoActivity extends BaseActivity {
    /**
     * Intent extra key holding the user id as a long; -1 marks it absent.
     */
    public static final String EXTRA_USER_ID = "userId";
    ImageView backButton;
    RoundImageView headIcon;
    TextView nameText;
    TextView briefText;
    Button sendMsgButton;
    /**
     * Set in initData and read by the button listener to choose between editing and messaging.
     */
    private boolean isSelf;
    /**
     * Compared with AccountManager.mUser.getId() to decide whether the profile is the signed-in
     * user's own.
     */
    private long userId;


    /**
     * Fills the views from the "d" object of a successful reply, where "s" equals "0"; each of
     * name, avatar and brief is shown only when its key exists and is hidden otherwise. Other
     * statuses and parse errors change nothing.
     */
    ReIdCallback detailCallback = new ReIdCallback() {

        @Override
        public void onFail(String errorMsg) {
            MyToast.showTextToast(ShowUserInfoActivity.this, errorMsg);
        }

        @Override
        public void onSuccess(int flag, String result) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.has("s")) {
                    String code = object.getString("s");
                    if (code != null && code.equals("0")) {
                        if (object.has("d")) {
                            String data = object.getString("d");
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject objectData = new JSONObject(data);
                                if (objectData != null && objectData.has("name")) {
                                    nameText.setVisibility(View.VISIBLE);
                                    nameText.setText(Util.getString(objectData.getString("name")));
                                } else {
                                    nameText.setVisibility(View.GONE);
                                }

                                if (objectData != null && objectData.has("avatar")) {
                                    headIcon.setVisibility(View.VISIBLE);
                                    FanxingApplication.imageLoader.displayImage(Util.getString(objectData.getString("avatar")), headIcon, FanxingApplication.displayOptions);
                                } else {
                                    headIcon.setVisibility(View.GONE);
                                }

                                if (objectData != null && objectData.has("brief")) {
                                    briefText.setVisibility(View.VISIBLE);
                                    briefText.setText(Util.getString(objectData.getString("brief")));
                                } else {
                                    briefText.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShowUserInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowUserInfoActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_info_acrivity);
        // A missing extra reads as -1, so the screen closes with a toast before any view setup.
        userId = getIntent().getLongExtra(ShowUserInfoActivity.EXTRA_USER_ID, -1l);
        if (userId == -1l) {
            MyToast.showTextToast(this, "用户不存在");
            finish();
        } else {
            initView();
            initData();
            initEvent();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.iv_back);
        headIcon = (RoundImageView) findViewById(R.id.rv_head_icon);
        nameText = (TextView) findViewById(R.id.tvUserName);
        briefText = (TextView) findViewById(R.id.tvUserBrief);
        sendMsgButton = (Button) findViewById(R.id.bt_send_msg);
    }

    @Override
    protected void initData() {
        super.initData();
        headIcon.setType(0);
        // Own profile: nothing is fetched, and the views are filled from the stored user as it was
        // when this screen opened.
        if (AccountManager.mUser != null && userId == AccountManager.mUser.getId()) {
            isSelf = true;
            FanxingApplication.imageLoader.displayImage(AccountManager.mUser.getAvatar(), headIcon, FanxingApplication.displayOptions);
            if (AccountManager.mUser != null && AccountManager.mUser.getName() != null) {
                nameText.setText(AccountManager.mUser.getName());
            }
            if (AccountManager.mUser != null && AccountManager.mUser.getBrief() != null) {
                briefText.setText(AccountManager.mUser.getBrief());
            }
            sendMsgButton.setText(getResources().getString(R.string.editInfo));
        } else {
            isSelf = false;
            sendMsgButton.setText(getResources().getString(R.string.sendMsg));
            // Other users load asynchronously, and detailCallback fills the views when the reply
            // arrives.
            DataApi.getInstance().getUserDetail(userId, detailCallback);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendMsgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSelf) {// 编辑个人信息
                    Intent intent = new Intent(ShowUserInfoActivity.this,
                            SettingUserInfoActivity.class);
                    // "1" puts SettingUserInfoActivity into edit mode.
                    intent.putExtra(SettingUserInfoActivity.EXTRA_FROM, "1");
                    startActivity(intent);
                } else {// 发送消息
                    Intent intent = new Intent(ShowUserInfoActivity.this,
                            SendMsgActivity.class);
                    // senderName is read from nameText at tap time, so its value depends on
                    // whether the detail reply has already arrived.
                    intent.putExtra("senderName", nameText.getText()
                            .toString());
                    intent.putExtra("receiverId", userId);
                    startActivity(intent);
                }
            }
        });
    }
}
