/*
 * The example game's Application: the host's part at process start is one call.
 */
package com.prisara.union.example;

import android.app.Application;

import com.prisara.union.ITXUnionSDK;

public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ITXUnionSDK.appInit(this);
    }
}
