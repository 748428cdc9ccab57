/*
 * Checks the crash handler that appInit installs. An uncaught exception is reported to the server
 * only after a user has logged in, and in both cases it is still passed on to the default handler
 * that was installed earlier.
 */
package com.bg.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BGCrashHandlerTest extends SdkTestCase {

    /**
     * Throws on a fresh thread and joins it, so the uncaught exception has gone through the
     * default handler before this returns.
     */
    private static void crash(String msg) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(msg);
        });
        t.start();
        t.join();
    }

    @Test
    public void appInitReportsCrashesWhenLoggedInAndHandsThemOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e)); // as Android's own handler
        BGSDK.appInit(RuntimeEnvironment.getApplication());
        String txId;
        try {
            initSdk();
            // A crash before login must reach the earlier handler but send no log.
            crash("before login");
            txId = loginNewAccount().getUserId();
            crash("after login");
            // After the first report arrives, a further second lets any extra report arrive before
            // the reports are counted.
            waitFor(() -> server.requests("/v2/report/log").size() > 0);
            pass(1000);
        } finally {
            // Removes this test's handler and reruns appInit, so later tests do not feed
            // exceptions into handedOn.
            Thread.setDefaultUncaughtExceptionHandler(null);
            BGSDK.appInit(RuntimeEnvironment.getApplication());
        }

        // Both crashes reached the earlier handler, but only the one after login was reported,
        // tagged with the logged-in user's id.
        assertEquals(2, handedOn.size());
        List<Map<String, String>> logs = server.requests("/v2/report/log");
        assertEquals(1, logs.size());
        assertEquals(txId, logs.get(0).get("tx_id"));
        assertEquals("ERROR", logs.get(0).get("log_type"));
        assertTrue(logs.get(0).get("content").startsWith("java.lang.IllegalStateException: after login"));
    }
}
