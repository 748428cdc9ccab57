/*
 * Turns resource names into the app's integer resource IDs for layouts, view IDs, styles and
 * drawables. All four go through one lookup against the package of the application context held by
 * BGSession.
 */
package com.bg.sdk.common.helper;

import com.bg.sdk.common.BGSession;

/**
 * 按名字查找资源 ID
 */
public class BGUIHelper {

    public static int layoutID(String name) {
        return resID(name, "layout");
    }

    public static int ID(String name) {
        return resID(name, "id");
    }

    public static int styleID(String name) {
        return resID(name, "style");
    }

    public static int drawableID(String name) {
        return resID(name, "drawable");
    }

    private static int resID(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a misspelled
        // name gives 0 rather than an exception.
        return BGSession.getApplicationContext().getResources().getIdentifier(name, type, BGSession.getApplicationContext().getPackageName());
    }
}
