/*
 * Game-side exit callback receiving its result only as a plain Object.
 */
package com.prisara.union.listener;

/**
 * 退出游戏回调
 */
public interface ITXExitGameListener {
    void exit(Object result);
}
