/*
 * Wraps one WebView created on demand. createUI builds it at full size with the shared web
 * settings, loadUrl and getView act on it, and onDestroy detaches and destroys it. createUI must
 * be called before loadUrl, because the field is null until then.
 */
package com.bg.sdk.usercenter.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bg.sdk.common.web.BGWebHelper;

/**
 * 用户中心导航中的一个网页界面
 */
public class BGItemUI {

    private Activity activity;
    private WebView mWebView;

    public BGItemUI(Activity activity) {
        this.activity = activity;
    }

    public View createUI() {
        mWebView = new WebView(activity);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BGWebHelper.setUpWebConfig(mWebView);
        return mWebView;
    }

    public View getView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * 停止加载，从父视图移除并销毁 WebView
     */
    public void onDestroy() {
        if (mWebView == null) {
            return;
        }
        mWebView.stopLoading();
        // The WebView is removed from its parent before destroy, so the container no longer holds
        // it.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
        // Cleared so that a second onDestroy returns early. getView returns null afterwards.
        mWebView = null;
    }
}
