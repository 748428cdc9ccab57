/*
 * Initialization callback; the result arrives untyped, as a plain Object.
 */
package com.prisara.union.listener;

/**
 * 初始化结果回调
 */
public interface ITXInitListener {
    void onInitFinish(Object result);
}
