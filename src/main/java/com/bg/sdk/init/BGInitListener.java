/*
 * Callback for the end of SDK init; BGInitManager passes the init request's result code string as
 * result.
 */
package com.bg.sdk.init;

public interface BGInitListener {
    void initFinish(Object result);
}
