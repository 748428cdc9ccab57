/*
 * Turns the ITX-facing calls into BGSDK calls. Order and report entities are copied field by field
 * into BGOrderInfo and BGDataEntity. ITX listeners are wrapped in BG listeners that pass results
 * back, and a login success becomes an ITXLoginEntity. Logout events go to whichever listener
 * ITXSession holds when they fire. Lifecycle methods call BGSDK where it has a matching method and
 * are otherwise empty.
 */
package com.prisara.union.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.bg.sdk.BGSDK;
import com.bg.sdk.init.BGInitListener;
import com.bg.sdk.login.BGExitGameListener;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.login.BGLoginOutListener;
import com.bg.sdk.pay.BGOrderInfo;
import com.bg.sdk.report.BGDataEntity;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXExitGameListener;
import com.prisara.union.listener.ITXInitListener;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

/**
 * 默认渠道：每个调用都交给 BGSDK，把 ITX 的实体和监听转换成 BG 的，结果再转换回来。
 * 渠道类（ITX3rdChannel）继承它，在这些调用前后加上自己的上报。
 */
public class ITXDefaultChannel {

    /**
     * 渠道名和版本，由子类设置
     */
    protected String channelInfo;

    public void appInit(Application application) {
        BGSDK.appInit(application);
    }

    public void mainInit(Activity activity, int orientation, final ITXInitListener initListener) {
        // BGSDK 不需要屏幕方向，这里只记录
        ITXLog.d("mainInit orientation:" + orientation);
        BGSDK.mainInit(activity, new BGInitListener() {
            @Override
            public void initFinish(Object result) {
                // initListener is used without a null check, so callers must pass one.
                initListener.onInitFinish(result);
            }
        }, new BGLoginOutListener() {
            @Override
            public void loginOut(Object result) {
                // The listener is looked up when the event fires, not at init. A listener set in
                // ITXSession later still receives events, and with none set the event is dropped.
                ITXLoginOutListener listener = ITXSession.getLoginOutListener();
                if (listener != null) {
                    listener.loginOut(result);
                }
            }
        });
    }

    public void login(final ITXLoginListener loginListener) {
        BGSDK.login(new BGLoginListener() {
            @Override
            public void loginSuccess(BGLoginInfo info) {
                ITXLoginEntity entity = new ITXLoginEntity();
                entity.setUserId(info.getUserId());
                // The BG authorize code becomes the ITX token. The other three values copy across
                // under the same names.
                entity.setToken(info.getAuthorizeCode());
                entity.setAccount(info.getAccount());
                entity.setFirstLogin(info.isFirstLogin());
                loginListener.loginSuccess(entity);
            }

            @Override
            public void loginFail(Object msg) {
                loginListener.loginFail(msg);
            }
        });
    }

    public void pay(ITXOrderEntity entity) {
        // Thirteen order fields are copied one to one, with no checks or conversion, so BGSDK
        // receives exactly what the game set.
        BGOrderInfo orderInfo = BGOrderInfo.create()
                .setRoleName(entity.getRoleName())
                .setMoney(entity.getMoney())
                .setCustom(entity.getCustom())
                .setRoleId(entity.getRoleId())
                .setTradeNo(entity.getTradeNo())
                .setRoleLevel(entity.getRoleLevel())
                .setServerId(entity.getServerId())
                .setCurrency(entity.getCurrency())
                .setServerName(entity.getServerName())
                .setProductValue(entity.getProductValue())
                .setProductName(entity.getProductName())
                .setNotifyUrl(entity.getNotifyUrl())
                .setPayFrom(entity.getPayFrom());
        BGSDK.pay(orderInfo);
    }

    public void loginOut() {
        BGSDK.loginOut();
    }

    public void exit(final ITXExitGameListener exitGameListener) {
        BGSDK.exit(new BGExitGameListener() {
            @Override
            public void exit(Object result) {
                exitGameListener.exit(result);
            }
        });
    }

    public void reportData(ITXDataEntity entity) {
        // BGDataEntity stamps its create time when it is built here. The report therefore carries
        // the time of this call, since ITXDataEntity has no time field.
        BGDataEntity dataEntity = BGDataEntity.create()
                .setDataType(entity.getDataType())
                .setRoleId(entity.getRoleId())
                .setRoleName(entity.getRoleName())
                .setRoleLevel(entity.getRoleLevel())
                .setServerId(entity.getServerId())
                .setServerName(entity.getServerName())
                .setExt(entity.getExt());
        BGSDK.dataUpload(dataEntity);
    }

    // BGSDK 没有 onCreate、onStart、onRestart、onStop、onNewIntent，这几个无需转交

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        BGSDK.onResume();
    }

    public void onPause() {
        BGSDK.onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        BGSDK.onDestory();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes on the activity given by the caller, not the one stored in ITXSession.
        BGSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission result straight to BGSDK with the caller's activity and arrays
        // unchanged.
        BGSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
