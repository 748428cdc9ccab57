/*
 * Drives login up to the handoff to the game. login first tries the saved token, verifying it with
 * the server after a switch-account tip. With no token or a rejected one, it opens the login
 * popup, whose container page showLoginUI swaps on each code from mUIListener. loginSuccess saves
 * the token, sets the session and chains the post-login steps before telling the game.
 * gameLoginOut clears the saved token and connections.
 */
package com.bg.sdk.login;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.ui.BGPopWindow;
import com.bg.sdk.common.ui.BGUI;
import com.bg.sdk.common.websocket.BGWebSocketManager;
import com.bg.sdk.floatwin.BGFloatWinManager;
import com.bg.sdk.login.ui.BGLoginForgetPwdUI;
import com.bg.sdk.login.ui.BGLoginPhoneUI;
import com.bg.sdk.login.ui.BGLoginQuickUI;
import com.bg.sdk.login.ui.BGLoginUserUI;
import com.bg.sdk.report.BGReportManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 登录管理：自动登录、登录窗口、登录成功流程、注销
 */
public class BGLoginManager {

    /**
     * 返回账号登录界面的界面码（各子界面的返回按钮发送）
     */
    public static final int UI_BACK = 0;

    private static BGLoginManager instance = null;

    /**
     * Replaced by each login call; switchAccount sets none, so a switched login reports to
     * whichever listener the last login stored.
     */
    private BGLoginListener mLoginListener;
    private BGLoginOutListener mLoginOutListener;
    private BGPopWindow mPopWindow;
    // 弹窗内容容器，切换界面时替换其中的视图
    private FrameLayout mContainer;

    private BGLoginManager() {

    }

    public static BGLoginManager getInstance() {
        if (instance == null) {
            instance = new BGLoginManager();
        }
        return instance;
    }

    public void setLoginOutListener(BGLoginOutListener listener) {
        mLoginOutListener = listener;
    }

    public void login(BGLoginListener listener) {
        mLoginListener = listener;
        final String[] token = BGSPHelper.loadToken();
        // loadToken yields the user ID then the token; a null array, or either half null, means
        // nothing usable is saved.
        if (token == null || token[0] == null || token[1] == null) {
            showLoginUI(UI_BACK);
            return;
        }
        // 有保存的token：提示登录中，之后校验token（提示中可切换账号）
        BGTipsManager.getInstance().showSwitchAccoutTips(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                BGLoginAction.requestUserInfo(token[0], token[1], new BGSDKListener() {
                    @Override
                    public void onFinish(Map<String, Object> result, String code) {
                        if (code.equals("200")) {
                            BGLoginInfo info = new BGLoginInfo();
                            info.setUserId(token[0]);
                            info.setAuthorizeCode(token[1]);
                            // The account comes from the response while ID and token stay the
                            // saved pair, and firstLogin is set false for a resumed session.
                            info.setAccount(((JSONObject) result.get(BGHttp.DATA)).optString("account"));
                            info.setFirstLogin(false);
                            loginSuccess(info);
                        } else {
                            // token失效
                            BGSPHelper.clearToken();
                            // Clearing first means the next login call goes straight to the popup.
                            showLoginUI(UI_BACK);
                        }
                    }
                });
            }
        });
    }

    public void switchAccount() {
        BGSession.setSwitching(true);
        showLoginUI(UI_BACK);
    }

    /**
     * Notifies the server only when a session exists, without checking the reply. It then always
     * clears the saved token, hides the float window, disconnects the socket and calls the logout
     * listener if one is set.
     */
    public void gameLoginOut() {
        BGLoginInfo info = BGSession.getLoginInfo();
        if (info != null) {
            Map<String, String> params = BGParamsHelper.deviceParams();
            params.put("tx_id", info.getUserId());
            params.put("token", info.getAuthorizeCode());
            BGHttp.post(BGUrl.BG_URL_LOGIN_OUT, params, false, null);
        }
        BGSPHelper.clearToken();
        BGFloatWinManager.getInstance().hideFloatWin();
        BGWebSocketManager.getInstance().disconnect();
        if (mLoginOutListener != null) {
            mLoginOutListener.loginOut(null);
        }
    }

    /**
     * 显示登录窗口中 code 对应的界面，窗口未显示时先弹出
     */
    private void showLoginUI(int code) {
        Activity activity = BGSession.getMainActivity();
        View view;
        // Code 4 builds BGLoginPhoneUI, 2 builds BGLoginForgetPwdUI and 1 builds BGLoginQuickUI;
        // any other code, UI_BACK included, builds BGLoginUserUI, each time as a new page object.
        if (code == 4) {
            view = new BGLoginPhoneUI(activity, mUIListener).createUI();
        } else if (code == 2) {
            view = new BGLoginForgetPwdUI(activity, mUIListener).createUI();
        } else if (code == 1) {
            view = new BGLoginQuickUI(activity, mUIListener).createUI();
        } else {
            // BGLoginUserUI.createUI 为 protected，以匿名子类开放调用
            view = new BGLoginUserUI(activity, mUIListener) {
                @Override
                public View createUI() {
                    return super.createUI();
                }
            }.createUI();
        }

        // A visible popup is reused so switching pages keeps one window; otherwise a new container
        // and popup are made and centred over the content view.
        if (mPopWindow == null || !mPopWindow.isShowing()) {
            mContainer = new FrameLayout(activity);
            mPopWindow = new BGPopWindow(activity, mContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            View rootview = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        }
        mContainer.removeAllViews();
        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private BGUI.BGLoginUIListener mUIListener = new BGUI.BGLoginUIListener() {
        @Override
        public void onUIChange(int code, Object obj) {
            // Code 6 carries a page's login result. A BGLoginInfo closes the popup and finishes
            // login; anything else is shown as a toast and the popup stays open, with a null
            // payload shown as the text null.
            if (code == 6) {
                if (obj instanceof BGLoginInfo) {
                    mPopWindow.closePopWin();
                    loginSuccess((BGLoginInfo) obj);
                } else {
                    BGLog.toast("" + obj);
                }
                return;
            }
            // Every other code switches pages, so an unknown code lands on the account page.
            showLoginUI(code);
        }
    };

    /**
     * 登录成功：保存token，设置会话，欢迎提示、实名认证、公告、在线上报、消息长连接，最后通知游戏
     */
    private void loginSuccess(final BGLoginInfo info) {
        final Activity activity = BGSession.getMainActivity();
        BGSession.setSwitching(false);
        // The new ID and token are saved before anything else, so a later login call can resume
        // with them.
        BGSPHelper.saveToken(info.getUserId(), info.getAuthorizeCode());
        BGSession.setLoginInfo(info);
        // Fetches user details alongside the rest of the flow; BGSession is updated only on 200,
        // and nothing below waits for it.
        BGLoginAction.requestUserInfo(info.getUserId(), info.getAuthorizeCode(), new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (code.equals("200")) {
                    BGSession.setUserInfo((JSONObject) map.get(BGHttp.DATA));
                }
            }
        });
        BGTipsManager.getInstance().showWelcomeTips(activity);
        // The bulletin, online reporting, socket connection and the game's success callback all
        // wait until the real-name step calls back, whatever code it returns.
        BGTipsManager.getInstance().showRealName(new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                BGTipsManager.getInstance().showBulletin(activity);
                BGReportManager.getInstance().reportOnlineSchedule();
                BGWebSocketManager.getInstance().connect();
                mLoginListener.loginSuccess(info);
            }
        });
    }
}
