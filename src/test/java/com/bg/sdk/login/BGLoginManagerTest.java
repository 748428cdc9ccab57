/*
 * Walks the login screens through their views and the test server. That takes in the account
 * screen, the phone code screen, quick account creation, password recovery, the saved-token switch
 * tip, account history, the pages shown after login, and logout. Every login goes through
 * BGSDK.login with one shared listener that stores its result in got. A test waits on got to know
 * that a login finished, and checks that it stayed null when it must. Requests are checked through
 * the server's record by path and index, so the order of requests within a test matters.
 */
package com.bg.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.http.BGHttp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BGLoginManagerTest extends SdkTestCase {

    /**
     * Only loginSuccess sets this, and login resets it to null first, so a value means this login
     * succeeded.
     */
    private BGLoginInfo got;

    private final BGLoginListener listener = new BGLoginListener() {
        @Override
        public void loginSuccess(BGLoginInfo info) {
            got = info;
        }

        @Override
        public void loginFail(Object msg) {
        }
    };

    private void login() {
        got = null;
        BGSDK.login(listener);
    }

    /**
     * Polls until the latest toast is exactly this text, for toasts that come after a server
     * answer.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private int sent(String path) {
        return server.requests(path).size();
    }

    private static String url(String idName) {
        // Last URL loaded by the WebView with this id name.
        return shadowOf((WebView) find(idName)).getLastLoadedUrl();
    }

    /** Logs in by phone code from the account screen (creates the account named by the phone). */
    private void phoneLogin(String phone) {
        login();
        click("bg_btn_phone");
        type("bg_et_phone", phone);
        click("bg_btn_verify_code");
        // Waits for the code the server issued for this phone before typing it.
        waitFor(() -> server.lastCode(phone) != null);
        type("bg_et_code", server.lastCode(phone));
        click("bg_btn_enter");
        waitFor(() -> got != null);
    }

    @Test
    public void accountScreenChecksFieldsAndLogsInWithAccountAndPassword() {
        initSdk();
        login();
        assertNotNull(find("bg_et_phone"));
        assertEquals("", text("bg_et_phone"));
        // an account to log in with, from the quick screen; its back button returns here
        click("bg_tv_quick");
        waitFor(() -> text("bg_game_pwd").length() > 0);
        String account = text("bg_game_account");
        String pwd = text("bg_game_pwd");
        // Back returns to the account screen, where both fields are still checked before anything
        // is sent.
        click("bg_btn_back");

        click("bg_btn_enter");
        // An empty account and then an empty password each stop with a toast, and neither sends a
        // login request.
        assertEquals("请输入手机号码/账号", ShadowToast.getTextOfLatestToast());
        type("bg_et_phone", account);
        click("bg_btn_enter");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("/v2/user/login"));

        type("bg_et_pwd", "wrong");
        click("bg_btn_enter");
        // A wrong password shows the server's error with its code and keeps the screen open.
        waitToast("账号或密码错误:402");
        assertNull(got);
        assertNotNull(find("bg_et_pwd"));

        click("bg_clear2");
        assertEquals("", text("bg_et_pwd"));
        type("bg_et_pwd", pwd);
        // The eye toggle switches the password field to visible text.
        click("bg_tg_look");
        assertTrue(((EditText) find("bg_et_pwd")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click("bg_btn_enter");
        waitFor(() -> got != null);

        // Index 1 because the wrong-password attempt was request 0. The password goes out as the
        // MD5 from BGHttp.stringToMD5, not as typed.
        Map<String, String> sentLogin = server.requests("/v2/user/login").get(1);
        assertEquals(account, sentLogin.get("account"));
        assertEquals(BGHttp.stringToMD5(pwd), sentLogin.get("password"));
        assertEquals(account, got.getAccount());
        assertTrue(got.isFirstLogin());
        assertNotNull(got.getUserId());
        // The saved token holds the user id at 0 and the authorize code at 1, and the session
        // holds the same login info.
        assertEquals(got.getUserId(), BGSPHelper.loadToken()[0]);
        assertEquals(got.getAuthorizeCode(), BGSPHelper.loadToken()[1]);
        assertEquals(got, BGSession.getLoginInfo());
        assertNull(find("bg_et_phone"));
    }

    @Test
    public void savedTokenShowsSwitchTipThenLogsInByTokenOrSwitchesAccount() {
        // The login notice is off, so a token login completes without a notice page.
        server.settings().getAsJsonObject("init").addProperty("is_login_notice", 0);
        initSdk();
        BGLoginInfo first = loginNewAccount();

        login();
        // With a saved token, login shows a waiting tip instead of the account screen. After the
        // wait it logs in by token as the same user, and not as a first login.
        assertEquals("登录中...", text("bg_tv_tips"));
        assertNull(find("bg_et_phone"));
        pass(1600);
        waitFor(() -> got != null);
        assertEquals(first.getUserId(), got.getUserId());
        assertEquals(first.getAuthorizeCode(), got.getAuthorizeCode());
        assertEquals(first.getAccount(), got.getAccount());
        assertFalse(got.isFirstLogin());
        assertNull(find("bg_webview"));

        // the tip's button switches to the account screen, prefilled from the history
        int infos = sent("/v2/user/getInfo");
        login();
        click("bg_btn_tips");
        // Pressing the tip's button during the wait cancels the token login. No getInfo request
        // follows, and the listener stays quiet until enter is pressed.
        assertNull(find("bg_btn_tips"));
        assertEquals(first.getAccount(), text("bg_et_phone"));
        // The password field shows a mask standing for the stored password.
        assertEquals("******", text("bg_et_pwd"));
        pass(1600);
        assertEquals(infos, sent("/v2/user/getInfo"));
        assertNull(got);
        click("bg_btn_enter");
        waitFor(() -> got != null);
        assertEquals(first.getUserId(), got.getUserId());

        // a saved token that the server no longer accepts is dropped and the account screen opens
        BGSPHelper.saveToken(first.getUserId(), "stale");
        login();
        pass(1600);
        waitFor(() -> find("bg_et_phone") != null);
        // The rejected token is cleared rather than retried, and nothing reaches the listener.
        assertNull(BGSPHelper.loadToken());
        assertNull(got);
    }

    @Test
    public void historyRowFillsTheFieldsAndItsClearButtonRemovesIt() {
        initSdk();
        BGLoginInfo older = loginNewAccount();
        BGSDK.loginOut();
        BGLoginInfo newer = loginNewAccount();
        BGSDK.loginOut();

        login();
        // The most recent account is prefilled, and the history list stays hidden until bg_iv_more
        // is clicked.
        assertEquals(newer.getAccount(), text("bg_et_phone"));
        ListView list = (ListView) find("bg_iv_more").getRootView().findViewById(BGUIHelper.ID("bg_listview"));
        assertFalse(list.isShown());
        click("bg_iv_more");
        assertTrue(list.isShown());
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Row 1 is the older account: picking it fills both fields and closes the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(list.isShown());
        assertEquals(older.getAccount(), text("bg_et_phone"));
        assertEquals("******", text("bg_et_pwd"));

        click("bg_iv_more");
        // Clearing row 0 removes the newer account from both the list and the stored history.
        list.getChildAt(0).findViewById(BGUIHelper.ID("bg_clear")).performClick();
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals(1, BGLoginInfoManager.loadAccountHistory().size());
        assertTrue(BGLoginInfoManager.loadAccountHistory().get(0).containsKey(older.getAccount()));

        // the unchanged masked password logs in with the stored MD5
        click("bg_btn_enter");
        waitFor(() -> got != null);
        assertEquals(older.getUserId(), got.getUserId());
        // Request 2, sent with the masked field unchanged, repeats the password hash of request 0.
        String storedMd5 = server.requests("/v2/user/login").get(0).get("password");
        assertEquals(storedMd5, server.requests("/v2/user/login").get(2).get("password"));
    }

    @Test
    public void phoneScreenSendsACodeAndLogsInWithIt() {
        initSdk();
        login();
        click("bg_btn_phone");
        // Back from the phone screen returns to the screen with the quick account link.
        click("bg_btn_back");
        assertNotNull(find("bg_tv_quick"));
        click("bg_btn_phone");

        click("bg_btn_verify_code");
        // An empty phone shows a toast and sends nothing. The phone 123 is sent, and the answer
        // shows an error and leaves the code button enabled.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("/v2/verify/send"));
        type("bg_et_phone", "123");
        click("bg_btn_verify_code");
        waitToast("手机号格式错误");
        assertTrue(find("bg_btn_verify_code").isEnabled());

        String phone = "13800000001";
        type("bg_et_phone", phone);
        click("bg_btn_verify_code");
        waitToast("验证码已发送");
        // Request 1 belongs to the valid phone, after the 123 at index 0, and is of type login.
        // Once a code is sent, the button is disabled.
        assertEquals("login", server.requests("/v2/verify/send").get(1).get("type"));
        assertFalse(find("bg_btn_verify_code").isEnabled());
        click("bg_btn_enter");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type("bg_et_code", "x");
        click("bg_btn_enter");
        // A wrong code shows the server's error with code 400 and logs nobody in.
        waitToast("验证码错误:400");
        assertNull(got);

        type("bg_et_code", server.lastCode(phone));
        click("bg_btn_enter");
        waitFor(() -> got != null);
        // A phone login uses the phone number as its account name.
        assertEquals(phone, got.getAccount());
        assertEquals(got.getAuthorizeCode(), BGSPHelper.loadToken()[1]);
        assertNull(find("bg_et_code"));
    }

    @Test
    public void quickAccountScreenCreatesAnAccountAndLogsIn() {
        initSdk();
        login();
        // enter before the server has answered: nothing to log in with yet
        find("bg_tv_quick").performClick();
        find("bg_btn_enter").performClick();
        waitToast("账号创建中，请稍候");
        assertEquals(0, sent("/v2/user/login"));

        waitFor(() -> text("bg_game_pwd").length() > 0);
        String account = text("bg_game_account");
        // Only one fastAccount request went out, despite the early enter.
        assertEquals(1, sent("/v2/user/fastAccount"));
        click("bg_btn_enter");
        waitFor(() -> got != null);
        assertEquals(account, got.getAccount());
        assertTrue(got.isFirstLogin());
        assertEquals(got.getUserId(), BGSPHelper.loadToken()[0]);
    }

    @Test
    public void forgottenPasswordScreenSetsANewPasswordThatLogsIn() {
        initSdk();
        String phone = "13800000002";
        phoneLogin(phone);
        BGSDK.loginOut();

        login();
        // the phone login is in the history without a password
        assertEquals(phone, text("bg_et_phone"));
        assertEquals("", text("bg_et_pwd"));
        click("bg_tv_forget");
        // Confirm first wants a phone, and a phone with no bound account is refused after the code
        // request.
        click("bg_btn_confirm");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type("bg_et_phone", "13900000000");
        click("bg_btn_verify_code");
        waitToast("该手机号未绑定账号");

        type("bg_et_phone", phone);
        click("bg_btn_verify_code");
        waitFor(() -> server.lastCode(phone) != null);
        // Request 2 follows phoneLogin's request and the unbound phone's request, and is of type
        // modify.
        assertEquals("modify", server.requests("/v2/verify/send").get(2).get("type"));
        type("bg_et_code", server.lastCode(phone));
        click("bg_btn_confirm");
        // A code alone is not enough: the new password is checked for before any modify request.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type("bg_et_code", "x");
        type("bg_et_pwd", "newpass1");
        click("bg_btn_confirm");
        waitToast("验证码错误");
        type("bg_et_code", server.lastCode(phone));
        click("bg_btn_confirm");
        waitToast("密码修改成功");
        // Index 1 because the wrong-code attempt was request 0; the new password is sent as its
        // MD5.
        assertEquals(BGHttp.stringToMD5("newpass1"), server.requests("/v2/user/modify").get(1).get("password"));

        // back on the account screen: the new password logs in
        type("bg_et_phone", phone);
        type("bg_et_pwd", "newpass1");
        click("bg_btn_enter");
        waitFor(() -> got != null);
        assertEquals(phone, got.getAccount());
    }

    @Test
    public void afterLoginRealNameNoticeWelcomeAndPushedMessageShow() {
        // Real-name verification is on and the login notice keeps the server's setting, so the
        // real-name page comes first and the notice page after it.
        server.settings().getAsJsonObject("init").addProperty("is_verify_realname", 1);
        initSdk();
        login();
        click("bg_tv_quick");
        waitFor(() -> text("bg_game_pwd").length() > 0);
        click("bg_btn_enter");
        waitFor(() -> find("bg_webview") != null);
        assertEquals(server.settings().getAsJsonObject("init").get("verify_realname_url").getAsString(), url("bg_webview"));
        // Beside the page a welcome tip shows with no switch button, and the listener waits for
        // real-name.
        assertEquals("欢迎回来", text("bg_tv_tips"));
        assertNull(find("bg_btn_tips"));
        assertNull(got);

        // Closing real-name completes the login at once and loads the notice URL into the web
        // view, and the notice's read button closes it.
        BGTipsManager.getInstance().closeRealName();
        assertNotNull(got);
        assertEquals(server.settings().getAsJsonObject("init").get("login_notice_url").getAsString(), url("bg_webview"));
        click("bg_btn_read");
        assertNull(find("bg_webview"));

        String txId = got.getUserId();
        // The push is sent again on each poll until bg_tv_message appears.
        waitFor(() -> {
            server.push(txId, "维护通知");
            return find("bg_tv_message") != null;
        });
        assertEquals("维护通知", text("bg_tv_message"));
    }

    @Test
    public void loginOutClearsTheTokenAndTellsTheGame() {
        initSdk();
        final int[] told = new int[1];
        // Counts each call to the logout listener.
        BGLoginManager.getInstance().setLoginOutListener(r -> told[0]++);
        BGLoginInfo info = loginNewAccount();

        BGSDK.loginOut();
        // Logout clears the token and tells the game at once, and the server's loginOut request
        // with the user's tx_id and token arrives later.
        assertNull(BGSPHelper.loadToken());
        assertEquals(1, told[0]);
        waitFor(() -> sent("/v2/user/loginOut") == 1);
        Map<String, String> out = server.requests("/v2/user/loginOut").get(0);
        assertEquals(info.getUserId(), out.get("tx_id"));
        assertEquals(info.getAuthorizeCode(), out.get("token"));

        // logged out already: the game is still told
        BGSDK.loginOut();
        assertEquals(2, told[0]);

        login();
        // With no token saved, login opens the account screen and shows no switch tip.
        assertNull(find("bg_btn_tips"));
        assertNotNull(find("bg_et_phone"));
    }
}
