/*
 * Opens the URL passed in the "url" extra in a full-screen WebView, with a back button that closes
 * the screen. JavaScript, wide viewport and overview mode are on, file access is off, and cache
 * and history are cleared before the page loads. Link taps load in the same WebView through
 * WebPageClient.
 */
package com.android.fxjn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.fxjn.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页
 */

public class WebActivity extends BaseActivity {

    private ImageView backButton;
    private WebView webView;
    private String url;
    /**
     * Key for the URL extra; without it url stays null when passed to loadUrl.
     */
    public final static String URL_EXTRA = "url";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WebActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        url = getIntent().getStringExtra(URL_EXTRA);

        backButton = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebPageClient());
        settings.setUseWideViewPort(true);
        // Clearing before the first load means the page is not served from earlier cached content
        // and back history starts empty.
        webView.clearCache(true);
        webView.clearHistory();
        settings.setBlockNetworkImage(false);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.loadUrl(url);

    }

    /**
     * Loading the URL in the given view and returning true keeps each link tap inside this WebView
     * and does not pass it to another app.
     */
    public class WebPageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
}
