/*
 * Shows and hides a single loading popup over the main activity from any thread by posting both
 * actions to a main-thread handler. The static popWindow is touched only inside those posted
 * runnables. Show and dismiss therefore run in call order, and a show while the popup is visible
 * does nothing.
 */
package com.bg.sdk.common.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;

/**
 * 网络请求加载框，可在任意线程调用
 */
public class BGLoading {

    /**
     * Bound to the main looper so the posted work runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static BGPopWindow popWindow = null;

    public static void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable executes, not when show is called.
                if (BGSDK.disableLoading) {
                    return;
                }
                Activity activity = BGSession.getMainActivity();
                if (activity == null) {
                    return;
                }
                // Only one loading popup at a time; repeated show calls are ignored while it is
                // visible.
                if (popWindow != null && popWindow.isShowing()) {
                    return;
                }
                try {
                    View view = LayoutInflater.from(activity).inflate(BGUIHelper.layoutID("biguo_loading_view"), null);
                    // Uses the five-argument constructor, which leaves dimming off, and focusable
                    // false.
                    popWindow = new BGPopWindow(activity, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    // Clears the field so the next show tries again instead of seeing a half-built
                    // popup.
                    popWindow = null;
                    BGLog.e("显示加载框异常：" + e.toString());
                }
            }
        });
    }

    public static void dismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.closePopWin();
                    }
                    // Cleared even when already hidden, so the next show builds a fresh popup.
                    popWindow = null;
                }
            }
        });
    }
}
