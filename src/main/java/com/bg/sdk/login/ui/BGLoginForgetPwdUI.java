/*
 * 忘记密码界面：手机号收验证码后设置新密码，成功后回到账号登录界面。
 */
package com.bg.sdk.login.ui;

import android.content.Context;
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
import com.bg.sdk.login.BGLoginManager;

import java.util.Map;

public class BGLoginForgetPwdUI extends BGUI implements View.OnClickListener {

    /**
     * These fields are assigned only in createUI, so modifyPwd and onClick depend on createUI
     * having run first.
     */
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    /**
     * A TextView used as a button. sendCode disables it and overwrites its text with a countdown,
     * so it must be this same view instance.
     */
    private TextView mBtnCode;

    public BGLoginForgetPwdUI(Context context, BGLoginUIListener uiListener) {
        super(context, uiListener);
    }

    @Override
    public View createUI() {
        // Inflating with a null parent means the root layout params from the XML are not applied
        // at this point.
        View view = LayoutInflater.from(context).inflate(
                BGUIHelper.layoutID("biguo_login_forgetpwd_view"), null);
        view.findViewById(BGUIHelper.ID("bg_btn_back")).setOnClickListener(this);
        view.findViewById(BGUIHelper.ID("bg_btn_confirm")).setOnClickListener(this);
        mBtnCode = view.findViewById(BGUIHelper.ID("bg_btn_verify_code"));
        mBtnCode.setOnClickListener(this);
        mEtPhone = view.findViewById(BGUIHelper.ID("bg_et_phone"));
        mEtCode = view.findViewById(BGUIHelper.ID("bg_et_code"));
        mEtPwd = view.findViewById(BGUIHelper.ID("bg_et_pwd"));
        return view;
    }

    private void modifyPwd() {
        // The fields are checked in the order phone, code, password, and the method stops at the
        // first empty one. Only emptiness after trim is tested, so "   " counts as empty but no
        // format or length rule applies.
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        if (phone.length() == 0) {
            BGLog.toast("请输入手机号码");
            return;
        }
        if (code.length() == 0) {
            BGLog.toast("请输入验证码");
            return;
        }
        if (pwd.length() == 0) {
            BGLog.toast("请输入新密码");
            return;
        }
        // The device parameters are the base map, and the three form values are added to it.
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("phone", phone);
        params.put("code", code);
        // The password is sent as its MD5 digest from BGHttp.stringToMD5, not as the typed text.
        params.put("password", BGHttp.stringToMD5(pwd));
        BGHttp.post(BGUrl.BG_URL_SMS_ALTER_PASSWORD, params, true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> datas, String code) {
                if (code.equals("200")) {
                    BGLog.toast("密码修改成功");
                    // Only code "200" leaves this screen. Any other code keeps the form filled so
                    // the user can retry.
                    uiListener.onUIChange(BGLoginManager.UI_BACK, null);
                } else {
                    // The toast shows the server's message text, read from the MSG entry and cast
                    // to String.
                    BGLog.toast((String) datas.get(BGHttp.MSG));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BGUIHelper.ID("bg_btn_back")) { // 返回
            uiListener.onUIChange(BGLoginManager.UI_BACK, null);
        }
        if (v.getId() == BGUIHelper.ID("bg_btn_verify_code")) { // 获取验证码
            // Calls the shared BGLoginPhoneUI.sendCode with type "modify", so countdown and
            // re-enable behave as on the phone login screen. The phone is read at the moment of
            // the click.
            BGLoginPhoneUI.sendCode(mEtPhone.getText().toString().trim(), "modify", mBtnCode);
        }
        if (v.getId() == BGUIHelper.ID("bg_btn_confirm")) { // 确认修改
            modifyPwd();
        }
    }
}
