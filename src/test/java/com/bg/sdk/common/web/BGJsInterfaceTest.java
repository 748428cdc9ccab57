/*
 * Drives the JavaScript bridge of the SDK's web pages against the test server and the shadowed
 * activity. Each test brings up a page and takes the bridge object registered on its WebView. It
 * then calls bridge methods the way page script would. It checks the session data returned, the
 * intents started, the toasts, the requests the server received and the javascript: URLs loaded
 * back into the page. The page field is set by bridge and read by loaded, so bridge must run
 * before loaded.
 */
package com.bg.sdk.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.report.BGDataEntity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

public class BGJsInterfaceTest extends SdkTestCase {

    private WebView page;

    /**
     * Runs before each test, so BGSDK.exit opens the exit web page that bridge falls back on.
     */
    @Before
    public void customExitPage() {
        server.settings().getAsJsonObject("init").addProperty("is_quit", 1);
    }

    /** The bridge of the shown page: the custom exit page unless another page is given. */
    private BGJsInterface bridge() {
        // The exit page opens only when no bg_webview is on screen, so a page a test has already
        // brought up, such as the real-name page, is the one used.
        if (find("bg_webview") == null) {
            BGSDK.exit(r -> { });
        }
        page = (WebView) find("bg_webview");
        // The bridge is the object the page registered under INTERFACE_NAME, the name page script
        // calls it by.
        return (BGJsInterface) shadowOf(page).getJavascriptInterface(BGJsInterface.INTERFACE_NAME);
    }

