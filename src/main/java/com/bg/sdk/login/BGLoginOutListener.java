/*
 * Callback passed to BGSDK.mainInit whose one method receives an untyped logout result.
 */
package com.bg.sdk.login;

public interface BGLoginOutListener {
    void loginOut(Object result);
}
