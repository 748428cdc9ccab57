/*
 * Logs under one tag and shows toasts from any thread.
 */
package com.bg.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 日志与提示
 */
public class BGLog {

    private static final String TAG = "BGSDK";

    /**
     * Created at class load on the main looper; toast posts to it and reads BGSession's context
     * only when the post runs.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void d(String msg) {
        // Prepending "" makes a null message print as null.
        Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    /**
     * 在主线程弹出 Toast，可在任意线程调用
     */
    public static void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BGSession.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
