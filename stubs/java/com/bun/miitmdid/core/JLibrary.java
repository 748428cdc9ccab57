/*
 * Stand-in for the device advertising-id SDK, which no public registry serves.
 * The real InitEntry loads the SDK's native library; this stand-in has nothing to load and only
 * logs the call.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.d(MdidSdkHelper.TAG, "JLibrary.InitEntry: stand-in, nothing to load");
    }
}
