/*
 * Callback interface whose exit method receives a single untyped result object.
 */
package com.bg.sdk.login;

public interface BGExitGameListener {
    void exit(Object result);
}
