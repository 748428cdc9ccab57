/*
 * Asks the Mdid identifier SDK for a device id supplier and reports the result through
 * AppIdsUpdater.OnIdsAvalid, passing the supplier with true on success or null with false
 * otherwise. Below API 24, on an exception, or on the early-exit result code, failure is reported
 * at once. Each call clears the static isCallBack flag, every answer path sets it, and a Handler
 * fires after 2000 ms to report failure only if that flag is still false; an answer after that
 * is dropped.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.bg.sdk.common.BGLog;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class BGMiitHelper {
    /**
     * Static flag read by the delayed fallback to tell whether some answer already went out.
     */
    static volatile boolean isCallBack = false;

    public static void initMdidSDK(Context cxt, AppIdsUpdater callback) {
        isCallBack = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//目前只支持24以上版本
            callback.OnIdsAvalid(null, false);
            return;
        }

        try {
            int result = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {

                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (isCallBack) {
                        return;
                    }
                    if (supplier == null) {
                        BGLog.e("本设备不支持获取oaid!");
                        isCallBack = true;
                        callback.OnIdsAvalid(null, false);
                        return;
                    }
                    supplier.shutDown();
                    isCallBack = true;
                    callback.OnIdsAvalid(supplier, true);
                }
            });
            // 1008615 ends the lookup at once with no ids
            if (result == 1008615) {
                isCallBack = true;
                callback.OnIdsAvalid(null, false);
            }

        } catch (Exception e) {
            isCallBack = true;
            callback.OnIdsAvalid(null, false);
        }

        // new Handler() binds to the calling thread's Looper, so initMdidSDK must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!BGMiitHelper.isCallBack) {
                    isCallBack = true;
                    callback.OnIdsAvalid(null, false);
                }

            }
        }, 2000);


    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(IdSupplier supplier, boolean isSupport);
    }
}
