/*
 * Process-wide static store shared by the SDK's managers: the Application and main Activity, the
 * activity state, the init, login and report models, user info, the device-ID supplier and two
 * flags. Values live as long as the process and are written by whichever step owns them; for
 * example appInit sets the context and mainInit sets the Activity. Getters mostly return the
 * stored value as is, with fallbacks only for the ID supplier and the report config.
 */
package com.bg.sdk.common;

import android.app.Activity;
import android.app.Application;

import com.bg.sdk.init.BGInitModel;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.report.BGReportConfig;
import com.bun.miitmdid.supplier.IdSupplier;

import org.json.JSONObject;

public class BGSession {
    private static Activity mainActivity;
    private static Application applicationContext;
    /**
     * Set to 1 by BGSDK.onResume and 0 by onPause; it starts at 0 before any resume.
     */
    private static int activityState;
    private static BGInitModel initModel;
    private static BGLoginInfo loginInfo;
    private static BGReportConfig reportConfig;
    private static JSONObject userInfo;
    private static IdSupplier idSupplier;
    /**
     * Both flags start false and change only through their setters.
     */
    private static volatile boolean isDealPermission = false;
    private static  boolean switching = false;

    public static boolean isIsDealPermission() {
        return isDealPermission;
    }

    public static void setIsDealPermission(boolean isDealPermission) {
        BGSession.isDealPermission = isDealPermission;
    }

    public static boolean isSwitching() {
        return switching;
    }

    public static void setSwitching(boolean switching) {
        BGSession.switching = switching;
    }

    public static void setMainActivity(Activity mainActivity) {
        BGSession.mainActivity = mainActivity;
    }

    public static void setApplicationContext(Application applicationContext) {
        BGSession.applicationContext = applicationContext;
    }

    public static Application getApplicationContext() {
        return applicationContext;
    }

    /**
     * Prints a stack trace when called before mainInit but still returns null, so callers must
     * handle null.
     */
    public static Activity getMainActivity() {
        if(mainActivity == null){
            Exception e = new Exception("请先调用初始化接口!");
            e.printStackTrace();
        }
        return mainActivity;
    }

    /**
     * When no supplier has been set, a fallback that reports unsupported and returns empty OAID,
     * VAID and AAID is created and kept, so callers never get null; a later setIdSupplier replaces
     * it.
     */
    public static IdSupplier getIdSupplier() {
        if (idSupplier == null){
            idSupplier = new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }

                @Override
                public void shutDown() {

                }
            };
        }
        return idSupplier;
    }

    public static void setIdSupplier(IdSupplier id) {
        idSupplier = id;
    }

    public static int getActivityState() {
        return activityState;
    }

    public static void setActivityState(int activityState) {
        BGSession.activityState = activityState;
    }

    public static BGInitModel getInitModel() {
        return initModel;
    }

    public static void setInitModel(BGInitModel initModel) {
        BGSession.initModel = initModel;
    }

    public static BGLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(BGLoginInfo loginInfo) {
        BGSession.loginInfo = loginInfo;
    }

    /**
     * Until a config is set, every call returns a new default BGReportConfig that is not stored,
     * so changes made to it are lost.
     */
    public static BGReportConfig getReportConfig() {
        if (reportConfig == null){
            return new BGReportConfig();
        }
        return reportConfig;
    }

    public static void setReportConfig(BGReportConfig reportConfig) {
        BGSession.reportConfig = reportConfig;
    }

    public static JSONObject getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(JSONObject userInfo) {
        BGSession.userInfo = userInfo;
    }
}
