/*
 * Shows a full-screen popup over the activity's content view, containing a WebView that loads the
 * given payment URL. Links with an http or https scheme stay in the WebView. Any other scheme is
 * handed to the system as an ACTION_VIEW intent. The close button dismisses the popup. The single
 * lazily created instance holds no state, and each show builds a new popup and WebView.
 */
package com.bg.sdk.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.common.web.BGWebHelper;

/**
 * 支付宝 H5 支付页：网页弹窗内加载，alipays:// 等协议交给支付宝打开
 */
public class BGZFBPopWin {

    private static BGZFBPopWin instance = null;

    private BGZFBPopWin() {
    }

    public static BGZFBPopWin getInstance() {
        if (instance == null) {
            instance = new BGZFBPopWin();
        }
        return instance;
    }

    public void show(final Activity activity, String url) {
        View popView = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_zfb_pay_view"), null);
        final BGPopWindow popWindow = new BGPopWindow(activity, popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The activity's content frame, used here only as the anchor for showAtLocation.
        View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The popup is shown before the WebView is set up, and the page loads after that.
        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        WebView webView = popView.findViewById(BGUIHelper.ID("bg_webview"));
        BGWebHelper.setUpWebConfig(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) 在页面内加载，其它协议（alipays:// 等）交给系统打开
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // If no installed app handles the scheme, startActivity throws. The error is
                // logged and a toast asks the user to install the payment app, while the popup
                // stays open.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    BGLog.e(e.toString());
                    BGLog.toast("请安装支付宝");
                }
                // Returning true stops the WebView from trying to load the non-http URL itself.
                return true;
            }
        });
        webView.loadUrl(url);

        View closeView = popView.findViewById(BGUIHelper.ID("bg_btn_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing discards this popup. A later show call builds a fresh one.
                popWindow.closePopWin();
            }
        });
    }
}
