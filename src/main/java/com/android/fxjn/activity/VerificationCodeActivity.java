/*
 * Shows six one-character boxes for a verification code sent for the phone number passed in the
 * intent, then logs in with that code. On create it requests a code and starts a 60-second
 * countdown, after which the countdown label can be tapped to request a new code. Typing one
 * character in a box moves focus to the next box, and a character in the sixth box joins all six
 * and sends the login request to loginCallback. A six-character clipboard text fills the boxes and
 * so drives the same watchers to the login call. The login reply is parsed and stored, then the
 * user goes to profile setup or the home page.
 */
package com.android.fxjn.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.R;
import com.dorvatia.library.net.api.DataApi;
import com.dorvatia.library.net.callback.ReCallback;
import com.dorvatia.library.util.AccountManager;
import com.dorvatia.library.util.AccountUtil;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class VerificationCodeActivity extends BaseActivity {

    /**
     * Intent extra key for the phone number; the value is reused for every code request and for
     * the login call.
     */
    public final static String PHONE_EXTRA = "phone";
    private ImageView backButton;
    private EditText codeOne, codeTwo, codeThree, codeFour, codeFive, codeSix;
    private TextView countdownView, noCodeView;
    private String phone;
    private ClipboardManager clipboardManager;
    /**
     * Kept so onDestroy can remove exactly the listener that initEvent added.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VerificationCodeActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VerificationCodeActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        phone = getIntent().getStringExtra(PHONE_EXTRA);
        // Order matters: initData and initEvent use the views that initView looks up.
        initView();
        initData();
        initEvent();
        requestid = DataApi.getInstance().registerOrLoginByMobile(phone).id;
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.iv_back);
        codeOne = (EditText) findViewById(R.id.et_one);
        codeTwo = (EditText) findViewById(R.id.et_two);
        codeThree = (EditText) findViewById(R.id.et_three);
        codeFour = (EditText) findViewById(R.id.et_four);
        codeFive = (EditText) findViewById(R.id.et_five);
        codeSix = (EditText) findViewById(R.id.et_six);

        // 设置初始焦点在第一个验证码输入框
        focusedInput = codeOne;
        countdownView = (TextView) findViewById(R.id.tvDaojishi);
        noCodeView = (TextView) findViewById(R.id.tvNoVerCode);
    }

    /**
     * Counts down 60000 ms with 1000 ms ticks; each tick shows whole seconds left, e.g. 42700 ms /
     * 1000 = 42 put before the gainVerifyCode text, and keeps the label unclickable until onFinish
     * turns it into a clickable resend link.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            countdownView.setTextColor(getResources().getColor(R.color.color_878787));
            countdownView.setClickable(false);
            countdownView.setText(millisUntilFinished / 1000 + getResources().getString(R.string.gainVerifyCode));
        }

        @Override
        public void onFinish() {
            countdownView.setTextColor(getResources().getColor(R.color.color_0A5BFF));
            countdownView.setText(getResources().getString(R.string.reSendVerCode));
            countdownView.setClickable(true);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        countdownView.setTextColor(getResources().getColor(R.color.color_878787));
        // The literal 60 matches the timer length so the label reads correctly before the first
        // tick arrives.
        countdownView.setText("60" + getResources().getString(R.string.gainVerifyCode));
        countdownView.setClickable(false);
        countDownTimer.start();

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

        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting runs a full 60 seconds again, and the new request id replaces the
                // previous one.
                countDownTimer.start();
                requestid = DataApi.getInstance().registerOrLoginByMobile(phone).id;
            }
        });

        noCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each box gets its own listener instance, but all of them share the focusedInput field.
        codeOne.setOnClickListener(new FocusClickListener());
        codeTwo.setOnClickListener(new FocusClickListener());
        codeThree.setOnClickListener(new FocusClickListener());
        codeFour.setOnClickListener(new FocusClickListener());
        codeFive.setOnClickListener(new FocusClickListener());
        codeSix.setOnClickListener(new FocusClickListener());


        // The watchers on the first five boxes follow one pattern: once a box holds exactly one
        // character, that box stops being focusable, the next box takes focus and becomes
        // focusedInput. Deleting a character does not move focus back.
        codeOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 1) {
                    codeOne.setFocusable(false);
                    codeTwo.setFocusable(true);
                    codeTwo.requestFocus();
                    focusedInput = codeTwo;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 1) {
                    codeTwo.setFocusable(false);
                    codeThree.setFocusable(true);
                    codeThree.requestFocus();
                    focusedInput = codeThree;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 1) {
                    codeThree.setFocusable(false);
                    codeFour.setFocusable(true);
                    codeFour.requestFocus();
                    focusedInput = codeFour;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 1) {
                    codeFour.setFocusable(false);
                    codeFive.setFocusable(true);
                    codeFive.requestFocus();
                    focusedInput = codeFive;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 1) {
                    codeFive.setFocusable(false);
                    codeSix.setFocusable(true);
                    codeSix.requestFocus();
                    focusedInput = codeSix;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is sent whenever the sixth box reaches one character; the other boxes are
                // not checked, so an empty earlier box gives a code shorter than six, e.g. "12",
                // "", "4", "5", "6", "7" becomes "124567".
                if (s != null && s.length() == 1) {
                    StringBuffer codeStr = new StringBuffer();
                    codeStr.append(codeOne.getText().toString())
                            .append(codeTwo.getText().toString())
                            .append(codeThree.getText().toString())
                            .append(codeFour.getText().toString())
                            .append(codeFive.getText().toString())
                            .append(codeSix.getText().toString());
                    //登录
                    DataApi.getInstance().phoneVerCodeLoginOrRegister(phone, codeStr.toString(), loginCallback);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener added here stays registered until onDestroy removes it.
        clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (clipboardManager == null) return;
                // Checks that a clip exists and has at least one item before reading item 0.
                if(clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    CharSequence charSequence = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    //为了能判断在剪贴板有复制过来内容的时候，再去将数据粘贴到此应用里面。
                    if (charSequence != null && charSequence.length() == 6){
                        char[] code = charSequence.toString().toCharArray();
                        // Index n goes to the nth box, e.g. "739201" puts 7 in the first box and 1
                        // in the sixth.
                        for (int n=0; n < code.length; n++) {
                            if (n == 0) { codeOne.setText("" + code[n]); }
                            else if (n == 1) { codeTwo.setText("" + code[n]); }
                            else if (n == 2) { codeThree.setText("" + code[n]); }
                            else if (n == 3) { codeFour.setText("" + code[n]); }
                            else if (n == 4) { codeFive.setText("" + code[n]); }
                            else if (n == 5) { codeSix.setText("" + code[n]); }
                        }
                    }
                }
            }
        });
    }

    /**
     * Tapping a box other than the focused one takes focusability from the old box and gives focus
     * to the tapped one, so the user can go back and change a character. The cast assumes only
     * EditText views use this listener.
     */
    private class FocusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v != focusedInput) {
                if (focusedInput != null) {
                    focusedInput.setFocusable(false);
                }
                v.setFocusable(true);
                v.requestFocus();
                // Also focusable in touch mode, so later taps on this box keep focus.
                v.setFocusableInTouchMode(true);
                v.findFocus();
                focusedInput = (EditText) v;
            }
        }
    }

    /**
     * Box that holds focus now; set to the first box in initView and moved by the watchers and
     * FocusClickListener.
     */
    private EditText focusedInput;

    /**
     * Reads the login reply as JSON: "s" equal to "0" means success and "d" carries the user data,
     * while any other status shows the "m" text. A reply without "s", or a failing status without
     * "m", shows the generic login failure.
     */
    ReCallback loginCallback = new ReCallback() {
        @Override
        public void onSuccess(String data) {
            try {
                JSONObject object = new JSONObject(data);
                if (object.has("s")) {
                    String status = object.getString("s");
                    // Any status other than "0" is a failure, and the server's "m" text is shown
                    // when present.
                    if (status == null || !status.equals("0")) {
                        onFail(object.has("m") ? object.getString("m") : "登陆失败请重新登陆");
                        return;
                    }
                    if (object.has("d")) {
                        String userData = object.getString("d");
                        if (!TextUtils.isEmpty(userData)) {
                            AccountUtil.handleUserInfo(userData);
                            // stage为1时跳转至用户信息填写页面，否则进入首页
                            if (AccountManager.mUser != null && AccountManager.mUser.getStage() == 1) {
                                Intent intent = new Intent(VerificationCodeActivity.this, SettingUserInfoActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen, so Back does not return to code
                                // entry after login.
                                finish();
                            } else {
                                HomePageActivity.start(VerificationCodeActivity.this);
                                finish();
                            }
                        } else {
                            onFail("登陆失败请重新登陆");
                        }
                    } else {
                        onFail("登陆失败请重新登陆");
                    }
                } else {
                    onFail("登陆失败请重新登陆");
                }
            } catch (Exception e) {
                // Bad JSON and any exception while handling the user data both end in the generic
                // failure toast.
                onFail("登陆失败请重新登陆");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String msg) {
            // Each failure path in onSuccess ends here, so every failure shows one toast.
            MyToast.showTextToast(VerificationCodeActivity.this, msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops pending ticks so they no longer update the label after the screen is
        // gone.
        if ( countDownTimer != null ) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removing the listener stops clipboard changes from writing into the boxes after destroy.
        if (clipboardManager != null){ clipboardManager.removePrimaryClipChangedListener(clipListener); clipboardManager = null;}
    }
}
