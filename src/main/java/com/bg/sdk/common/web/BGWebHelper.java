/*
 * Configures a WebView in one call. It turns on JavaScript and DOM storage and sets a default
 * WebViewClient so links load inside the view. It also exposes a BGJsInterface to page scripts
 * under its INTERFACE_NAME.
 */
package com.bg.sdk.common.web;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 配置：开启 JS 与 DOM 存储，页面内打开链接，并挂上 JS 桥
 */
public class BGWebHelper {

    public static void setUpWebConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new BGJsInterface(webView), BGJsInterface.INTERFACE_NAME);
    }
}
