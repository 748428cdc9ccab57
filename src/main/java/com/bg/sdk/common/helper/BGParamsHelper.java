/*
 * Builds the flat string map of channel, device and advertising-id parameters that the SDK
 * reports. Channel values come from BGCHParams and hardware and network facts come from
 * BGDeviceHelper. deviceParams assembles the base fields, then layers on entries from an optional
 * ExtendParamsListener and from the static extendParams map filled by addExtendParams. It finally
 * turns null values into empty strings. addExtendParams also captures the value stored under
 * tx_sdk_version so that getSDKVersion can return it.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.hardware.Camera;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;

import java.util.HashMap;
import java.util.Map;

public class BGParamsHelper {
    /**
     * Stays empty until addExtendParams receives the key tx_sdk_version; after that it holds the
     * last value given for that key.
     */
    private static String mSDKVersion = "";
    public interface ExtendParamsListener{
        Map<String, String> getSpecialExtParams();
    }
    private static ExtendParamsListener extendParamsListener;
    public static String getSDKVersion(){
        return mSDKVersion;
    }

    /**
     * 设置额外的回传参数监听器
     */
    public static void setExtendParamsListener(ExtendParamsListener listener) {
        extendParamsListener = listener;
    }

    /**
     * Every call reads device state afresh, so fields such as event_time (seconds), battery_power
     * and network reflect the moment of the call.
     */
    public static Map<String, String> deviceParams() {
        Context ctx = BGSession.getApplicationContext();
        Map<String, String> map = new HashMap<String, String>();

        map.put("ad_position_id", BGCHParams.getParams("TX_AD_POSITION_ID"));
        map.put("package_version", "1");
        map.put("package_id", BGCHParams.getParams("TX_PACKAGE_ID"));
        map.put("event_time", "" + BGTimeHelper.getTimestampForSecond());
        map.put("imei", BGDeviceHelper.getIMEI(ctx));
        map.put("idfa", "");
        map.put("uuid", "");
        map.put("udid", "");
        map.put("build_level", "" + BGDeviceHelper.getBuildLevel());
        map.put("camera", "" + Camera.getNumberOfCameras());
        map.put("has_light_sensor", BGDeviceHelper.hasLightSensorManager(ctx) == false ? "0" : "1");
        map.put("cpu", BGDeviceHelper.getSimpleCpuInfo());
        map.put("gyro", BGDeviceHelper.gyroSensorInfo(ctx));
        map.put("blueteeth", BGDeviceHelper.getBluetoothInfo());
        map.put("system_version", BGDeviceHelper.getBuildVersion().replace(" ", ""));
        map.put("mac", BGDeviceHelper.getMacAddress(ctx) == null ? "" : BGDeviceHelper.getMacAddress(ctx));
        map.put("network", BGDeviceHelper.getConnectedType(ctx));
        map.put("display_size", BGDeviceHelper.getDeviceDisplaySize(ctx));
        map.put("model", BGDeviceHelper.getPhoneModel());
        map.put("brand", BGDeviceHelper.getPhoneBrand());
        map.put("screen_light", "" + BGDeviceHelper.getScreenBrightness(ctx));
        map.put("battery_power", "" + BGDeviceHelper.getElectricity(ctx));
        map.put("is_emulator", BGDeviceHelper.isEmulator(ctx));
        map.put("ext_params", "");
        map.put("user_agent", "");//UA信息
        map.put("ip", BGDeviceHelper.getIPAddress(ctx));
        String aaid  = "" ;
        String oaid  = "" ;
        String vaid  = "" ;
        // The three identifier fields stay empty strings whenever BGSession holds no supplier.
        if (BGSession.getIdSupplier() != null) {
            oaid =  BGSession.getIdSupplier().getOAID();
            aaid = BGSession.getIdSupplier().getAAID();
            vaid = BGSession.getIdSupplier().getVAID();
        }
        map.put("oaid", oaid);
        map.put("aaid", aaid);
        map.put("vaid", vaid);
        map.put("tools_version", BGCHParams.getParams("TX_PACKTOOL_VERSION"));
        // Merge order decides conflicts: listener entries overwrite the base fields, and
        // extendParams overwrite both, so addExtendParams("imei", "x") makes the result carry
        // imei=x instead of the device value.
        if (extendParamsListener != null) {
            map.putAll(extendParamsListener.getSpecialExtParams());
        }
        map.putAll(extendParams);
        return removeNullParams(map);
    }

    /**
     * Static and never cleared here, so every key added appears in all later deviceParams results,
     * and adding an existing key replaces its value.
     */
    private static Map<String, String> extendParams = new HashMap<>();

    public static void addExtendParams(String key, String value) {
        extendParams.put(key, value);
        if(key.equals("tx_sdk_version")){
            mSDKVersion = value;
        }
    }

    /**
     * Copies into a new map with each null value replaced by an empty string, so callers never see
     * nulls; the input map is left unchanged.
     */
    private static Map<String, String> removeNullParams(Map<String, String> params) {
        Map<String, String> newPars = new HashMap<>();
        for (String key : params.keySet()) {
            String value = params.get(key);
            value = value == null ? "" : value;
            newPars.put(key, value);
        }

        return newPars;
    }
}
