/*
 * First step of signing up or logging in by phone. Each edit of the phone field is checked with
 * Util.isRightPhoneAndPwd, and the Next button is styled as enabled or disabled to match. A click
 * that passes the same check opens VerificationCodeActivity with the number in the "phone" extra.
 * initData also appends the agreement string, making its last four characters a coloured link that
 * opens WebActivity with a "url" extra. onCreate runs initView first, because initData and
 * initEvent both use the views it finds.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fxjn.R;
import com.dorvatia.library.util.Util;
import com.umeng.analytics.MobclickAgent;

public class PhoneResgisterOrLoginActivity extends BaseActivity {
    private ImageView backButton;
    private EditText phoneInput;
    private TextView agreementText;
    private Button nextButton;

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhoneResgisterOrLoginActivity");
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhoneResgisterOrLoginActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_resgister_or_login);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = findViewById(R.id.iv_back);
        phoneInput = findViewById(R.id.et_phone);
        agreementText = findViewById(R.id.tvAggree);
        nextButton = findViewById(R.id.bt_next);
    }

    @Override
    protected void initData() {
        super.initData();
        // The span offsets below count from the end of this string, so it must be at least four
        // characters long, or setSpan gets a negative start.
        String query = getResources().getString(R.string.aggreefxjnaggree);
        // 需要设置点击事件跳转的文字
        SpannableString spannableString = new SpannableString(query);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PhoneResgisterOrLoginActivity.this,WebActivity.class);
                intent.putExtra("url","https://agreement.example/docs/user-agreement/");
                startActivity(intent);
            }
        };
        // The clickable range is the last four characters. Example: for a 20-character string,
        // characters 16 to 20 become the link.
        spannableString.setSpan(clickSpan, query.length() - 4, query.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件，及起始位置。
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0A5BFF)), query.length() - 4, query.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append adds the span string after any text the TextView already has from the layout,
        // instead of replacing it.
        agreementText.append(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // The phone field starts empty, so the button starts in the disabled style.
        disableNextButton();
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
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on each edit, so the button style follows the current text, including
                // deletions back to empty.
                if(!TextUtils.isEmpty(charSequence) && Util.isRightPhoneAndPwd(charSequence.toString())) {
                    enableNextButton();
                } else {
                    disableNextButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // setOnClickListener makes the button clickable again after initData disabled it, so it
        // can be tapped before any edit.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is checked again on click, because the button can be tapped while it
                // only looks disabled.
                if(!TextUtils.isEmpty(phoneInput.getText().toString()) && Util.isRightPhoneAndPwd(phoneInput.getText().toString())) {
                    Intent intent = new Intent(PhoneResgisterOrLoginActivity.this,VerificationCodeActivity.class);
                    intent.putExtra("phone",phoneInput.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Style and clickability change together; disableNextButton reverses all three settings.
     */
    private void enableNextButton() {
        nextButton.setClickable(true);
        nextButton.setTextColor(getResources().getColor(R.color.color_207B9A));
        nextButton.setBackgroundResource(R.drawable.bt_next_style_select);
    }

    private void disableNextButton() {
        nextButton.setTextColor(getResources().getColor(R.color.color_818181));
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.bt_next_style);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
