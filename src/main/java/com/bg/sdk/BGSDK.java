/*
 * Static entry point the game calls into: appInit prepares process-wide state from the
 * Application, then mainInit, given the main Activity, chains device-ID retrieval, SDK init and
 * report-config loading before signalling the game. Login, pay, float window, reporting and exit
 * all delegate to singleton managers and read the Activity and context stored in BGSession, so
 * appInit and mainInit must run first. The host Activity must forward its lifecycle, result and
 * permission callbacks here so the session's activity state, photo picking and permission handling
 * stay in step.
 */
package com.bg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGCrashHandler;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGFileHelper;
import com.bg.sdk.common.helper.BGMiitHelper;
import com.bg.sdk.common.hotfix.BGHotFixManager;
import com.bg.sdk.common.web.BGJsInterface;
import com.bg.sdk.floatwin.BGFloatWinManager;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.init.BGInitManager;
import com.bg.sdk.login.BGExitGameListener;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.login.BGLoginManager;
import com.bg.sdk.login.BGLoginOutListener;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.pay.BGOrderManager;
import com.bg.sdk.pay.BGPayManager;
import com.bg.sdk.report.BGDataEntity;
import com.bg.sdk.report.BGReportManager;
import com.bg.sdk.usercenter.BGUserCenterManager;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.Map;

public class BGSDK {

    public static boolean disableLoading = false;

    /**
     * 游戏进程初始化，mainInit 之前调用
     */
    public static void appInit(Application context) {

        // Stored first because BGCHParams.init reads the application info through BGSession; if
        // the context were still null, that read would fail.
        BGSession.setApplicationContext(context);

        // 初始化热更管理器
        BGHotFixManager.getInstance().init(context);

        // 初始化参数
        BGCHParams.init();

        //获取mdid，包括oaid，vaid，aaid
        JLibrary.InitEntry(context);

        // ApplicationContext 初始化之后调用
        BGCrashHandler.getInstance().init(context);
    }

    /**
     * 初始化SDK
     */
    public static void mainInit(final Activity activity, final BGInitListener initListener, BGLoginOutListener loginOutListener) {

        // Stored before anything else so later calls such as exit and showFloatWin, which fetch
        // the Activity from BGSession, find it.
        BGSession.setMainActivity(activity);
        BGTipsManager.getInstance().showSplash(activity);
        BGLoginManager.getInstance().setLoginOutListener(loginOutListener);

        // Initialisation is a chain of callbacks: device IDs arrive first, then sdkInit runs, then
        // the report configuration is fetched, and only after that is the game's initListener
        // called, so the game sees completion only once all three steps have reported back.
        BGMiitHelper.initMdidSDK(activity, new BGMiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(IdSupplier idSupplier, boolean suc) {

                // A null supplier leaves the session untouched, and BGSession.getIdSupplier then
                // hands out its fallback with empty IDs.
                if (idSupplier != null) {
                    BGSession.setIdSupplier(idSupplier);
                }

                BGInitManager.getInstance().sdkInit(new BGInitListener() {
                    @Override
                    public void initFinish(final Object result) {

                        BGReportManager.getInstance().reportConfig(new BGSDKListener() {

                            @Override
                            public void onFinish(Map<String, Object> map, String errorCode) {
                                // Runs whatever errorCode is, so a failed config fetch still
                                // requests the patch and completes initialisation with the sdkInit
                                // result.
                                BGHotFixManager.getInstance().requetPatch();
                                initListener.initFinish(result);
                            }
                        });

                    }
                });

            }
        });
    }

    public static void login(BGLoginListener loginListener) {
        BGLoginManager.getInstance().login(loginListener);
    }

    public static void pay(BGOrderInfo orderInfo) {
        BGPayManager.getInstance().pay(orderInfo);
    }

    public static void loginOut() {
        BGLoginManager.getInstance().gameLoginOut();
    }

    /**
     * 退出游戏
     */
    public static void exit(BGExitGameListener listener) {
        BGTipsManager.getInstance().exitGame(BGSession.getMainActivity(), listener);
    }

    public static void showFloatWin() {
        BGFloatWinManager.getInstance().createFloatWin(BGSession.getMainActivity());
    }

    public static void hideFloatWin() {
        BGFloatWinManager.getInstance().hideFloatWin();
    }

    public static void dataUpload(BGDataEntity model) {
        BGReportManager.getInstance().reportData(model);
    }

    public static void onResume(){
        // 1 on resume and 0 on pause are the only values set here; other code reads them through
        // BGSession.getActivityState.
        BGSession.setActivityState(1);
    }

    public static void onPause(){
        BGSession.setActivityState(0);
    }

    public static void onDestory(){
        // Call from the host Activity's onDestroy; it hides the float window and passes the
        // destroy on to the user centre.
        BGFloatWinManager.getInstance().hideFloatWin();
        BGUserCenterManager.getInstance().onDestory();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only results with the photo request code that carry an Intent are handled; all others are
        // ignored, so the host can forward every result unconditionally.
        if (requestCode == BGJsInterface.REQUEST_CODE_GET_PHOTO && null != data) {
            // From API 19 on, the picked content Uri is resolved to a file path and handed to the
            // web page; below 19 the page receives an empty string. If path resolution throws, the
            // trace is printed and the page gets nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri uri = data.getData();
                try {
                    String imgUrl = BGFileHelper.getPath(activity, uri);
                    BGJsInterface.givePhotoTOH5(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BGJsInterface.givePhotoTOH5("");
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The host must call this from its own onRequestPermissionsResult so the init manager can
        // continue its permission flow.
        BGInitManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public  static void setPayListener(BGOrderManager.BGPayListener bgPayListener){
        BGOrderManager.getInstance().setPayListener(bgPayListener);
    }
}
