package com.android.fxjn.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dorvatia.library.ExitApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Common base of the app's screens: registers with ExitApplication, owns one progress dialog and
 * the fields the memorial create/edit screens pass along. Subclasses call initView, initData and
 * initEvent themselves after setContentView.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected ProgressDialog pd;
    protected int requestid;
    /** Page name logged on resume/pause when a subclass sets it. */
    protected String pageName;

    protected String deathName;
    protected String leaveDate;
    protected String birthDate;
    protected String filePath;
    protected String brief;
    protected String fuwuImagePath;
    protected long starId;
    protected ArrayList<String> albums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    protected void onDestroy() {
        disProgressDialog();
        // removeActivity also calls finish(), so only a finishing screen is taken out.
        if (isFinishing()) {
            ExitApplication.getInstance().removeActivity(this);
        }
        super.onDestroy();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the one progress dialog of this screen with the given text; repeated calls reuse it.
     */
    public void showProgressDialog(String msg) {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
        }
        pd.setMessage(msg);
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    public void disProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
