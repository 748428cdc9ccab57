/*
 * Stand-in for the device advertising-id SDK, which no public registry serves.
 * It behaves as a device without the advertising-id service: InitSdk answers its listener at once
 * with OnSupport(false, null) and returns RESULT_NOT_SUPPORTED. That code is not the one
 * BGMiitHelper treats as "ends at once", so the caller is answered only once, by the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class MdidSdkHelper {

    static final String TAG = "MdidSdk";

    /**
     * 本替身返回的结果码：设备没有广告标识服务，监听已经收到回答
     */
    public static final int RESULT_NOT_SUPPORTED = -1;

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        if (isLog) {
            Log.d(TAG, "InitSdk: stand-in device without the advertising-id service");
        }
        listener.OnSupport(false, null);
        return RESULT_NOT_SUPPORTED;
    }
}
