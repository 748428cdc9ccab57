/*
 * Checks how BGReportManager reports reach the test server. Behaviour events to actionLog are held
 * until the init permission request is answered. Role events go to roleCreate, roleUpgrade or
 * roleEnterGame only once logged in. The online-time report goes to roleOnlineTime at login only
 * while resumed, and its timer task keeps working across a logout. freshManager runs before and
 * after each test, so no manager or timer carries over.
 */
package com.bg.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.bg.sdk.BGSDK;
import com.bg.sdk.SdkTestCase;
import com.bg.sdk.login.BGLoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimerTask;

public class BGReportManagerTest extends SdkTestCase {

    private static final String LOG = "/v2/report/actionLog", ONLINE = "/v2/report/roleOnlineTime";

    /** The manager (its queue thread and online timer) lives for the process: each test starts a new one. */
    @Before
    @After
    public void freshManager() throws Exception {
        // The singleton sits in a private static field, so reflection is the only way to drop it.
        // Cancelling the old timer stops its scheduled task, and nulling the field makes the next
        // getInstance build a new manager.
        Field f = BGReportManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        BGReportManager old = (BGReportManager) f.get(null);
        if (old != null && old.timer != null) {
            old.timer.cancel();
        }
        f.set(null, null);
    }

    private static BGDataEntity role(int type) {
        // Each type gets its own role id and level: role(2) gives role id r2 at level 20.
        return BGDataEntity.create().setDataType(type).setRoleId("r" + type).setRoleName("Hero")
                .setRoleLevel("" + type * 10).setServerId("s1").setServerName("Server 1");
    }

    @Test
    public void rolesGoToTheirEndpointsAndBehaviourWaitsForPermissions() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uploaded before init; later it is sent as loading_start with its own create time. The
        // queued event keeps the time it was made, not the time it was sent.
        BGDataEntity loading = BGDataEntity.create().setDataType(13);
        BGSDK.dataUpload(loading);
        Object[] done = new Object[1];
        BGSDK.mainInit(activity, r -> done[0] = r, null); // asks for the permissions first
        pass(100);
        // Code 7 is not the SDK's request code 1100, so after 300 ms the asserts show nothing was
        // sent yet.
        BGSDK.onRequestPermissionsResult(activity, 7, new String[0], new int[0]);
        Thread.sleep(300);
        assertEquals(1100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(server.requests(LOG).isEmpty());
        // A denial still lets init finish and the held event go out, so reporting does not depend
        // on READ_PHONE_STATE being granted.
        BGSDK.onRequestPermissionsResult(activity, 1100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> done[0] != null && server.requests(LOG).size() == 1);
        Map<String, String> log = server.requests(LOG).get(0);
        assertEquals("loading_start", log.get("event"));
        assertEquals("" + loading.getDataCreateTime(), log.get("create_time"));
        // Type 11 is logged as splash_screen_start.
        BGSDK.dataUpload(BGDataEntity.create().setDataType(11));
        waitFor(() -> server.requests(LOG).size() == 2);
        assertEquals("splash_screen_start", server.requests(LOG).get(1).get("event"));

        BGSDK.dataUpload(role(1)); // no login yet: dropped
        BGLoginInfo info = loginNewAccount();
        String[] paths = {"roleCreate", "roleUpgrade", "roleEnterGame"};
        for (int t = 1; t <= 3; t++) {
            String path = "/v2/report/" + paths[t - 1];
            BGSDK.dataUpload(role(t));
            waitFor(() -> server.requests(path).size() > 0);
            Map<String, String> r = server.requests(path).get(0);
            // Every role report carries the role fields plus tx_id set to the user id and token
            // set to the authorize code of the current login.
            assertEquals("r" + t + "|Hero|" + t * 10 + "|s1|Server 1|" + info.getUserId() + "|" + info.getAuthorizeCode(),
                    r.get("role_id") + "|" + r.get("role_name") + "|" + r.get("role_level") + "|" + r.get("server_key")
                            + "|" + r.get("server_name") + "|" + r.get("tx_id") + "|" + r.get("token"));
        }
        // Only one roleCreate arrived, so the role(1) sent before login was not queued for later.
        assertEquals(1, server.requests("/v2/report/roleCreate").size());
    }

    @Test
    public void onlineScheduleReportsAtOnceOnlyWhileResumed() throws Exception {
        initSdk();
        // Resumed before login, so the login can trigger the online report at once.
        BGSDK.onResume();
        BGLoginInfo info = loginNewAccount();
        waitFor(() -> server.requests(ONLINE).size() == 1);
        assertEquals(info.getAuthorizeCode(), server.requests(ONLINE).get(0).get("token"));

        // Paused, with a new manager and a new login, no online report is sent within the wait:
        // the count stays at 1.
        BGSDK.onPause();
        freshManager();
        BGSDK.loginOut();
        loginNewAccount();
        Thread.sleep(500);
        pass(100);
        assertEquals(1, server.requests(ONLINE).size());
    }

    /** The online schedule's task as the timer runs it every minute, so a test need not wait a minute. */
    private static TimerTask onlineTask() throws Exception {
        // Walks the anonymous classes BGReportManager$1, $2 and so on until one extends TimerTask.
        // If none does, Class.forName throws ClassNotFoundException, which ends the loop. Its only
        // constructor takes the enclosing manager.
        for (int i = 1; ; i++) {
            Class<?> c = Class.forName(BGReportManager.class.getName() + "$" + i);
            if (TimerTask.class.isAssignableFrom(c)) {
                Constructor<?> k = c.getDeclaredConstructors()[0];
                k.setAccessible(true);
                return (TimerTask) k.newInstance(BGReportManager.getInstance());
            }
        }
    }

    @Test
    public void onlineScheduleGoesOnAfterLoginOutWithTheNextLogin() throws Exception {
        initSdk();
        BGSDK.onResume();
        loginNewAccount();
        waitFor(() -> server.requests(ONLINE).size() == 1);
        BGSDK.loginOut();
        TimerTask nextRun = onlineTask();
        nextRun.run(); // refused by the server with the old token, not thrown
        waitFor(() -> server.requests(ONLINE).size() == 2);

        BGLoginInfo info = loginNewAccount();
        // The same task object, run again, picks up the new login's user id and token rather than
        // keeping the old ones.
        nextRun.run();
        waitFor(() -> server.requests(ONLINE).size() == 3);
        Map<String, String> r = server.requests(ONLINE).get(2);
        assertEquals(info.getUserId() + "|" + info.getAuthorizeCode(), r.get("tx_id") + "|" + r.get("token"));
    }
}
