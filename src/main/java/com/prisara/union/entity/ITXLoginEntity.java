/*
 * Holds the outcome of a login as four mutable fields with plain getters and setters and no
 * checks. An instance is what ITXLoginListener.loginSuccess hands to the game.
 */
package com.prisara.union.entity;

/**
 * 登录结果：用户 ID、token、账号、是否首次登录
 */
public class ITXLoginEntity {
    private String userId;
    private String token;
    private String account;
    /**
     * Defaults to false, so an entity whose setter was never called reads as not a first login.
     */
    private boolean firstLogin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
