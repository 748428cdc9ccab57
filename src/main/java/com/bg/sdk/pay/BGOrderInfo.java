/*
 * Holds one purchase order's role, server, product and payment fields. It is built through the
 * static create factory and chained setters, then read by BGPayAction to fill request parameters.
 * After an order is created, BGPayAction.order stamps classCreateTime and stores the whole object
 * as Gson JSON.
 */
package com.bg.sdk.pay;

public class BGOrderInfo {
    private String roleName;
    private int money;
    /**
     * Optional fields start as empty strings and currency as RMB, so requests carry those values
     * when the caller never sets them. roleName, roleId and the other unset strings stay null.
     */
    private String custom = "";
    private String roleId;
    private String tradeNo;
    private String roleLevel;
    private String serverId;
    private String currency = "RMB";
    private String serverName;
    private String productValue = "";
    private String productName;
    private String notifyUrl = "";
    private String payFrom = "";
    /**
     * Creation time in milliseconds, written by BGPayAction.order after a successful order and
     * before the object is serialised; 0 until then.
     */
    private Long classCreateTime = 0L;

    /**
     * Private, so instances come only from create().
     */
    private BGOrderInfo() {
        super();
    }

    public static BGOrderInfo create() {
        return new BGOrderInfo();
    }

    public String getCustom() {
        return custom;
    }

    public BGOrderInfo setCustom(String custom) {
        this.custom = custom;
        return this;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public BGOrderInfo setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public Long getClassCreateTime() {
        return classCreateTime;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be used in a setter chain.
     */
    public void setClassCreateTime(Long classCreateTime) {
        this.classCreateTime = classCreateTime;
    }

    public int getMoney() {
        return money;
    }

    public BGOrderInfo setMoney(int money) {
        this.money = money;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public BGOrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public BGOrderInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public BGOrderInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public BGOrderInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public BGOrderInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public BGOrderInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public BGOrderInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getProductValue() {
        return productValue;
    }

    public BGOrderInfo setProductValue(String productValue) {
        this.productValue = productValue;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public BGOrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getPayFrom() {
        return payFrom;
    }

    /**
     * Only the value 1 is sent as is. BGPayAction sends 0 for anything else, including the default
     * empty string.
     */
    public BGOrderInfo setPayFrom(String payFrom) {
        this.payFrom = payFrom;
        return this;
    }
}
