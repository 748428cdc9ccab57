/*
 * Persists SDK state in separate private SharedPreferences files: pending orders with an int
 * count, order info strings, the current login token, an account history, a real-name pass time
 * and hotfix patch records. Every method opens its file through BGSession's application context,
 * so that context must be set before any call. Writes use apply, which is asynchronous to disk but
 * visible to later reads in the same process. Token and history values are encrypted with BGAES on
 * save and decrypted on load. History keys carry a millisecond timestamp prefix that
 * loadAccountHistory sorts on to list the newest accounts first.
 */
package com.bg.sdk.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.hotfix.Patch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BGSPHelper {
    /**
     * Preference file names; changing one leaves data already saved under the old name
     * unreachable.
     */
    private static final String SP_Orders = "biguoSPOrders";
    private static final String SP_OrderInfo = "biguoSPOrderInfo";
    private static final String SP_Token = "biguoSPToken";
    private static final String SP_History = "biguoSPHistory";
    private static final String SP_RealName = "biguoSPRealName";
    private static final String SP_Switch_Login_History = "biguoSPSwitchLoginHistory";
    private static final String SP_HotFix = "biguoSPHotFix";


    /**
     * Keyed by order id; saving the same order again overwrites its count.
     */
    public static void saveOrder(String order, int num) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_Orders, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(order, num);
        e.apply();
    }

    /**
     * Returns every stored order with its count; by the SharedPreferences contract callers must
     * not modify the returned map.
     */
    public static Map<String, ?> loadOrders() {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_Orders, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static void delOrder(String order) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_Orders, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove(order);
        e.apply();
    }

    public static void saveOrderInfo(String order, String info) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_OrderInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(order, info);
        e.apply();
    }

    /**
     * Returns an empty string when no info was saved for the order.
     */
    public static String loadOrderInfo(String order) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_OrderInfo, Context.MODE_PRIVATE);
        return sp.getString(order, "");
    }

    public static Map<String, ?> loadOrderInfos() {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_OrderInfo, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    public static void delOrderInfo(String order) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_OrderInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove(order);
        e.apply();
    }

    /**
     * Only one token is kept: clear empties the file in the same commit, and loadToken relies on
     * this to read the first entry. If encryption fails, enval stays null, and putString with null
     * acts as a remove, leaving the file empty.
     */
    public static void saveToken(String txId, String token) {
        String enval = null;
        try {
            enval = BGAES.encrypt(token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_Token, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        e.putString(txId, enval);
        e.apply();
    }


    /**
     * Removes earlier entries for the account first, so each account appears once, then keys the
     * entry as "millis,account". For example, account abc saved at millis 1700000000000 is stored
     * under "1700000000000,abc".
     */
    public static void saveAccountHistory(String key, String val) {
        clearAccount(key);
        key = System.currentTimeMillis() + "," + key;

        String enval = null;
        try {
            enval = BGAES.encrypt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_History, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        // An empty value is stored as an empty string rather than as ciphertext.
        e.putString(key, val.equals("") ? "" : enval);
        e.apply();
    }

    /**
     * Decrypts every history entry, sorts the keys newest first and returns one single-entry map
     * per account, mapping the account name to its decrypted value.
     */
    public static List<Map<String, String>> loadAccountHistory() {

        List<Map<String, String>> accountList = new ArrayList<>();

        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_History, Context.MODE_PRIVATE);
        Map<String, ?> m = sp.getAll();

        Map<String, String> infos = new HashMap<>();
        Iterator<? extends Map.Entry<String, ?>> it = m.entrySet().iterator();
        Map.Entry<String, ?> itm;
        while (it.hasNext()) {
            itm = it.next();
            try {
                // An entry that fails to decrypt is logged and left out of the result.
                infos.put(itm.getKey(), BGAES.decrypt((String) itm.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Map.Entry<String, String>> infoIds = new ArrayList<>(infos.entrySet());

        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Descending string order on the keys equals newest-first numeric order as long as
                // all timestamps have the same digit count.
                return o2.getKey().compareTo(o1.getKey());
            }
        });

        String key;
        String val;
        Map<String, String> tem;
        for (Map.Entry<String, String> item : infoIds) {
            if (item.getKey() == null && item.getKey() == "") {
                continue;
            }
            // Takes the text after the first comma, so "1700000000000,abc" yields abc; an account
            // name containing a comma keeps only the part up to its own first comma.
            key = item.getKey().split(",")[1];
            val = item.getValue();
            if (val != null) {
                tem = new HashMap<>();
                tem.put(key, val);
                accountList.add(tem);
            }
        }

        return accountList;
    }

    /**
     * Returns {txId, token} from the single stored entry, or null when nothing is stored. If
     * decryption fails, it returns a two-element array of nulls.
     */
    public static String[] loadToken() {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_Token, Context.MODE_PRIVATE);
        Map<String, ?> m = sp.getAll();
        if (m.size() > 0) {
            String[] token = new String[2];
            try {
                token = new String[]{(String) m.keySet().toArray()[0], BGAES.decrypt((String) m.values().toArray()[0])};
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }
        return null;
    }

    public static void clearToken() {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_Token, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        e.apply();
    }

    /**
     * Removes every history key whose account part, after the timestamp and comma, is the given
     * account.
     */
    public static void clearAccount(String account) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_History, Context.MODE_PRIVATE);
        Map<String, ?> m = sp.getAll();
        for (String key : m.keySet()) {
            if (key.substring(key.indexOf(",") + 1).equals(account)) {
                sp = BGSession.getApplicationContext().getSharedPreferences(SP_History, Context.MODE_PRIVATE);
                SharedPreferences.Editor e = sp.edit();
                e.remove(key);
                e.apply();
            }
        }
    }

    /**
     * Keeps a single value by clearing the file before writing. loadPassRealnameTime returns 0
     * when nothing has been saved.
     */
    public static void savePassRealnameTime(long key) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_RealName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        e.putLong("real_name", key);
        e.apply();
    }

    public static long loadPassRealnameTime() {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_RealName, Context.MODE_PRIVATE);
        return sp.getLong("real_name", 0);
    }

    /**
     * Replaces the whole hotfix set with the given list, storing each patch's file under its md5;
     * for duplicate md5 values the last patch in the list wins.
     */
    public static void saveAndUpdateHotFixPathInfo(List<Patch> list) {
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_HotFix, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.clear();
        for (Patch patch : list) {
            e.putString(patch.getMd5(), patch.getFile());
        }
        e.apply();
    }

    /**
     * Rebuilds Patch objects from the md5-to-file pairs. Their order follows the map's iteration,
     * not the order they were saved in, and an empty file yields an empty list.
     */
    public static List<Patch> loadHotFixPathInfo() {
        List<Patch> patches;
        Patch patch;
        SharedPreferences sp = BGSession.getApplicationContext().getSharedPreferences(SP_HotFix, Context.MODE_PRIVATE);
        Map<String, ?> m = sp.getAll();
        patches = new ArrayList<>();

        for (String key : m.keySet()) {
            patch = new Patch();
            patch.setMd5(key);
            patch.setFile((String) m.get(key));
            patches.add(patch);
        }

        return patches;
    }
}
