/*
 * Static holder for the main activity and the logout listener. Each value stays until it is
 * replaced, and both getters return null before anything is set.
 */
package com.prisara.union.common;

import android.app.Activity;

import com.prisara.union.listener.ITXLoginOutListener;

/**
 * 聚合层会话：游戏主 Activity 和注销监听，由 ITXUnionSDK.mainInit 设置
 */
public class ITXSession {
    private static Activity mainActivity;
    private static ITXLoginOutListener loginOutListener;

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(Activity mainActivity) {
        ITXSession.mainActivity = mainActivity;
    }

    public static ITXLoginOutListener getLoginOutListener() {
        return loginOutListener;
    }

    /**
     * ITXDefaultChannel reads this at each logout event, so replacing it redirects only later
     * events.
     */
    public static void setLoginOutListener(ITXLoginOutListener loginOutListener) {
        ITXSession.loginOutListener = loginOutListener;
    }
}
