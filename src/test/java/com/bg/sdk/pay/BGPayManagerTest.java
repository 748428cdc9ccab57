/*
 * Drives the payment flow against the test server that SdkTestCase provides. start initialises the
 * SDK, optionally logs in a new account, and installs a pay listener that records ids into paid.
 * pay opens the pay-way picker. choose taps a row and returns the order id that was saved locally.
 * The tests then check what the picker shows, the createOrder form, the locally saved order, how
 * the Alipay page and the WeChat intent are opened, and how an order ends in onPaySuccess or
 * onPayFail and is removed from local storage.
 */
package com.bg.sdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;

import org.junit.Test;

import java.util.Map;

public class BGPayManagerTest extends SdkTestCase {

    /**
     * paid[0] holds the id given to onPaySuccess and paid[1] the id given to onPayFail. Both stay
     * null until their callback runs, and the last two tests assert that the other slot stays
     * null.
     */
    private final Object[] paid = new Object[2];

    private void start(boolean login) {
        // Changed before initSdk so that the init settings the SDK receives carry is_login_notice
        // 0.
        server.settings().getAsJsonObject("init").addProperty("is_login_notice", 0);
        initSdk();
        if (login) {
            loginNewAccount();
        }
        BGSDK.setPayListener(new BGOrderManager.BGPayListener() {
            public void onPaySuccess(Object id) {
                paid[0] = id;
            }

            public void onPayFail(Object id) {
                paid[1] = id;
            }
        });
    }

    private void pay(int money, String name) {
        // Counts the swh requests already made, because a test may call pay several times. Without
        // this baseline, an earlier picker's request would satisfy the wait at once.
        int n = server.requests("/v2/payment/swh").size();
        BGSDK.pay(BGOrderInfo.create().setMoney(money).setProductName(name).setTradeNo("cp1").setRoleId("r1")
                .setServerId("s1").setServerName("S1"));
        // Waits for both the new request and the price view, so assertions run only once the
        // picker is on screen.
        waitFor(() -> server.requests("/v2/payment/swh").size() > n && find("biguo_tv_pay_price") != null);
    }

    /** Picks a pay way and returns the order id the server answered with. */
    private String choose(String row) {
        click(row);
        waitFor(() -> server.requests("/v2/payment/createOrder").size() > 0);
        // The order is saved locally after createOrder answers, so waiting only for the request
        // could read an empty map.
        waitFor(() -> BGSPHelper.loadOrders().size() > 0);
        // Takes the first saved key, which is the one order these tests create.
        return BGSPHelper.loadOrders().keySet().iterator().next();
    }

    @Test
    public void payWithoutLoginToastsAndSendsNothing() {
        start(false);
        BGSDK.pay(BGOrderInfo.create().setMoney(600));
        // Gives the pay call time to act, so the empty request list below means nothing was sent,
        // not merely nothing yet.
        pass(100);
        assertEquals("你尚未登录！", getTextOfLatestToast());
        assertTrue(server.requests("/v2/payment/swh").isEmpty());
    }

    @Test
    public void pickerShowsProductAndTheSwitchedOnRows() {
        start(true);
        pay(600, "月卡");
        assertEquals("月卡", text("biguo_product_name"));
        // Money is sent in cents and shown divided by 100: 600 shows as ￥6.0 and 650 below as
        // ￥6.5.
        assertEquals("￥6.0", text("biguo_tv_pay_price"));
        assertNotNull(find("biguo_rl_alipay"));
        assertNotNull(find("biguo_rl_wechat"));
        click("biguo_img_native_close");

        // With show_wx 0 the WeChat row is left out. An empty product name also removes the
        // product-name view, as the asserts below show.
        server.settings().getAsJsonObject("pay").addProperty("show_wx", 0);
        server.settings().getAsJsonObject("pay").addProperty("swh", "1");
        pay(650, "");
        assertEquals("￥6.5", text("biguo_tv_pay_price"));
        assertNotNull(find("biguo_rl_alipay"));
        assertNull(find("biguo_rl_wechat"));
        assertNull(find("biguo_product_name"));
        click("biguo_img_native_close");

        // 配置请求失败（token 已失效）：仍弹出选择框，没有可选的支付方式
        BGSession.getLoginInfo().setAuthorizeCode("expired");
        // pay still waits for a new swh request and the price view, so the picker opens even
        // though the settings request fails.
        pay(600, "月卡");
        assertNull(find("biguo_rl_alipay"));
        assertNull(find("biguo_rl_wechat"));
    }

