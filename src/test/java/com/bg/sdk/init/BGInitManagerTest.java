/*
 * Runs the SDK's main initialization against the test server and checks what follows from it. That
 * covers the splash, the permission request, the device start, init and report config requests,
 * the forced update dialog with its download, and hot-fix patch downloads. Every result mainInit
 * passes to the game's listener is collected in calls, so a test checks both what the game was
 * told and how often. Each test starts by building its own activity through mainInit.
 */
package com.bg.sdk.init;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.hotfix.BGHotFixManager;
import com.bg.sdk.common.hotfix.Patch;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BGInitManagerTest extends SdkTestCase {

    /**
     * Receives, in order, each result mainInit hands to the game's listener.
     */
    private final List<Object> calls = new ArrayList<>();

    private void mainInit(boolean grant) {
        if (grant) {
            // Granting both permissions up front lets the chain run on; without them mainInit asks
            // for them first.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        }
        // A fresh activity replaces the inherited one, so later lookups and shadow checks use the
        // activity mainInit ran on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BGSDK.mainInit(activity, calls::add, null);
    }

    @Test
    public void mainInitShowsTheSplashAndRunsTheChainToTheGamesListenerOnce() {
        server.settings().getAsJsonObject("init").addProperty("is_float", 0);
        mainInit(true);
        assertNotNull(find("bg_imageview")); // TX_SPLASH_DURATION 1500, itx_splash.png
        waitFor(() -> server.requests("/v2/util/hotUpdate").size() > 0);
        // The splash is still up at 1400 ms and gone by 3000 ms.
        pass(1400);
        assertNotNull(find("bg_imageview"));
        pass(1600);
        assertNull(find("bg_imageview"));

        // The listener was called exactly once, with 200, and the init model holds the server's
        // switches and URLs.
        assertEquals(List.of("200"), calls);
        assertTrue(BGSession.isIsDealPermission());
        assertEquals(0, BGSession.getInitModel().getIs_float());
        assertEquals(1, BGSession.getInitModel().getIs_vip());
        assertEquals(server.settings().getAsJsonObject("init").get("user_url").getAsString(),
                BGSession.getInitModel().getUser_url());
        // The start request carries the ad position id, the package id and the device model, and
        // init sends the same model. Init and report config each go out once.
        Map<String, String> start = server.requests("/v2/device/start").get(0);
        assertEquals("1001", start.get("ad_position_id"));
        assertEquals("2001", start.get("package_id"));
        assertTrue(start.containsKey("model"));
        assertEquals(start.get("model"), server.requests("/v2/init/init").get(0).get("model"));
        assertEquals(1, server.requests("/v2/init/init").size());
        assertEquals(1, server.requests("/v2/report/config").size());
    }

    @Test
    public void initGoesOnOnlyAfterItsPermissionResult() {
        mainInit(false);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        int[] denied = {-1, -1};
        // A result under another request code, here 7, is ignored: the permission is not marked as
        // dealt with and no init request is sent.
        BGSDK.onRequestPermissionsResult(activity, 7, asked.requestedPermissions, denied);
        pass(1000);
        assertFalse(BGSession.isIsDealPermission());
        assertTrue(server.requests("/v2/init/init").isEmpty());

        // The matching code continues the chain even though both permissions were denied.
        BGSDK.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, denied);
        waitFor(() -> calls.size() > 0);
        // a second result does not run the chain again
        BGSDK.onRequestPermissionsResult(activity, BGInitManager.REQUEST_CODE_PERMISSION, asked.requestedPermissions, denied);
        pass(1000);
        assertTrue(BGSession.isIsDealPermission());
        assertEquals(List.of("200"), calls);
        assertEquals(1, server.requests("/v2/init/init").size());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenInstalls() throws Exception {
        JsonObject force = server.settings().getAsJsonObject("force_update");
        force.addProperty("is_force", 1);
        mainInit(true);
        // is_force 1 puts the update dialog up. The first attempt fails while update.apk is not
        // served, and the button turns to 重试.
        waitFor(() -> find("bg_content") != null);
        assertEquals(force.get("content").getAsString(), text("bg_content"));
        click("bg_btn_ok"); // the file is not served yet
        waitFor(() -> text("bg_btn_ok").equals("重试"));

        byte[] apk = new byte[60000];
        new Random().nextBytes(apk);
        server.putFile("update.apk", apk);
        ProgressBar bar = (ProgressBar) find("bg_progress");
        List<Integer> seen = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        find("bg_btn_ok").performClick();
        // Until an activity starts or 15 seconds pass, the loop sleeps briefly while the main
        // looper is idle. Otherwise it runs one main-looper task at a time and samples the
        // progress bar after each.
        for (long end = System.currentTimeMillis() + 15000; shadowOf(activity).peekNextStartedActivity() == null; ) {
            assertTrue(System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
                seen.add(bar.getProgress());
            }
        }
        // The progress must pass through some value strictly between 0 and max, must never go
        // down, and must end at max.
        assertTrue(seen.stream().anyMatch(p -> p > 0 && p < bar.getMax()));
        assertEquals(seen.stream().sorted().toList(), seen);
        assertEquals(bar.getMax(), bar.getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a file holding exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        click("bg_btn_ok"); // 立即安装
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // The game's listener is never called while the forced update is pending.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void patchesAreKeptOnlyWithTheirMd5() {
        String good = "fa39ed9d0301064937734c6b2755a179", bad = "00000000000000000000000000000000";
        // Both files serve the same bytes, so only the md5 listed with each entry decides which
        // patch is kept.
        server.putFile("p1", "patch-1".getBytes());
        server.putFile("p2", "patch-1".getBytes());
        server.settings().add("patches", JsonParser.parseString("[{md5:" + good + ",url:'https://sdk.platform.example/files/p1'},"
                + "{md5:" + bad + ",url:'https://sdk.platform.example/files/p2'}]"));
        mainInit(true);
        // The wait ends once a log line starting with 热更补丁下载 has appeared for each of the two
        // patches.
        waitFor(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("热更补丁下载")).count() == 2);

        List<Patch> kept = BGSPHelper.loadHotFixPathInfo();
        assertEquals(1, kept.size());
        assertEquals(good, kept.get(0).getMd5());
        File file = new File(kept.get(0).getFile());
        assertTrue(file.exists());
        // The rejected patch leaves no file named after its md5 in the same folder.
        assertFalse(new File(file.getParent(), bad + ".patch").exists());
        // Running init again keeps a patch whose file exists and drops one whose file has been
        // deleted.
        BGHotFixManager.getInstance().init(activity);
        assertEquals(1, BGSPHelper.loadHotFixPathInfo().size());
        file.delete();
        BGHotFixManager.getInstance().init(activity);
        assertTrue(BGSPHelper.loadHotFixPathInfo().isEmpty());
    }
}
