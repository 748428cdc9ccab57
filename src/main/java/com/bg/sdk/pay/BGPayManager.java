/*
 * Runs the payment flow for a logged-in user. It fetches the payment config, then either hands the
 * order to a channel class loaded by reflection or shows the in-app pay-way picker, creates the
 * order and opens its payment page. pay starts the flow, createOrder chooses the route, and chPay
 * and bgPay carry it out. The single instance holds no state; all data travels in the captured
 * orderInfo and payConfig.
 */
package com.bg.sdk.pay;

import android.content.Intent;
import android.net.Uri;

import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.pay.ui.BGPayPopWin;
import com.bg.sdk.pay.ui.BGZFBPopWin;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class BGPayManager {

    private static BGPayManager instance = null;
    public static final String PAY_WAY_WX = "weixin";
    public static final String PAY_WAY_ZFB = "zhifubao";
    public static final String PAY_WAY_YL = "yinlian";

    private BGPayManager() {
    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static BGPayManager getInstance() {
        if (instance == null) {
            instance = new BGPayManager();
        }
        return instance;
    }


    public void pay(final BGOrderInfo orderInfo) {

        // Without a login session nothing is sent, since BGPayAction reads the user id and token
        // from it.
        if (BGSession.getLoginInfo() == null) {
            BGLog.toast("你尚未登录！");
            return;
        }

        BGPayAction.requestPayConfig(orderInfo, new BGSDKListener() {

            @Override
            public void onFinish(Map<String, Object> datas, String code) {


                if (code.equals("200")) {

                    JSONObject data = (JSONObject) datas.get("data");
                    BGPayConfig payConfig = new Gson().fromJson(data.toString(), BGPayConfig.class);
                    createOrder(orderInfo, payConfig);

                } else {
                    // A failed config request still proceeds, with a default-constructed
                    // BGPayConfig.
                    createOrder(orderInfo, new BGPayConfig());
                }

            }
        });
    }

    private void createOrder(final BGOrderInfo orderInfo, final BGPayConfig payConfig) {

        // A missing or empty swh value tries the channel route first and falls back to the picker
        // on any exception, such as the class not being found. A non-empty swh goes straight to
        // the picker.
        if (payConfig.getSwh() == null || payConfig.getSwh().length() <= 0) {
            try {
                chPay(orderInfo);
            } catch (Exception e) {
                BGLog.d("渠道支付出错---采用必过支付：\n" + e.toString());
                bgPay(orderInfo, payConfig);
            }
        } else {
            bgPay(orderInfo, payConfig);
        }

    }


    /**
     * 渠道支付
     */
    private void chPay(final BGOrderInfo orderInfo) throws Exception {
        BGLog.d("渠道支付");
        // invoke uses a null receiver, so the named class must declare a static chPay(BGOrderInfo)
        // method.
        Class c = Class.forName("com.prisara.union.channel.ITX3rdChannel");
        Method method = c.getDeclaredMethod("chPay", BGOrderInfo.class);
        method.invoke(null, orderInfo);
    }


    private void bgPay(final BGOrderInfo orderInfo, final BGPayConfig payConfig) {
        BGPayPopWin.show(BGSession.getMainActivity(), orderInfo, payConfig,
                new BGPayPopWin.BGPayWayListener() {
                    @Override
                    public void payWay(String payWay) {

                        BGPayAction.order(orderInfo, payWay, new BGSDKListener() {

                            @Override
                            public void onFinish(Map<String, Object> datas, String code) {

                                if (code.equals("200")) {

                                    JSONObject data = (JSONObject) datas.get("data");
                                    String payUrl = data.optString("h5_url");
                                    // When the IS_DEMO channel param is 1, a test flag is appended
                                    // to the payment URL.
                                    if (BGCHParams.getParams("IS_DEMO").equals("1")) {
                                        payUrl += "&is_test=1";
                                    }
                                    // The pay way returned by the server, not the one chosen in
                                    // the picker, decides how the URL is opened. weixin opens it
                                    // through an ACTION_VIEW intent and zhifubao in BGZFBPopWin;
                                    // other values such as yinlian open nothing here.
                                    String payWay = data.optString("pay_way");
                                    if (payWay.equals(PAY_WAY_WX)) { // 微信
                                        try {
                                            BGSession.getMainActivity()
                                                    .startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(payUrl)));
                                        } catch (Exception e) {
                                            // If no activity can handle the URL, the user gets a
                                            // toast rather than a crash.
                                            e.printStackTrace();
                                            BGLog.e(e.toString());
                                            BGLog.toast("支付失败，请安装微信！");
                                        }
                                    }
                                    if (payWay.equals(PAY_WAY_ZFB)) { // 支付宝
                                        BGZFBPopWin.getInstance().show(
                                                BGSession.getMainActivity(), payUrl);
                                    }

                                } else {
                                    // Failed order creation toasts the server message.
                                    String msg = (String) datas.get("msg");
                                    BGLog.toast(msg);
                                }
                            }

                        });

                    }
                });
    }

}