    @Test
    public void alipayCreatesAndSavesTheOrderAndOpensItsPage() {
        start(true);
        pay(600, "月卡");
        String id = choose("biguo_rl_alipay");
        Map<String, String> sent = server.requests("/v2/payment/createOrder").get(0);
        // The Alipay row sends pay_way zhifubao; the WeChat test expects weixin instead. Money
        // goes through unchanged as "600".
        assertEquals("zhifubao", sent.get("pay_way"));
        assertEquals("600", sent.get("money"));
        assertEquals("月卡", sent.get("product_name"));
        assertEquals("cp1", sent.get("cp_order_id"));
        assertEquals("S1", sent.get("server_name"));
        // A new order is stored with BGOrderManager.ORDER_COUNT as its value; the last test lowers
        // this value to cut short the unpaid checks.
        assertEquals(BGOrderManager.ORDER_COUNT, BGSPHelper.loadOrders().get(id));
        BGOrderInfo saved = BGOrderManager.getInstance().getOrderInfoFromLocal(id);
        assertEquals("r1", saved.getRoleId());
        assertTrue(saved.getClassCreateTime() > 0);
        // Choosing a row closes the picker and replaces it with the web view.
        assertNull(find("biguo_rl_alipay"));
        WebView web = (WebView) find("bg_webview");
        assertEquals("https://sdk.platform.example/pay/h5?order_id=" + id, shadowOf(web).getLastLoadedUrl());
        // 页面跳转：http 留在页面内，alipays:// 交给支付宝，没有支付宝时提示
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://sdk.platform.example/pay/confirm"));
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. The next alipays URL therefore takes the no-Alipay
        // branch and shows the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp");
        waitFor(() -> "请安装支付宝".equals(getTextOfLatestToast()));
    }

    @Test
    public void wechatStartsTheViewIntent() {
        start(true);
        pay(600, "月卡");
        String id = choose("biguo_rl_wechat");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // WeChat does not use the web view; it hands the same h5 URL to another app through
        // ACTION_VIEW.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://sdk.platform.example/pay/h5?order_id=" + id, intent.getDataString());
        assertEquals("weixin", server.requests("/v2/payment/createOrder").get(0).get("pay_way"));

        // 没有能打开支付地址的应用
        shadowOf(activity.getApplication()).checkActivities(true);
        pay(600, "月卡");
        click("biguo_rl_wechat");
        waitFor(() -> "支付失败，请安装微信！".equals(getTextOfLatestToast()));
    }

    @Test
    public void failedOrderToastsTheServersMessage() {
        start(true);
        // A money of 0 makes the test server refuse createOrder with the message 金额错误. The SDK
        // toasts that message, saves no order and opens no web view.
        pay(0, "月卡");
        click("biguo_rl_alipay");
        waitFor(() -> "金额错误".equals(getTextOfLatestToast()));
        assertTrue(BGSPHelper.loadOrders().isEmpty());
        assertNull(find("bg_webview"));
    }

    @Test
    public void paidOrderReachesThePayListenerThenIsRemoved() {
        start(true);
        pay(600, "月卡");
        String id = choose("biguo_rl_wechat");
        // The server's next status check for this id reports paid. The listener then gets the id,
        // the id leaves the order map and its saved info reads back as "".
        server.markPaid(id);
        waitFor(() -> paid[0] != null);
        assertEquals(id, paid[0]);
        waitFor(() -> !BGSPHelper.loadOrders().containsKey(id));
        assertEquals("", BGSPHelper.loadOrderInfo(id));
        assertNull(paid[1]);
    }

    @Test
    public void unpaidOrderIsGivenUpAfterItsChecks() {
        start(true);
        pay(600, "月卡");
        String id = choose("biguo_rl_wechat");
        // 只剩一次查询（进行中的查询可能写回更大的次数，再压回 1）
        waitFor(() -> {
            Integer c = (Integer) BGSPHelper.loadOrders().get(id);
            if (c != null && c > 1) {
                // Pushing the remaining count back to 1 on every poll makes the next unpaid check
                // the last one. onPayFail then fires without running all ORDER_COUNT checks.
                BGSPHelper.saveOrder(id, 1);
            }
            return paid[1] != null;
        });
        assertEquals(id, paid[1]);
        assertFalse(BGSPHelper.loadOrders().containsKey(id));
        assertNull(paid[0]);
    }
}
