/*
 * Logout callback receiving its result only as a plain Object.
 */
package com.prisara.union.listener;

/**
 * 注销回调
 */
public interface ITXLoginOutListener {
    void loginOut(Object result);
}
