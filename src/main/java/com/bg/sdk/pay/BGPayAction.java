/*
 * Turns a BGOrderInfo plus the logged-in session into POST parameters for two payment endpoints.
 * requestPayConfig requests the payment configuration before any order exists. order creates the order
 * for a chosen pay way and, on success, records it locally before passing the result on.
 */
package com.bg.sdk.pay;

import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class BGPayAction {
    /**
     * Starts from the device parameters and adds order and session fields. It needs
     * BGSession.getLoginInfo() to be non-null, which BGPayManager.pay checks first. Unlike order,
     * it sends neither server_name nor custom.
     */
    public static void requestPayConfig(final BGOrderInfo orderInfo, final BGSDKListener listener) {

        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("currency", orderInfo.getCurrency());
        params.put("cp_order_id", orderInfo.getTradeNo());
        params.put("money", "" + orderInfo.getMoney());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("cp_notify_url", orderInfo.getNotifyUrl());
        params.put("role_id", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        params.put("role_level", orderInfo.getRoleLevel());
        params.put("server_key", orderInfo.getServerId());
        params.put("product_name", orderInfo.getProductName());
        params.put("product_value", orderInfo.getProductValue());
        // pay_from is normalised to either 1 or 0.
        if (orderInfo.getPayFrom().equals("1")) {
            params.put("pay_from", orderInfo.getPayFrom());
        }
        else{
            params.put("pay_from", "0");
        }
        BGHttp.post(BGUrl.BG_URL_PAY_SWH, params, true, listener);
    }

    /**
     * Sends the same fields as requestPayConfig plus pay_way, server_name and custom.
     */
    public static void order(final BGOrderInfo orderInfo, final String payWay,
                             final BGSDKListener listener) {

        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("pay_way", payWay);
        params.put("currency", orderInfo.getCurrency());
        params.put("cp_order_id", orderInfo.getTradeNo());
        params.put("money", "" + orderInfo.getMoney());
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        params.put("cp_notify_url", orderInfo.getNotifyUrl());
        params.put("role_id", orderInfo.getRoleId());
        params.put("role_name", orderInfo.getRoleName());
        params.put("role_level", orderInfo.getRoleLevel());
        params.put("server_key", orderInfo.getServerId());
        params.put("server_name", orderInfo.getServerName());
        params.put("product_name", orderInfo.getProductName());
        params.put("product_value", orderInfo.getProductValue());
        params.put("custom", orderInfo.getCustom());
        if (orderInfo.getPayFrom().equals("1")) {
            params.put("pay_from", orderInfo.getPayFrom());
        }
        else{
            params.put("pay_from", "0");
        }
        BGHttp.post(BGUrl.BG_URL_PAY_ORDER, params, true, new BGSDKListener() {

            @Override
            public void onFinish(Map<String, Object> datas, String code) {

                // On code 200 the new order id is saved with BGOrderManager.ORDER_COUNT, and the
                // order's JSON is saved under that id. The time is set first so the stored JSON
                // includes it.
                if (code.equals("200")) {

                    JSONObject data = (JSONObject) datas.get("data");
                    String orderID = data.optString("order_id");
                    BGSPHelper.saveOrder(orderID, BGOrderManager.ORDER_COUNT);
                    orderInfo.setClassCreateTime(System.currentTimeMillis());
                    BGSPHelper.saveOrderInfo(orderID, new Gson().toJson(orderInfo));
                }
                // The caller's listener is called for every code, after the local save when the
                // code is 200.
                listener.onFinish(datas, code);

            }
        });
    }
}
