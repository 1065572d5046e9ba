/*
 * Reads the WeChat reply from the launching intent, forwards its errCode to ShowDeathInfoActivity,
 * and finishes itself.
 */
package com.android.fxjn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.fxjn.activity.ShowDeathInfoActivity;
import com.android.fxjn.util.WxPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把 errCode 作为 "wxCode" 交回 ShowDeathInfoActivity（0 为支付成功）后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish follows handleIntent, so this screen closes as soon as the intent has been handed
        // on.
        WXAPIFactory.createWXAPI(this, WxPayUtil.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(this, ShowDeathInfoActivity.class);
        intent.putExtra("wxCode", resp.errCode);
        // CLEAR_TOP with SINGLE_TOP reuses a running ShowDeathInfoActivity, which gets "wxCode" in
        // onNewIntent, and removes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
