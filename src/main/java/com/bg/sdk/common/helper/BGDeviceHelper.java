/*
 * Reads device facts on demand: screen size and orientation, app name, build values, sensors,
 * Bluetooth name, CPU, network type, IP address, display size in inches, brightness, battery level
 * and an emulator guess. Every method is static and keeps no state. Methods that touch a service
 * which may be missing, or a permission that may be denied, return an empty string or a fallback
 * instead of throwing.
 */
package com.bg.sdk.common.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备信息：系统拒绝提供的值返回空字符串
 */
public class BGDeviceHelper {

    public static int deviceWidth(Activity activity) {
        // Pixels of the current configuration, so width and height swap when the screen rotates.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Android 10 起普通应用拿不到 IMEI，无权限时返回空
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null without a telephony service; without phone-state permission getDeviceId
            // throws SecurityException, which is caught below.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Android 6.0 起系统只返回固定的假地址，这时返回空
     */
    public static String getMacAddress(Context context) {
        // On API 23 and up the system is not asked at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure here, including a null WifiManager, lands in the catch and gives empty.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getBuildLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static boolean hasLightSensorManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * 陀螺仪名称，没有陀螺仪时返回空
     */
    public static String gyroSensorInfo(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyro = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return gyro == null ? "" : gyro.getName();
    }

    /**
     * 蓝牙名称，没有蓝牙或没有权限时返回空
     */
    public static String getBluetoothInfo() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String name = adapter == null ? null : adapter.getName();
            return name == null ? "" : name;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * /proc/cpuinfo 中第一行 Hardware 或 model name，读不到时用 Build.HARDWARE
     */
    public static String getSimpleCpuInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file can't be read or no line matches.
        return Build.HARDWARE;
    }

    /**
     * 网络类型：wifi / mobile / none
     */
    public static String getConnectedType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected network that isn't Wi-Fi, Ethernet included, is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (SecurityException e) {
            // Empty rather than none when the network-state permission is missing.
            return "";
        }
    }

    /**
     * 屏幕对角线尺寸（英寸）
     */
    public static String getDeviceDisplaySize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels over dots per inch give inches per side; for example 1080 by 2340 at 400 dpi
        // gives 2.7 and 5.85, so sqrt(41.51) prints as 6.4. Locale.US keeps the decimal point a
        // dot.
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(w * w + h * h));
    }

    public static int getScreenBrightness(Context context) {
        // Gives 0 when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * 电量百分比，取粘性广播 ACTION_BATTERY_CHANGED
     */
    public static int getElectricity(Context context) {
        // A null receiver returns the last sticky battery intent without registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level over scale as a whole percent; for example level 45 at scale 50 gives 90. A
        // missing scale counts as 100, and a scale of 0 or less returns the raw level.
        return scale <= 0 ? level : level * 100 / scale;
    }

    /**
     * 模拟器判断：返回 "1" 是模拟器，"0" 不是
     */
    public static String isEmulator(Context context) {
        // Any one match among these build strings counts as an emulator.
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        return emulator ? "1" : "0";
    }

    /**
     * 第一个非回环的 IPv4 地址，没有时返回空
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces are taken in the order the system lists them, and IPv6 addresses are
            // skipped; a null interface list makes Collections.list throw, which the catch turns
            // into empty.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
