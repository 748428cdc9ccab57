/*
 * Exercises the preference helper and checks the raw SharedPreferences files it writes. The token
 * file keeps only the newest account's token, stored AES-encrypted. The history file lists
 * accounts newest first, one entry per exact account name, and clearing removes only exact
 * matches.
 */
package com.bg.sdk.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.bg.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BGSPHelperTest extends SdkTestCase {

    /**
     * Reads a preferences file directly, bypassing the helper, to see what is actually stored.
     */
    private static Map<String, ?> stored(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
    }

    @Test
    public void tokenIsKeptEncryptedAndOnlyTheLastOne() throws Exception {
        BGSPHelper.saveToken("10001", "old");
        BGSPHelper.saveToken("10002", "tok123");

        assertArrayEquals(new String[]{"10002", "tok123"}, BGSPHelper.loadToken());
        String enc = (String) stored("biguoSPToken").get("10002");
        // Saving a second account's token removed the first one, leaving a single entry.
        assertEquals(1, stored("biguoSPToken").size());
        assertNotEquals("tok123", enc);
        assertEquals("tok123", BGAES.decrypt(enc));
    }

    @Test
    public void accountHistoryListsNewestFirstOncePerAccount() throws Exception {
        BGSPHelper.saveAccountHistory("alice", "pw1");
        // Sleeps between saves so each gets a later timestamp, which makes the expected order
        // deterministic.
        Thread.sleep(5);
        BGSPHelper.saveAccountHistory("13800000000", "");
        Thread.sleep(5);
        BGSPHelper.saveAccountHistory("bob", "pw2");
        Thread.sleep(5);
        BGSPHelper.saveAccountHistory("alice", "pw3");

        List<Map<String, String>> h = BGSPHelper.loadAccountHistory();
        assertEquals(List.of(Collections.singletonMap("alice", "pw3"), Collections.singletonMap("bob", "pw2"),
                Collections.singletonMap("13800000000", "")), h);
        // No stored value equals a plain password, so passwords are not kept as written.
        assertFalse(stored("biguoSPHistory").containsValue("pw2"));

        BGSPHelper.clearAccount("bob");
        assertEquals(2, BGSPHelper.loadAccountHistory().size());
        assertEquals("alice", BGSPHelper.loadAccountHistory().get(0).keySet().iterator().next());

        // only the same account is replaced: not one that contains it, nor one in the timestamp digits
        BGSPHelper.saveAccountHistory("ali", "pw4");
        // The digit 1 appears in the phone number and in timestamps, yet clearing it removes
        // nothing.
        BGSPHelper.clearAccount("1");
        // ali was added beside alice rather than replacing it, so three entries remain after
        // clearing 1.
        assertEquals(3, BGSPHelper.loadAccountHistory().size());
    }
}
