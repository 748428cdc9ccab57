/*
 * Static facade the game calls. Almost every method forwards to the channel object returned by
 * ITXChannelManager, so the behaviour depends on the active channel. appInit takes the
 * Application. mainInit stores the main activity and logout listener in ITXSession before
 * initialising the channel. The on* methods relay activity lifecycle callbacks to the channel.
 * getITXUserInfo and getITXParams instead read values from the bg SDK classes.
 */
package com.prisara.union;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.prisara.union.common.ITXChannelManager;
import com.prisara.union.common.ITXLog;
import com.prisara.union.common.ITXSession;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ITXUnionSDK {

    private static final String VERSION = "2.7.1";

    public static void appInit(Application application){
        ITXLog.e("当前SDK版本--:" + VERSION);
        ITXLog.e("当前游戏包名--:"+application.getPackageName());
        // The version is added as an extend param only after the channel's appInit returns.
        ITXChannelManager.getInstance().Channel().appInit(application);
        BGParamsHelper.addExtendParams("tx_sdk_version", VERSION);
    }
    public static void mainInit(Activity ctx, int orientation, ITXInitListener listener, ITXLoginOutListener oListener){
        // Session fields are set before forwarding, so they are already in place when the
        // channel's mainInit runs.
        ITXSession.setMainActivity(ctx);
        ITXSession.setLoginOutListener(oListener);
        ITXChannelManager.getInstance().Channel().mainInit(ctx, orientation, listener);
    }
    public static void login(ITXLoginListener listener){
        ITXChannelManager.getInstance().Channel().login(listener);
    }
    public static void pay(ITXOrderEntity entity){
        ITXChannelManager.getInstance().Channel().pay(entity);
    }
    public static void loginOut(){
        ITXChannelManager.getInstance().Channel().loginOut();
    }
    public static void exit(ITXExitGameListener listener){
        ITXChannelManager.getInstance().Channel().exit(listener);
    }

    public static void reportData(ITXDataEntity entity){
        ITXChannelManager.getInstance().Channel().reportData(entity);
    }
    /**
     * Looks up BGSession.getUserInfo by name at runtime and calls it as a static method. If the
     * class or method is missing, or the call throws, the stack trace is printed and the empty
     * JSONObject created above is returned. If getUserInfo returns null, null is returned.
     */
    public static JSONObject getITXUserInfo() {
        JSONObject object = new JSONObject();
        try {
            Class<?> cls = Class.forName("com.bg.sdk.common.BGSession");
            Method method = cls.getDeclaredMethod("getUserInfo");
            object = (JSONObject) method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Deprecated
    public static Map<String, String> getITXParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ad_position_id", BGCHParams.getParams("TX_AD_POSITION_ID"));
        map.put("package_id", BGCHParams.getParams("TX_PACKAGE_ID"));
        ITXLog.e("getITXParams ==== >>>>>>>>>>动态获取参数！");
        return map;
    }


    public static void onCreate(Bundle savedInstanceState){
        ITXChannelManager.getInstance().Channel().onCreate(savedInstanceState);
    }
    public static void onStart(){
        ITXChannelManager.getInstance().Channel().onStart();
    }
    public static void onRestart(){
        ITXChannelManager.getInstance().Channel().onRestart();
    }
    public static void onResume(){
        ITXChannelManager.getInstance().Channel().onResume();
    }
    public static void onPause(){
        ITXChannelManager.getInstance().Channel().onPause();
    }
    public static void onStop(){
        ITXChannelManager.getInstance().Channel().onStop();
    }
    public static void onDestroy(){
        ITXChannelManager.getInstance().Channel().onDestroy();
    }
    public static void onNewIntent(Intent intent){
        ITXChannelManager.getInstance().Channel().onNewIntent(intent);
    }
    /**
     * The activity, request code and result code are passed through unchanged, so the channel can
     * match them against requests it started itself.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data){
        ITXChannelManager.getInstance().Channel().onActivityResult(activity, requestCode, resultCode, data);
    }
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        ITXChannelManager.getInstance().Channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
