/*
 * Writes debug and error lines under one fixed tag. Prefixing "" turns a null message into the
 * text "null".
 */
package com.prisara.union.common;

import android.util.Log;

/**
 * 聚合层日志
 */
public class ITXLog {

    private static final String TAG = "ITXSDK";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }
}
