/*
 * Loads the url from the "detail_url" extra into a WebView and copies each page title reported by
 * the chrome client into the title bar.
 */
package com.symezo.subjectwyc.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symezo.subjectwyc.R;
import com.symezo.subjectwyc.ui.base.BaseActivity;
import com.symezo.subjectwyc.ui.widget.titlebar.CommonTitleBar;

/**
 * 网页：显示 "detail_url"（随应用发布的协议页或在线隐私政策），标题取网页标题
 */
public class WebPageActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private WebView webView;

    @Override
    protected void initArguments() {
        setContentView(R.layout.activity_web_page);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initListeners() {
        // 链接在本页内打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Fires for every page loaded, including links followed inside the view, so the
                // title follows navigation.
                titleBar.setTitle(title);
            }
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("detail_url"));
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView to release its resources when the screen closes; nothing uses it
        // afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
