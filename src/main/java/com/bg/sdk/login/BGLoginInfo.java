/*
 * Mutable login result, filled through setters by BGLoginAction and BGLoginManager and stored in
 * BGSession. userId and authorizeCode are the pair saved as the token and sent as tx_id and token
 * in later requests.
 */
package com.bg.sdk.login;

/**
 * 登录结果：用户 ID、授权码（token）、账号、是否首次登录
 */
public class BGLoginInfo {
    private String userId;
    private String authorizeCode;
    private String account;
    private boolean firstLogin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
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
