/*
 * 手机号验证码登录界面：获取验证码（60秒倒计时）、登录，结果以界面码 6 通知；返回按钮回到账号登录界面。
 */
package com.bg.sdk.login.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.ui.BGUI;
import com.bg.sdk.login.BGLoginAction;
import com.bg.sdk.login.BGLoginManager;

import java.util.Map;

public class BGLoginPhoneUI extends BGUI implements View.OnClickListener {

    /**
     * These fields are assigned in createUI, which must run before login or onClick use them.
     */
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mBtnCode;

    public BGLoginPhoneUI(Context context, BGLoginUIListener uiListener) {
        super(context, uiListener);
    }

    @Override
    public View createUI() {
        View view = LayoutInflater.from(context).inflate(
                BGUIHelper.layoutID("biguo_login_phone_view"), null);
        view.findViewById(BGUIHelper.ID("bg_btn_back")).setOnClickListener(this);
        view.findViewById(BGUIHelper.ID("bg_btn_enter")).setOnClickListener(this);
        mBtnCode = view.findViewById(BGUIHelper.ID("bg_btn_verify_code"));
        mBtnCode.setOnClickListener(this);
        mEtPhone = view.findViewById(BGUIHelper.ID("bg_et_phone"));
        mEtCode = view.findViewById(BGUIHelper.ID("bg_et_code"));
        return view;
    }

    /**
     * 发送验证码，成功后按钮显示60秒倒计时，期间不可再点；手机号登录与忘记密码共用
     *
     * @param type "login" 或 "modify"
     */
    static void sendCode(String phone, String type, final TextView btn) {
        // The empty check returns before setEnabled(false), so an empty phone leaves the button
        // usable and sends nothing.
        if (phone.length() == 0) {
            BGLog.toast("请输入手机号码");
            return;
        }
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("phone", phone);
        params.put("type", type);
        // Disabled before the request so extra taps cannot start a second send while one is
        // pending. The failure branch and the timer's onFinish are the two places that re-enable
        // it.
        btn.setEnabled(false);
        BGHttp.post(BGUrl.BG_URL_SEND_CODE, params, true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> datas, String code) {
                // On failure the countdown never starts. The button comes back at once and the
                // server message is shown.
                if (!code.equals("200")) {
                    BGLog.toast((String) datas.get(BGHttp.MSG));
                    btn.setEnabled(true);
                    return;
                }
                BGLog.toast("验证码已发送");
                // Total 60 * 1000 ms with a tick every 1000 ms. The label uses integer division,
                // so 45 300 ms left shows "45秒".
                new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btn.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        // Restores the original label and allows a new request once the 60 seconds
                        // are over.
                        btn.setText("获取验证码");
                        btn.setEnabled(true);
                    }
                }.start();
            }
        });
    }

    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (phone.length() == 0) {
            BGLog.toast("请输入手机号码");
            return;
        }
        if (code.length() == 0) {
            BGLog.toast("请输入验证码");
            return;
        }
        // The outcome is not handled on this screen. loginResult passes it to uiListener as UI
        // code 6.
        BGLoginAction.requestPhoneLogin(phone, code, loginResult(uiListener));
    }

    /**
     * 登录结果交给界面监听（界面码 6）：成功为 BGLoginInfo，失败为 "msg:code"；快速开户界面共用
     */
    static BGSDKListener loginResult(final BGLoginUIListener uiListener) {
        // Builds a new listener for each call, bound to the given uiListener. On failure the
        // object is a string joined with ":". For example, message "x" with code "500" gives
        // "x:500". If the message entry is absent, the text starts with "null:".
        return new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> datas, String code) {
                if (code.equals("200")) {
                    uiListener.onUIChange(6, datas.get("info"));
                } else {
                    uiListener.onUIChange(6, datas.get(BGHttp.MSG) + ":" + code);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BGUIHelper.ID("bg_btn_back")) { // 返回
            uiListener.onUIChange(BGLoginManager.UI_BACK, null);
        }
        if (v.getId() == BGUIHelper.ID("bg_btn_verify_code")) { // 获取验证码
            // Same helper as the forgot-password screen, here with type "login".
            sendCode(mEtPhone.getText().toString().trim(), "login", mBtnCode);
        }
        if (v.getId() == BGUIHelper.ID("bg_btn_enter")) { // 登录
            login();
        }
    }
}
