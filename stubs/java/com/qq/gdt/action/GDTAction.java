/*
 * Stand-in for the GDT ad-tracking SDK (com.qq.gdt.action), which no public registry serves.
 * Here it only logs each event it is given with android.util.Log under the tag "GDTAction", and
 * appends a line "<event> <args>" to EVENTS, so a test or the example can print what was logged.
 * ActionUtils logs its events through the same method.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    private static final String TAG = "GDTAction";

    /**
     * 记录下的事件，每行 "<事件> <参数>"
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    static void log(String event, Object... args) {
        StringBuilder line = new StringBuilder(event);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.d(TAG, line.toString());
        EVENTS.add(line.toString());
    }

    public static void init(Context context, String setId, String secretKey) {
        // 密钥不写进日志
        log("INIT", setId, secretKey == null ? "null" : "***");
    }

    public static void logAction(String action) {
        log(action);
    }

    public static void setUserUniqueId(String userId) {
        log("SET_USER_UNIQUE_ID", userId);
    }
}
