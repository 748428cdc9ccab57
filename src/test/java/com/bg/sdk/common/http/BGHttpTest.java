/*
 * Runs BGHttp's post, upload and download against the local test server. Each test checks both
 * what the server received and what reached the listener. Every call takes a fresh listener from
 * listener(), and answer() spins the main looper until a code arrives, so answers must be
 * delivered on the main thread. Failures are checked by their codes: 802 for a body that is not
 * JSON, 404 for a missing file, and anything but 200 for an unreachable port.
 */
package com.bg.sdk.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.bg.sdk.SdkTestCase;
import com.bg.sdk.common.BGSDKListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BGHttpTest extends SdkTestCase {

    /**
     * Map and code from the latest answer, overwritten by each listener call.
     */
    private Map<String, Object> map;
    private String code;

    /** A listener that records the answer; it must come on the test's (main) thread. */
    private BGSDKListener listener() {
        // Cleared first, so answer() waits for this call's answer and not an earlier one.
        code = null;
        final Thread main = Thread.currentThread();
        return (m, c) -> {
            // Fails inside the callback if the answer runs on any thread other than the one that
            // created the listener.
            assertEquals(main, Thread.currentThread());
            map = m;
            code = c;
        };
    }

    private String answer() {
        waitFor(() -> code != null);
        return code;
    }

    private static Map<String, String> params(String k, String v) {
        Map<String, String> p = new HashMap<>();
        p.put(k, v);
        return p;
    }

    @Test
    public void postSignsParamsAndHandsBackTheAnswer() {
        Map<String, String> p = params("phone", "13800000000");
        p.put("type", "login");
        BGHttp.post(BGUrl.BG_URL_SEND_CODE, p, false, listener());

        assertEquals("200", answer());
        assertEquals("200", map.get("code"));
        assertEquals("成功", map.get(BGHttp.MSG));
        assertNotNull(map.get(BGHttp.DATA));
        Map<String, String> seen = server.requests("/v2/verify/send").get(0);
        assertEquals("login", seen.get("type"));
        // Expects sign to be the MD5 of the parameters written as phone=13800000000&type=login.
        assertEquals(BGHttp.stringToMD5("phone=13800000000&type=login"), seen.get("sign"));
        // The server must have issued a code for the phone, showing that the request took effect.
        assertNotNull(server.lastCode("13800000000"));

        // an answer that is not JSON
        server.putFile("page.html", "<html>ok</html>".getBytes());
        // Returns status 200 with an HTML body, which must map to 802, the code for an answer that
        // is not JSON.
        BGHttp.post(BGUrl.DOMIN + "/files/page.html", params("a", "1"), false, listener());
        assertEquals("802", answer());
    }

    @Test
    public void uploadSendsTheWholeFile() throws Exception {
        // Random content means the md5 check catches any lost or altered byte.
        byte[] bytes = new byte[5000];
        new Random().nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "up.bin");
        Files.write(file.toPath(), bytes);

        BGHttp.post(BGUrl.DOMIN_WITH_VERSION + "/util/upload", params("type", "avatar"),
                Collections.singletonList(file), false, listener());

        assertEquals("200", answer());
        JSONObject data = (JSONObject) map.get(BGHttp.DATA);
        assertEquals("up.bin", data.getString("name"));
        assertEquals(5000, data.getInt("size"));
        // The %032x format pads the digest to 32 hex digits, so leading zeros match the server's
        // form.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))),
                data.getString("md5"));
        // Form params travel as multipart fields alongside the file.
        assertEquals("avatar", server.requests("/v2/util/upload").get(0).get("type"));
    }

    @Test
    public void downloadWritesTheServedBytesAndFailsOnAMissingFile() throws Exception {
        byte[] bytes = new byte[3000];
        new Random().nextBytes(bytes);
        server.putFile("a.bin", bytes);
        // The d folder does not exist yet, so the download must create the parent folders itself.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d/a.bin");

        BGHttp.download(BGUrl.DOMIN + "/files/a.bin", file.getPath(), listener());
        assertEquals("200", answer());
        // file_path must hold the absolute path of the saved file.
        assertEquals(file.getAbsolutePath(), map.get("file_path"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

        BGHttp.download(BGUrl.DOMIN + "/files/none.bin", file.getPath(), listener());
        assertEquals("404", answer());
        assertNotNull(map.get(BGHttp.MSG));
        // The 404 must leave no file behind at the earlier path.
        assertFalse(file.exists());
    }

    @Test
    public void unreachableAddressAnswersWithAFailureCode() {
        // Port 1 on localhost refuses the connection, so the call fails before any HTTP status
        // exists.
        BGHttp.post("http://localhost:1/v2/x", params("a", "1"), false, listener());

        // Only a non-200 code is required, not any particular value.
        assertNotEquals("200", answer());
        assertNotNull(map.get(BGHttp.MSG));
    }
}
