/*
 * Carries one purchase as mutable fields. Instances come only from the static factory, and every
 * setter returns the same instance, so an order is written as one chain. No setter checks its
 * argument, so null, empty or negative values are stored exactly as given.
 */
package com.prisara.union.entity;

/**
 * 游戏的订单：角色、区服、商品和支付字段，与 BGOrderInfo 相同，由 create() 和链式 setter 构建，
 * 支付时转成 BGOrderInfo 交给 BGSDK。可选字段默认空字符串，币种默认 RMB。
 */
public class ITXOrderEntity {
    private String roleName;
    /**
     * Defaults to 0 when setMoney is never called; no sign or range check is made.
     */
    private int money;
    private String custom = "";
    /**
     * Unlike custom, productValue, notifyUrl and payFrom, this field has no initializer, and
     * neither do roleName, tradeNo, roleLevel, serverId, serverName and productName, so they stay
     * null until their setters run.
     */
    private String roleId;
    private String tradeNo;
    private String roleLevel;
    private String serverId;
    /**
     * Passing null to setCurrency removes this default, and nothing restores it afterwards.
     */
    private String currency = "RMB";
    private String serverName;
    private String productValue = "";
    private String productName;
    private String notifyUrl = "";
    private String payFrom = "";

    /**
     * Private, so instances come only from create(); the explicit super() adds nothing beyond the
     * implicit call.
     */
    private ITXOrderEntity() {
        super();
    }

    /**
     * Returns a new order on every call; nothing is shared or cached between calls.
     */
    public static ITXOrderEntity create() {
        return new ITXOrderEntity();
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Returns this, so a whole order can be built as one chain, for example
     * create().setRoleName(n).setMoney(6).setServerId(s), with the unset fields keeping their
     * defaults.
     */
    public ITXOrderEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getMoney() {
        return money;
    }

    public ITXOrderEntity setMoney(int money) {
        this.money = money;
        return this;
    }

    public String getCustom() {
        return custom;
    }

    public ITXOrderEntity setCustom(String custom) {
        this.custom = custom;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ITXOrderEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public ITXOrderEntity setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public ITXOrderEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ITXOrderEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public ITXOrderEntity setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public ITXOrderEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getProductValue() {
        return productValue;
    }

    public ITXOrderEntity setProductValue(String productValue) {
        this.productValue = productValue;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public ITXOrderEntity setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public ITXOrderEntity setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public ITXOrderEntity setPayFrom(String payFrom) {
        this.payFrom = payFrom;
        return this;
    }
}
