/*
 * Polls the server every 3 seconds for each order stored through BGSPHelper together with its
 * remaining check count, then reports success or exhaustion to the pay listener. The singleton's
 * constructor starts a daemon Timer. Each tick, if a login session exists, it claims each stored
 * order id in the checking set, rereads the count and calls checkOrder. The HTTP callback updates
 * or deletes the stored order and then releases the claim.
 */
package com.bg.sdk.pay;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGHttp;
import com.bg.sdk.common.http.BGUrl;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单查询：定时查询本地保存的订单状态，支付成功或查询次数用完时通知支付监听并删除订单
 */
public class BGOrderManager {

    //每个订单最多查询的次数
    public static final int ORDER_COUNT = 10;

    private static BGOrderManager instance = null;

    private BGPayListener payListener;

    //正在查询中的订单，保证同一订单同时只有一个请求
    private Set<String> checking = Collections.synchronizedSet(new HashSet<String>());

    private BGOrderManager() {
        timerTask();
    }

    public static BGOrderManager getInstance() {
        if (instance == null) {
            instance = new BGOrderManager();
        }
        return instance;
    }

    public void setPayListener(BGPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 本地保存的订单信息，没有时返回 null
     */
    public BGOrderInfo getOrderInfoFromLocal(String orderId) {
        String info = BGSPHelper.loadOrderInfo(orderId);
        if (info == null || info.length() == 0) {
            return null;
        }
        return new Gson().fromJson(info, BGOrderInfo.class);
    }

    /**
     * A daemon timer, so it does not keep the process alive. Field initializers run before the
     * constructor body, so the timer exists when timerTask schedules on it.
     */
    Timer timer = new Timer(true);

    private void timerTask() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Without a session nothing is polled, because checkOrder reads the user id and
                // token from the login info.
                if (BGSession.getLoginInfo() == null) {
                    return;
                }
                for (String orderId : BGSPHelper.loadOrders().keySet()) {
                    // add returns false while a request for this order is still pending, so the
                    // order is skipped this tick rather than queried twice.
                    if (!checking.add(orderId)) {
                        continue;
                    }
                    // 标记后重新读取次数，刚被删除的订单不再查询
                    Object count = BGSPHelper.loadOrders().get(orderId);
                    // If the entry was deleted meanwhile, or its count is not an Integer, the
                    // claim is released without a request.
                    if (count instanceof Integer) {
                        checkOrder(orderId, (Integer) count);
                    } else {
                        checking.remove(orderId);
                    }
                }
            }
        }, 3 * 1000, 3 * 1000);//3秒查询一次
    }

    private void checkOrder(final String orderId, final int count) {
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("order_id", orderId);
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        BGHttp.post(BGUrl.BG_URL_ORDER_STATUS, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> datas, String code) {
                JSONObject data = (JSONObject) datas.get("data");
                // Only code "200" with a data object and status 1 counts as paid. Any other reply
                // uses up one check. For example, a stored count of 2 becomes 1, and the next
                // unpaid reply (1 - 1 = 0) reports failure and deletes the order.
                if (code.equals("200") && data != null && data.optInt("status") == 1) {
                    BGLog.d("订单支付成功：" + orderId);
                    // 渠道的监听在回调中读取本地订单信息，所以回调之后再删除
                    if (payListener != null) {
                        payListener.onPaySuccess(orderId);
                    }
                    delOrder(orderId);
                } else if (count - 1 <= 0) {
                    BGLog.d("订单查询次数用完：" + orderId);
                    if (payListener != null) {
                        payListener.onPayFail(orderId);
                    }
                    delOrder(orderId);
                } else {
                    BGSPHelper.saveOrder(orderId, count - 1);
                }
                // The claim is released after the stored count is saved or deleted, so the next
                // tick sees the new value.
                checking.remove(orderId);
            }
        });
    }

    private void delOrder(String orderId) {
        // Removes both the count entry that drives polling and the saved order info that
        // getOrderInfoFromLocal reads.
        BGSPHelper.delOrder(orderId);
        BGSPHelper.delOrderInfo(orderId);
    }

    public interface BGPayListener {
        void onPaySuccess(Object orderId);

        void onPayFail(Object orderId);
    }
}
