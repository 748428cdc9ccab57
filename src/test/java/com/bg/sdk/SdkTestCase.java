package com.bg.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.floatwin.BGFloatWinManager;
import com.bg.sdk.init.BGInitManager;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.login.BGLoginManager;
import com.bg.sdk.pay.BGOrderManager;
import com.bg.sdk.usercenter.BGUserCenterManager;
import com.prisara.union.example.ExampleApplication;
import com.prisara.union.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK in the example game's Application (appInit) against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public abstract class SdkTestCase {

    protected PlatformServer server;

    protected Activity activity;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each test gets a fresh server (its settings file as written) and fresh SDK singletons,
     * which otherwise outlive a test in one sandbox.
     */
    @Before
    public void resetSdk() throws Exception {
        server = PlatformServer.start();
        // the order checker's timer would go on checking (and deleting) the next test's orders
        Field orders = BGOrderManager.class.getDeclaredField("instance");
        Field timer = BGOrderManager.class.getDeclaredField("timer");
        orders.setAccessible(true);
        timer.setAccessible(true);
        if (orders.get(null) != null) {
            ((java.util.Timer) timer.get(orders.get(null))).cancel();
        }
        for (Class<?> c : new Class<?>[]{BGLoginManager.class, BGTipsManager.class, BGFloatWinManager.class,
                BGUserCenterManager.class, BGInitManager.class, BGOrderManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BGSession.setLoginInfo(null);
        BGSession.setInitModel(null);
        BGSession.setUserInfo(null);
        BGSession.setIsDealPermission(false);
    }

    /** Starts an Activity and runs mainInit, with the permissions granted, up to the game's listener. */
    protected Object initSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[1];
        BGSDK.mainInit(activity, r -> result[0] = r, null);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Logs in a new quick account through the account screen's server calls, as a user would. */
    protected BGLoginInfo loginNewAccount() {
        final BGLoginInfo[] info = new BGLoginInfo[1];
        BGSDK.login(new BGLoginListener() {
            @Override
            public void loginSuccess(BGLoginInfo i) {
                info[0] = i;
            }

            @Override
            public void loginFail(Object msg) {
            }
        });
        click("bg_tv_quick");
        waitFor(() -> text("bg_game_pwd").length() > 0);
        click("bg_btn_enter");
        waitFor(() -> info[0] != null);
        return info[0];
    }

    /** Runs the main looper until the condition holds (the HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the SDK's timers run for the given time. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown view with that resource name in the newest window that has one (pop-ups included). */
    public static View find(String idName) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(BGUIHelper.ID(idName));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public static void click(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(String idName) {
        return ((android.widget.TextView) find(idName)).getText().toString();
    }

    public static void type(String idName, String value) {
        ((android.widget.EditText) find(idName)).setText(value);
    }
}
