/*
 * 快速注册界面：打开时向服务器申请一个新账号并显示账号和密码，进入游戏即用它登录。
 */
package com.bg.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

import org.json.JSONObject;

import java.util.Map;

public class BGLoginQuickUI extends BGUI implements View.OnClickListener {

    /**
     * The account and password exist only as the text of these two views. Empty text is what login
     * takes to mean "not created yet".
     */
    private TextView mTvAccount;
    private TextView mTvPwd;

    public BGLoginQuickUI(Context context, BGLoginUIListener uiListener) {
        super(context, uiListener);
    }

    @Override
    public View createUI() {
        View view = LayoutInflater.from(context).inflate(
                BGUIHelper.layoutID("biguo_login_quick_view"), null);
        view.findViewById(BGUIHelper.ID("bg_btn_back")).setOnClickListener(this);
        view.findViewById(BGUIHelper.ID("bg_btn_enter")).setOnClickListener(this);
        mTvAccount = view.findViewById(BGUIHelper.ID("bg_game_account"));
        mTvPwd = view.findViewById(BGUIHelper.ID("bg_game_pwd"));

        // 申请新账号
        BGHttp.post(BGUrl.BG_URL_FAST_ACCOUNT, BGParamsHelper.deviceParams(), true, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> datas, String code) {
                if (code.equals("200")) {
                    JSONObject data = (JSONObject) datas.get(BGHttp.DATA);
                    mTvAccount.setText(data.optString("account"));
                    mTvPwd.setText(data.optString("password"));
                } else {
                    // On failure the views stay empty, so "enter" keeps showing the wait message.
                    BGLog.toast(datas.get(BGHttp.MSG) + ":" + code);
                }
            }
        });
        return view;
    }

    private void login() {
        // The credentials are read back from the views shown to the user rather than from the HTTP
        // reply.
        String account = mTvAccount.getText().toString();
        String pwd = mTvPwd.getText().toString();
        // Either value being empty means the account request has not succeeded, whether it is
        // still pending or failed. The tap then only shows a message.
        if (account.length() == 0 || pwd.length() == 0) {
            BGLog.toast("账号创建中，请稍候");
            return;
        }
        // Uses the phone screen's shared result listener, so a quick-account login is reported as
        // UI code 6 just like a phone login.
        BGLoginAction.requestLogin(account, pwd, false, BGLoginPhoneUI.loginResult(uiListener));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BGUIHelper.ID("bg_btn_back")) { // 返回
            uiListener.onUIChange(BGLoginManager.UI_BACK, null);
        }
        if (v.getId() == BGUIHelper.ID("bg_btn_enter")) { // 进入游戏
            login();
        }
    }
}