    /**
     * The bridge answers page script by loading javascript: URLs, so its callbacks show up here as
     * the last loaded URL.
     */
    private String loaded() {
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void pageReadsTheSessionAndOpensLinksAndShares() throws Exception {
        initSdk();
        BGLoginInfo info = loginNewAccount();
        BGJsInterface js = bridge();
        JSONObject user = new JSONObject(js.getUserInfo());
        // Each side joins four fields into one string so that a single assertion covers them all;
        // the trailing 1 is the expected is_must_realname.
        assertEquals(info.getUserId() + info.getAuthorizeCode() + info.getAccount() + 1, user.getString("tx_id")
                + user.getString("token") + user.getString("account") + user.getInt("is_must_realname"));
        // The role the game reports becomes what getGameRoleInfo returns, with data type 3 carried
        // as dataType.
        BGSDK.dataUpload(BGDataEntity.create().setDataType(3).setRoleId("r9").setRoleName("Hero").setRoleLevel("7")
                .setServerId("s2"));
        JSONObject role = new JSONObject(js.getGameRoleInfo());
        assertEquals("r9 Hero 7 s2 3", role.getString("role_id") + " " + role.getString("role_name") + " "
                + role.getString("role_level") + " " + role.getString("server_id") + " " + role.getInt("dataType"));
        // Device params carry package id 2001, and the page is told the screen is portrait.
        assertEquals("2001", new JSONObject(js.getDeviceParams()).getString("package_id"));
        assertTrue(js.isPortrait());

        // openUrl hands the link to the system as an ACTION_VIEW intent instead of loading it in
        // the page.
        js.openUrl("https://sdk.platform.example/h5/help");
        pass(10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://sdk.platform.example/h5/help", view.getAction() + " " + view.getDataString());
        js.shareGame("{\"content\":\"come play\"}");
        // Malformed JSON starts nothing: the null check below shows that only the first share
        // started an activity.
        js.shareGame("not json");
        pass(10);
        // The share intent arrives wrapped in the started intent's EXTRA_INTENT, the way a chooser
        // carries it.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchAndPasswordChangeLogOut() {
        initSdk();
        BGLoginInfo first = loginNewAccount();
        BGJsInterface js = bridge();
        // switchAccout and onPwdChange both end the session: after each one the saved token is
        // gone, and each sends one loginOut request.
        js.switchAccout();
        pass(10);
        assertNull(BGSPHelper.loadToken());
        BGLoginInfo second = loginNewAccount();
        js.onPwdChange();
        pass(10);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        assertNull(BGSPHelper.loadToken());
        // The two loginOut requests arrive in call order, the first with the first account's tx_id
        // and the second with the second account's token.
        waitFor(() -> server.requests("/v2/user/loginOut").size() == 2);
        assertEquals(first.getUserId(), server.requests("/v2/user/loginOut").get(0).get("tx_id"));
        assertEquals(second.getAuthorizeCode(), server.requests("/v2/user/loginOut").get(1).get("token"));
    }

    @Test
    public void realNamePageFinishesTheLogin() {
        JsonObject init = server.settings().getAsJsonObject("init");
        // With real-name verification on and the login notice off, the only page after login is
        // the real-name page.
        init.addProperty("is_verify_realname", 1);
        init.addProperty("is_login_notice", 0);
        initSdk();
        final BGLoginInfo[] in = new BGLoginInfo[1];
        // Two rounds cover both ways out of the real-name page. Each round resets in and logs in a
        // fresh quick account, and the loginOut at its end readies the next round.
        for (int round = 0; round < 2; round++) {
            in[0] = null;
            BGSDK.login(new BGLoginListener() {
                public void loginSuccess(BGLoginInfo i) {
                    in[0] = i;
                }

                public void loginFail(Object msg) {
                }
            });
            click("bg_tv_quick");
            waitFor(() -> text("bg_game_pwd").length() > 0);
            click("bg_btn_enter");
            waitFor(() -> find("bg_webview") != null);
            BGJsInterface js = bridge();
            assertEquals(init.get("verify_realname_url").getAsString(), loaded());
            // The game's listener is not told of the login while the real-name page is open.
            assertNull(in[0]);
            int infos = server.requests("/v2/user/getInfo").size();
            if (round == 0) {
                // Passing real-name makes the SDK fetch the user info again before it shows the
                // success toast.
                js.realNamePass();
                waitFor(() -> server.requests("/v2/user/getInfo").size() > infos);
                assertEquals("实名认证通过", ShadowToast.getTextOfLatestToast());
            } else {
                js.closeRealName();
                pass(10);
                // Closing the page instead records the time real-name was passed, which must be
                // within five seconds of now.
                assertTrue(System.currentTimeMillis() - BGSPHelper.loadPassRealnameTime() < 5000);
            }
            // Either way the login then completes and the page is hidden.
            waitFor(() -> in[0] != null);
            assertFalse(page.isShown());
            BGSDK.loginOut();
        }
    }

    @Test
    public void pickedPhotoGoesToThePageAndUploads() throws Exception {
        initSdk();
        BGLoginInfo info = loginNewAccount();
        BGJsInterface js = bridge();
        // With storage denied, getPhoto shows a toast and asks for the permission under request
        // code 1200, and it opens no picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.getPhoto();
        pass(10);
        assertEquals("您没有打开存储权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(1200, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the permission request, and no picker
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.getPhoto();
        pass(10);
        // Once the permission is granted, the picker is started for a result.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        File img = new File(activity.getCacheDir(), "face.png");
        byte[] bytes = "not really a png".getBytes();
        Files.write(img.toPath(), bytes);
        Intent picked = new Intent().setData(Uri.fromFile(img));
        String accepted = "javascript:onAcceptPhoto(" + JSONObject.quote(img.getPath()) + ")";
        // A result under request code 1888 with data passes the file path to page script as a
        // quoted JSON string in onAcceptPhoto. Another request code, or null data, leaves the last
        // loaded URL unchanged.
        BGSDK.onActivityResult(activity, 1888, Activity.RESULT_OK, picked);
        assertEquals(accepted, loaded());
        BGSDK.onActivityResult(activity, 7, Activity.RESULT_OK, picked);
        BGSDK.onActivityResult(activity, 1888, Activity.RESULT_OK, null);
        assertEquals(accepted, loaded());

        String api = BGUrl.DOMIN_WITH_VERSION + "/util/upload";
        js.uploadImg("{}", api, "/etc/hosts"); // not picked: never sent
        js.uploadImg("{\"tx_id\":\"" + info.getUserId() + "\"}", api, img.getPath());
        waitFor(() -> loaded().startsWith("javascript:onUploadImgResult("));
        // This is the lowercase hex MD5 of the written bytes, zero-padded to 32 digits, and the
        // upload result passed to onUploadImgResult must contain it.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertTrue(loaded(), loaded().contains(md5));
        Map<String, String> upload = server.requests("/v2/util/upload").get(0);
        assertEquals(info.getUserId(), upload.get("tx_id"));
        assertEquals(1, server.requests("/v2/util/upload").size());
    }
}
