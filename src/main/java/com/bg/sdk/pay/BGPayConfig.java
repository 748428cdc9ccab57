/*
 * Read-only holder of a payment switch string and two integer display flags. It has no setters.
 */
package com.bg.sdk.pay;

/**
 * 支付配置（/payment/swh 返回的 data）
 */
public class BGPayConfig {

    private String swh;
    private int show_zfb;
    private int show_wx;

    public String getSwh() {
        return swh;
    }

    public int getShow_zfb() {
        return show_zfb;
    }

    public int getShow_wx() {
        return show_wx;
    }
}
