/*
 * SDK 初始化：先处理 SDK 用到的运行时权限（电话状态、存储），权限处理完（已授权，或用户在弹窗中做了选择）后
 * 标记 BGSession 已处理权限、上报启动、拉取初始化配置存入 BGSession，再检查强制更新；需要强更时弹出强更窗口且
 * 不回调游戏，否则把初始化接口的返回码交给 listener。
 */
package com.bg.sdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.report.BGReportManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton for SDK start-up. When a permission was missing, init continues only after the host
 * activity forwards its permission result to onRequestPermissionsResult.
 */
public class BGInitManager {

    /**
     * 初始化时申请权限的请求码，其它请求码的回调不处理
     */
    public static final int REQUEST_CODE_PERMISSION = 1100;

    /**
     * Checked only on API 23 and above; earlier Android versions grant manifest permissions at
     * install, so denied stays empty there.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static BGInitManager instance = null;

    /**
     * 等待权限处理结果的 listener；继续初始化时取走并置空，保证每次 sdkInit 只继续一次
     */
    private BGInitListener mListener;

    private BGInitManager() {
    }

    public static BGInitManager getInstance() {
        if (instance == null) {
            instance = new BGInitManager();
        }
        return instance;
    }

    /**
     * Stores the listener before branching so goOn finds it whether it runs now or later from the
     * permission callback. A second sdkInit before goOn runs replaces the waiting listener, so
     * only the latest one is answered.
     */
    public void sdkInit(BGInitListener listener) {
        mListener = listener;
        Activity activity = BGSession.getMainActivity();

        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }

        // For example, if only storage is missing, denied holds one entry and just that permission
        // is requested. With none missing, init continues at once.
        if (denied.size() > 0) {
            // 结果在 onRequestPermissionsResult 中处理
            activity.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE_PERMISSION);
        } else {
            goOn();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 不论用户是否授权都继续初始化
        if (requestCode == REQUEST_CODE_PERMISSION) {
            goOn();
        }
    }

    private void goOn() {
        // Returns when no listener is waiting, so a repeated permission result with the same
        // request code cannot start init twice.
        if (mListener == null) {
            return;
        }
        final BGInitListener listener = mListener;
        mListener = null;

        // Marked before the network request, so the flag is set even if init then fails.
        BGSession.setIsDealPermission(true);
        BGReportManager.getInstance().startGame();

        BGHttp.post(BGUrl.BG_URL_INIT, BGParamsHelper.deviceParams(), false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                BGInitModel initModel = null;
                if (errorCode.equals("200")) {
                    Gson gson = new Gson();
                    // Gson maps the JSON text of the data entry onto BGInitModel. Keys with no
                    // matching field are ignored, and missing keys leave int fields at 0 and
                    // strings null.
                    initModel = gson.fromJson(outParams.get("data").toString(), BGInitModel.class);
                    BGLog.d("SDK初始化成功");
                }
                if (initModel == null) {
                    // 使用默认配置（全部开关关闭），后续读取不会出错
                    BGLog.e("SDK初始化失败：" + errorCode + " " + outParams.get(BGHttp.MSG));
                    initModel = new BGInitModel();
                }
                // Set on success and failure alike, so readers of BGSession find a model once this
                // callback has run.
                BGSession.setInitModel(initModel);

                // The init code is carried through, so that code, not the update check's code, is
                // what the listener finally receives.
                checkForceUpdate(errorCode, listener);
            }
        });
    }

    /**
     * 检查强制更新；需要强更时只弹出更新窗口，不回调游戏
     */
    private void checkForceUpdate(final String initCode, final BGInitListener listener) {
        BGHttp.post(BGUrl.BG_URL_FORCE_UPDATE, BGParamsHelper.deviceParams(), false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> outParams, String errorCode) {
                // Only a 200 response whose data has is_force equal to 1 stops the flow. Any other
                // value, missing data or a failed request falls through to the callback.
                if (errorCode.equals("200")) {
                    JSONObject data = (JSONObject) outParams.get(BGHttp.DATA);
                    if (data != null && data.optInt("is_force") == 1) {
                        BGLog.d("需要强制更新");
                        BGTipsManager.getInstance().showStrongUpdate(BGSession.getMainActivity(),
                                data.optString("download_url"), data.optString("content"));
                        return;
                    }
                } else {
                    BGLog.e("获取强更信息失败：" + errorCode);
                }
                // For example, if init returned "500" and the update check returned 200 with
                // is_force 0, the listener still gets "500".
                listener.initFinish(initCode);
            }
        });
    }
}
