/*
 * Logs a failed request's url, code and body, and gives the callback that code, or 801 when it is
 * empty.
 */
package com.bg.sdk.common;

/**
 * 网络异常处理
 */
public class BGException {

    /**
     * 网络请求失败：记录日志，返回交给回调的错误码（没有状态码时为 801）
     */
    public static String netWorkFail(String url, String code, String result) {
        BGLog.e("网络请求失败\nurl:" + url + "\ncode:" + code + "\nresult:" + result);
        if (code == null || code.length() == 0) {
            return "801";
        }
        return code;
    }
}
