/*
 * Stand-in for the GDT ad-tracking SDK (com.qq.gdt.action), which no public registry serves.
 * Each event method only logs the event and its arguments through GDTAction (android.util.Log
 * under "GDTAction", and a line in GDTAction.EVENTS).
 */
package com.qq.gdt.action;

public class ActionUtils {

    public static void onPurchase(String type, String name, String id, int count,
                                  String from, String currency, int money, boolean success) {
        GDTAction.log("PURCHASE", type, name, id, count, from, currency, money, success);
    }

    public static void onRegister(String method, boolean success) {
        GDTAction.log("REGISTER", method, success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.log("LOGIN", method, success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.log("CREATE_ROLE", roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.log("UPDATE_LEVEL", level);
    }
}
