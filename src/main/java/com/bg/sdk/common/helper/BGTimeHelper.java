/*
 * Gives the current Unix time in whole seconds by integer-dividing the millisecond clock by 1000.
 */
package com.bg.sdk.common.helper;

/**
 * 时间工具
 */
public class BGTimeHelper {

    /**
     * 当前时间戳（秒）
     */
    public static long getTimestampForSecond() {
        return System.currentTimeMillis() / 1000;
    }
}
