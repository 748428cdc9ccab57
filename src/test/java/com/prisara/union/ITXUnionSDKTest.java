/*
 * Checks the ITXUnionSDK calls against the test server and the GDTAction stub. init grants
 * permissions, builds an activity, calls mainInit and returns the first init result. login runs a
 * quick registration through the login screens and returns the entity. chLog filters channelLog
 * requests by event. The tests compare server requests, channel events and the lines in
 * GDTAction.EVENTS.
 */
package com.prisara.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.listener.ITXLoginListener;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ITXUnionSDKTest extends SdkTestCase {

    /**
     * Filled by three callbacks: init results as given, logout results prefixed with "out ", and
     * "exit" from exit. Assertions on it therefore show which callbacks ran and in what order.
     */
    private final List<Object> told = new ArrayList<>();

    @Before
    public void clearEvents() {
        // EVENTS is static, so it is cleared before each test to hold only that test's events.
        GDTAction.EVENTS.clear();
    }

    private Object init() {
        // Granted up front, so init reaches its callback without the test answering a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ITXUnionSDK.mainInit(activity, 1, r -> told.add(r), r -> told.add("out " + r));
        waitFor(() -> !told.isEmpty());
        // Removes the init result so later checks of told see only what follows.
        return told.remove(0);
    }

    private ITXLoginEntity login() {
        init();
        final ITXLoginEntity[] e = new ITXLoginEntity[1];
        ITXUnionSDK.login(new ITXLoginListener() {
            public void loginSuccess(ITXLoginEntity entity) {
                e[0] = entity;
            }

            public void loginFail(Object msg) {
            }
        });
        click("bg_tv_quick");
        // Quick registration fills in the password field; the account is read only after that.
        waitFor(() -> text("bg_game_pwd").length() > 0);
        String account = text("bg_game_account");
        click("bg_btn_enter");
        waitFor(() -> e[0] != null);
        click("bg_btn_read"); // 公告
        assertEquals(account, e[0].getAccount());
        return e[0];
    }

    private List<Map<String, String>> chLog(String event) {
        List<Map<String, String>> list = server.requests("/v2/report/channelLog");
        // Keeps only the requests whose event field matches; a request without an event field
        // would throw here.
        list.removeIf(m -> !m.get("event").equals(event));
        return list;
    }

    @Test
    public void mainInitTellsTheGameAndLogsActivation() {
        // Init hands the game the result "200".
        assertEquals("200", init());
        waitFor(() -> chLog("active").size() == 1);
        assertEquals(1, chLog("start").size());
        assertEquals("gdt", chLog("active").get(0).get("sdkType"));
        assertEquals(Arrays.asList("START_APP"), GDTAction.EVENTS);
        assertEquals(1, server.requests("/v2/init/init").size());
    }

    @Test
    public void loginOfNewAccountIsFirstAndLogsRegisterThenLogin() {
        ITXLoginEntity e = login();
        assertTrue(e.isFirstLogin());
        assertEquals(32, e.getToken().length());
        // After START_APP, the user id is set before REGISTER, then LOGIN follows; both use the
        // method name exampleco with success true.
        assertEquals(Arrays.asList("START_APP", "SET_USER_UNIQUE_ID " + e.getUserId(),
                "REGISTER exampleco true", "LOGIN exampleco true"), GDTAction.EVENTS);
        waitFor(() -> chLog("reg").size() == 1);
        assertEquals(e.getUserId(), chLog("reg").get(0).get("tx_id"));
    }

    @Test
    public void reportDataSendsRoleReportsAndChannelRoleEvents() {
        ITXLoginEntity e = login();
        // Cleared after login so only the role events remain.
        GDTAction.EVENTS.clear();
        // Levels are type + 4: create sends 5, upgrade sends 6 and enter-game sends 7.
        for (int type = 1; type <= 3; type++) {
            ITXUnionSDK.reportData(ITXDataEntity.create().setDataType(type).setRoleId("r1").setRoleName("勇者")
                    .setRoleLevel("" + (type + 4)).setServerId("s1").setServerName("一服"));
        }
        waitFor(() -> server.requests("/v2/report/roleEnterGame").size() == 1
                && chLog("role_create").size() == 1 && chLog("role_upgrade").size() == 1);
        Map<String, String> create = server.requests("/v2/report/roleCreate").get(0);
        assertEquals(Arrays.asList("r1", "勇者", "5", "s1", "一服", e.getUserId()), Arrays.asList(create.get("role_id"),
                create.get("role_name"), create.get("role_level"), create.get("server_key"),
                create.get("server_name"), create.get("tx_id")));
        assertEquals("6", server.requests("/v2/report/roleUpgrade").get(0).get("role_level"));
        // Enter-game, type 3, adds no GDT event; create logs the role name and upgrade logs the
        // level.
        assertEquals(Arrays.asList("CREATE_ROLE 勇者", "UPDATE_LEVEL 6"), GDTAction.EVENTS);
    }

    @Test
    public void payLogsThePurchaseOnlyOncePaid() {
        ITXLoginEntity e = login();
        ITXUnionSDK.pay(ITXOrderEntity.create().setMoney(600).setProductName("60钻石").setProductValue("60")
                .setTradeNo("cp1").setRoleId("r1").setRoleName("勇者").setRoleLevel("5").setServerId("s1"));
        waitFor(() -> find("biguo_rl_alipay") != null);
        click("biguo_rl_alipay");
        waitFor(() -> find("bg_webview") != null);
        // The order id is the text after order_id= in the page's URL.
        String orderId = shadowOf((WebView) find("bg_webview")).getLastLoadedUrl().split("order_id=")[1];
        waitFor(() -> server.requests("/v2/payment/checkOrderStatus").size() > 0);
        // At least one unpaid status check has been answered by now, so the empty checks below
        // show that nothing is logged before payment.
        pass(100);
        assertTrue(chLog("pay").isEmpty());
        assertFalse(GDTAction.EVENTS.toString().contains("PURCHASE"));

        server.markPaid(orderId);
        waitFor(() -> chLog("pay").size() == 1);
        assertEquals("600", chLog("pay").get(0).get("money"));
        assertEquals(e.getUserId(), chLog("pay").get(0).get("tx_id"));
        // The arguments are type 支付, name 60钻石, id r1, count 1, an empty from field (hence two
        // spaces), currency CNY, money 600 and success true.
        assertTrue(GDTAction.EVENTS.contains("PURCHASE 支付 60钻石 r1 1  CNY 600 true"));
    }

    @Test
    public void userInfoAfterLoginAndParamsFromMetaData() {
        // Null before any login.
        assertNull(ITXUnionSDK.getITXUserInfo());
        ITXLoginEntity e = login();
        waitFor(() -> BGSession.getUserInfo() != null);
        JSONObject info = ITXUnionSDK.getITXUserInfo();
        assertEquals(e.getUserId(), info.optString("tx_id"));
        assertEquals(e.getAccount(), info.optString("account"));
        Map<String, String> params = ITXUnionSDK.getITXParams();
        // These values come from the test application's meta-data, not from the server.
        assertEquals("1001", params.get("ad_position_id"));
        assertEquals("2001", params.get("package_id"));
    }

    @Test
    public void exitTellsTheGameOnlyOnConfirm() {
        init();
        ITXUnionSDK.exit(r -> told.add("exit"));
        // The negative button closes the dialog without calling the callback; only the positive
        // press adds "exit".
        click("bg_btn_negative");
        ITXUnionSDK.exit(r -> told.add("exit"));
        click("bg_btn_positive");
        assertEquals(Arrays.asList("exit"), told);
    }

    @Test
    public void loginOutEndsTheSessionAndTellsTheGame() {
        ITXLoginEntity e = login();
        ITXUnionSDK.loginOut();
        // The logout callback receives null, recorded as "out null".
        assertEquals(Arrays.asList("out null"), told);
        assertNull(BGSPHelper.loadToken());
        waitFor(() -> server.requests("/v2/user/loginOut").size() == 1);
        // The local token is cleared at once, yet the loginOut request still carries the token of
        // the session that ended.
        assertEquals(e.getToken(), server.requests("/v2/user/loginOut").get(0).get("token"));
    }
}
