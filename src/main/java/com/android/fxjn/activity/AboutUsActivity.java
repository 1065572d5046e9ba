/*
 * Fills the about screen with the app label read from the package manager and the installed
 * version name, and closes it when the back view is tapped.
 */
package com.android.fxjn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.fxjn.R;
import com.dorvatia.library.util.Util;

/**
 * 关于我们: the app name and its installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        pageName = "AboutUsActivity";
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // A null version name shows as just "版本 ", so the label never reads "null".
        String version = Util.getVersionName(this);
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + (version == null ? "" : version));
    }

    @Override
    protected void initEvent() {
        // The activity is its own listener, and onClick below only reacts to this one view.
        findViewById(R.id.tv_about_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_about_back) {
            finish();
        }
    }
}
