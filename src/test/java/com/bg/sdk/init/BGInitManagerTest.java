package com.bg.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.BGSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class BGInitManagerTest extends SdkTestCase {

    @Test
    public void mainInitRunsTheChainToTheGamesListenerOnce() {
        server.settings().getAsJsonObject("init").addProperty("is_float", 0);
        assertEquals("200", initSdk());
        waitFor(() -> server.requests("/v2/util/hotUpdate").size() > 0);
        pass(3000);

        assertEquals(0, BGSession.getInitModel().getIs_float());
        assertEquals(1, BGSession.getInitModel().getIs_vip());
        assertEquals(server.settings().getAsJsonObject("init").get("user_url").getAsString(),
                BGSession.getInitModel().getUser_url());
        Map<String, String> start = server.requests("/v2/device/start").get(0);
        assertEquals("1001", start.get("ad_position_id"));
        assertEquals("2001", start.get("package_id"));
        assertTrue(start.containsKey("model"));
        assertEquals(1, server.requests("/v2/init/init").size());
        assertEquals(1, server.requests("/v2/report/config").size());
    }
}
