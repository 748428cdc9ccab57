/*
 * Holds the init response as parsed by Gson: thirteen int switches and thirteen page URLs. Each
 * has a getter and none has a setter, so values come only from parsing. A freshly constructed
 * instance, used when init fails, has every switch at 0 and every URL null, so callers must handle
 * null URLs.
 */
package com.bg.sdk.init;

/**
 * 初始化接口（/init/init）返回的开关与页面地址，由 Gson 解析，字段名与服务器返回一致
 */
public class BGInitModel {

    // 开关：1 开启，0 关闭
    private int is_float;
    private int is_quit;
    private int is_verify_realname;
    private int is_must_realname;
    private int is_login_notice;
    private int is_coupon;
    private int is_gift_package;
    private int is_recommend;
    private int is_news;
    private int is_website;
    private int is_share;
    private int is_vip;
    private int is_find;

    // 页面地址
    private String user_url;
    private String customer_url;
    private String recommend_url;
    private String find_url;
    private String gift_package_url;
    private String news_url;
    private String coupon_url;
    private String vip_url;
    private String share_url;
    private String website_url;
    private String quit_url;
    private String login_notice_url;
    private String verify_realname_url;

    /**
     * Getters return the raw int without mapping it to a boolean, so callers test the value
     * themselves, for example getIs_float() == 1.
     */
    public int getIs_float() {
        return is_float;
    }

    public int getIs_quit() {
        return is_quit;
    }

    public int getIs_verify_realname() {
        return is_verify_realname;
    }

    public int getIs_must_realname() {
        return is_must_realname;
    }

    public int getIs_login_notice() {
        return is_login_notice;
    }

    public int getIs_coupon() {
        return is_coupon;
    }

    public int getIs_gift_package() {
        return is_gift_package;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIs_news() {
        return is_news;
    }

    public int getIs_website() {
        return is_website;
    }

    public int getIs_share() {
        return is_share;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_find() {
        return is_find;
    }

    /**
     * URL getters return null whenever the key was absent from the response or init fell back to
     * the default model.
     */
    public String getUser_url() {
        return user_url;
    }

    public String getCustomer_url() {
        return customer_url;
    }

    public String getRecommend_url() {
        return recommend_url;
    }

    public String getFind_url() {
        return find_url;
    }

    public String getGift_package_url() {
        return gift_package_url;
    }

    public String getNews_url() {
        return news_url;
    }

    public String getCoupon_url() {
        return coupon_url;
    }

    public String getVip_url() {
        return vip_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public String getQuit_url() {
        return quit_url;
    }

    public String getLogin_notice_url() {
        return login_notice_url;
    }

    public String getVerify_realname_url() {
        return verify_realname_url;
    }
}
