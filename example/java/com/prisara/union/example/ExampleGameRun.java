/*
 * The README's start command runs this (it is not a test: its name keeps it out of `mvn test`).
 * It starts the stand-in platform server, runs the example game under Robolectric, presses each of
 * its buttons in turn and does on the SDK's screens what a user would: allows the permissions, makes
 * a quick account and enters the game, picks the Alipay row and pays on the page, confirms the exit.
 * The game's listeners print "[game] ..."; this run prints the rest ("[run] ...").
 */
package com.prisara.union.example;

import static com.bg.sdk.SdkTestCase.click;
import static com.bg.sdk.SdkTestCase.find;
import static com.bg.sdk.SdkTestCase.text;
import static com.bg.sdk.SdkTestCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.pay.BGOrderManager;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.stub.PlatformServer;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGameRun {

    private ExampleActivity activity;

    @Test
    public void run() throws Exception {
        final PrintStream out = System.out;
        // The stand-in logs every answer it gives; what it saw is printed below instead.
        System.setOut(new PrintStream(out, true, "UTF-8") {
            @Override
            public void println(String line) {
                if (!line.startsWith("[platform]")) {
                    super.println(line);
                }
            }
        });
        PlatformServer server = PlatformServer.start();
        try {
            play(server);
        } finally {
            server.stop();
            System.setOut(out);
        }
    }

    private void play(PlatformServer server) throws Exception {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // The SDK asks for its permissions; the user allows them.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        System.out.println("[run] permissions asked: " + Arrays.toString(ask.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        int[] granted = new int[ask.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        waitFor(() -> GDTAction.EVENTS.contains("START_APP"));

        // 登录: the account screen's quick account, then enter the game with it.
        press("登录");
        click("bg_tv_quick");
        waitFor(() -> find("bg_game_pwd") != null && text("bg_game_pwd").length() > 0);
        System.out.println("[run] quick account made: " + text("bg_game_account") + " / " + text("bg_game_pwd"));
        click("bg_btn_enter");
        waitFor(() -> GDTAction.EVENTS.contains("LOGIN exampleco true") && find("bg_btn_read") != null);
        click("bg_btn_read"); // the login notice
        waitFor(() -> BGSession.getUserInfo() != null);
        System.out.println("[run] getITXUserInfo: " + ITXUnionSDK.getITXUserInfo());
        System.out.println("[run] getITXParams: " + ITXUnionSDK.getITXParams());

        // 支付: the game has no pay listener of its own; the channel installs the SDK's one in
        // mainInit. To show the order id that listener gets, this run wraps it (the channel's still runs).
        Field field = BGOrderManager.class.getDeclaredField("payListener");
        field.setAccessible(true);
        final BGOrderManager.BGPayListener channel = (BGOrderManager.BGPayListener) field.get(BGOrderManager.getInstance());
        final List<Object> paid = new ArrayList<>();
        BGSDK.setPayListener(new BGOrderManager.BGPayListener() {
            @Override
            public void onPaySuccess(Object orderId) {
                System.out.println("[run] pay listener: paid order_id=" + orderId);
                channel.onPaySuccess(orderId);
                paid.add(orderId);
            }

            @Override
            public void onPayFail(Object orderId) {
                System.out.println("[run] pay listener: not paid order_id=" + orderId);
                channel.onPayFail(orderId);
                paid.add(orderId);
            }
        });
        press("支付");
        waitFor(() -> find("biguo_rl_alipay") != null);
        click("biguo_rl_alipay");
        waitFor(() -> find("bg_webview") != null);
        String page = shadowOf((WebView) find("bg_webview")).getLastLoadedUrl();
        System.out.println("[run] Alipay page: " + page);
        // The page's 确认支付 button: its link, followed as the web view would.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(page));
        link.find();
        System.out.println("[run] page answered: " + get("https://sdk.platform.example" + link.group(1)).replaceAll("<[^>]+>", ""));
        waitFor(() -> !paid.isEmpty());
        click("bg_btn_close");

        // 角色上报: create, upgrade, enter.
        press("角色上报");
        waitFor(() -> server.requests("/v2/report/roleEnterGame").size() > 0);
        for (String path : new String[]{"/v2/report/roleCreate", "/v2/report/roleUpgrade", "/v2/report/roleEnterGame"}) {
            System.out.println("[run] server saw " + path + ": " + server.requests(path).get(0).entrySet()
                    .stream().filter(e -> e.getKey().startsWith("role") || e.getKey().startsWith("server")
                            || e.getKey().equals("tx_id")).map(Object::toString).reduce((a, b) -> a + " " + b).get());
        }

        // 悬浮窗
        press("悬浮窗");
        View floatWin = activity.getWindow().getDecorView().findViewWithTag("bg_floatwin");
        System.out.println("[run] float window shown: " + (floatWin != null && floatWin.isShown()));

        // 退出: the exit dialog's confirm.
        press("退出");
        click("bg_btn_positive");

        // 注销
        press("注销");
        waitFor(() -> server.requests("/v2/user/loginOut").size() > 0);

        waitFor(() -> server.requests("/v2/report/channelLog").size() >= 6);
        for (java.util.Map<String, String> log : server.requests("/v2/report/channelLog")) {
            System.out.println("[run] server saw channelLog: " + log.get("sdkType") + " " + log.get("event")
                    + (log.containsKey("money") ? " money=" + log.get("money") : ""));
        }
        for (String event : GDTAction.EVENTS) {
            System.out.println("[run] ad-tracking: " + event);
        }
    }

    /** Presses the game's button with that text. */
    private void press(String label) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (b.getText().toString().equals(label)) {
                System.out.println("[run] press " + label);
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
