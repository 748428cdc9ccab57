/*
 * Builds and sends the login and user-info requests, each starting from the device parameters.
 * Both login variants go through login. On code 200 it turns the response data into a BGLoginInfo,
 * records the account in the saved login history and attaches the info under "info". It then
 * passes the code and map on to the caller's listener.
 */
package com.bg.sdk.login;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;

import org.json.JSONObject;

import java.util.Map;

/**
 * 登录相关请求
 */
public class BGLoginAction {

    /**
     * 账号密码登录，成功时结果中 "info" 为 BGLoginInfo
     *
     * @param isMD5 pwd 是否已是 MD5（登录历史中保存的密码）
     */
    public static void requestLogin(String account, String pwd, boolean isMD5, BGSDKListener listener) {
        // Already-hashed history passwords are sent as they are, so they are not hashed twice, and
        // this same value is what gets saved to history.
        String md5Pwd = isMD5 ? pwd : BGHttp.stringToMD5(pwd);
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("account", account);
        params.put("password", md5Pwd);
        login(BGUrl.BG_URL_LOGIN, params, md5Pwd, listener);
    }

    /**
     * 手机号验证码登录，登录历史不保存密码
     */
    public static void requestPhoneLogin(String phone, String code, BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("phone", phone);
        params.put("code", code);
        login(BGUrl.BG_URL_PHONE_LOGIN, params, "", listener);
    }

    /**
     * 查询用户信息
     */
    public static void requestUserInfo(String txId, String token, BGSDKListener listener) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("tx_id", txId);
        params.put("token", token);
        BGHttp.post(BGUrl.BG_URL_QUERY_USER_INFO, params, false, listener);
    }

    private static void login(String url, Map<String, String> params, final String historyPwd, final BGSDKListener listener) {
        BGHttp.post(url, params, true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (code.equals("200")) {
                    // tx_id and token become the user ID and authorization code. is_first equal to
                    // 1 marks a first login; any other value, or its absence, means false.
                    JSONObject data = (JSONObject) map.get(BGHttp.DATA);
                    BGLoginInfo info = new BGLoginInfo();
                    info.setUserId(data.optString("tx_id"));
                    info.setAuthorizeCode(data.optString("token"));
                    info.setAccount(data.optString("account"));
                    info.setFirstLogin(data.optInt("is_first") == 1);
                    // 保存登录历史
                    BGSPHelper.saveAccountHistory(info.getAccount(), historyPwd);
                    map.put("info", info);
                }
                // Called on failure too, so callers always get one callback and must check the
                // code before reading "info".
                listener.onFinish(map, code);
            }
        });
    }
}
