/*
 * Loads the intent's "url" into a WebView under the intent's "title". The plain WebViewClient
 * keeps link navigation inside this view instead of handing it to another app.
 */
package com.lantera.pusher;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页(如使用教程)
 */
public class Activity_WebView extends BaseActivity_Pusher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setToolBarTitle(getIntent().getStringExtra("title"));
        WebView webView = findView(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
