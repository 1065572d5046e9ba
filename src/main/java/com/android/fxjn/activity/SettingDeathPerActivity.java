/*
 * Asks for a name, blocks the next step while the field is empty, and then routes on the "from"
 * extra. onCreate keeps the incoming extras in fields, some inherited from BaseActivity, and calls
 * initView, initData and initEvent in that order so the views exist before they are filled or
 * given listeners. For "1" or "2" the field is prefilled with the received name, and next sends
 * the edited name with every stored extra to SettingDeathInfoActivity. Otherwise next opens
 * SettingDeathDateActivity with only the name.
 */
package com.android.fxjn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.fxjn.R;
import com.dorvatia.library.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

public class SettingDeathPerActivity extends BaseActivity {

    private ImageView backView;
    private ImageView nextView;
    private EditText nameEdit;
    /**
     * Location, route key and icon path from the launching Intent. They are only passed on, and
     * only on the edit path.
     */
    private String province;
    private String city;
    private String from;
    private String deathIconPath;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SettingDeathPerActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingDeathPerActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_death_per);
        // A missing starId becomes -1. It is forwarded as it is, without any check.
        starId = getIntent().getLongExtra("starId", -1);
        deathName = getIntent().getStringExtra("name");
        leaveDate = getIntent().getStringExtra("leaveDate");
        birthDate = getIntent().getStringExtra("birthDate");
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        from = getIntent().getStringExtra("from");
        deathIconPath = getIntent().getStringExtra("deathIcon");
        albums = getIntent().getStringArrayListExtra("albun");
        brief = getIntent().getStringExtra("brief");
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        backView = (ImageView) findViewById(R.id.iv_back);
        nextView = (ImageView) findViewById(R.id.iv_next);
        nameEdit = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void initData() {
        super.initData();
        // The name is prefilled only on the edit path. On any other path the field starts with
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("1") || from.equals("2")) {
                nameEdit.setText(deathName);
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty does not trim, so a name made only of spaces passes this
                // check.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    MyToast.showTextToast(SettingDeathPerActivity.this, getString(R.string.deathNameNoNull));
                } else {
                    if (!TextUtils.isEmpty(from)) {
                        if (from.equals("1") || from.equals("2")) {
                            Intent intent = new Intent(SettingDeathPerActivity.this, SettingDeathInfoActivity.class);
                            // The name is read from the field and not from deathName, so an edit
                            // made on this screen replaces the received name.
                            intent.putExtra("name", nameEdit.getText().toString());
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            if (!TextUtils.isEmpty(birthDate)) {
                                intent.putExtra("birthDate", birthDate);
                            }
                            if (!TextUtils.isEmpty(leaveDate)) {
                                intent.putExtra("leaveDate", leaveDate);
                            }
                            // The inherited filePath goes under "deathIcon" only when it is
                            // non-empty. The received icon path always travels as
                            // "fuDeathIconPath".
                            if (!TextUtils.isEmpty(filePath)) {
                                intent.putExtra("deathIcon", filePath);
                            }
                            intent.putExtra("fuDeathIconPath", deathIconPath);
                            intent.putExtra("from", from);
                            intent.putExtra("starId", starId);
                            intent.putStringArrayListExtra("albun", albums);
                            intent.putExtra("brief", brief);
                            startActivity(intent);
                        } else {
                            // When from is neither "1" nor "2", and when it is absent, the next
                            // screen gets just the name. Any location or dates received here are
                            // dropped.
                            Intent intent = new Intent(SettingDeathPerActivity.this, SettingDeathDateActivity.class);
                            intent.putExtra("name", nameEdit.getText().toString());
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(SettingDeathPerActivity.this, SettingDeathDateActivity.class);
                        intent.putExtra("name", nameEdit.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        });
    }

}
