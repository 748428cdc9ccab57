/*
 * One report from the game: a data type (1 role create, 2 upgrade, 3 enter game; above 10 a
 * behaviour log) with the role's fields. Built through create and chained setters like
 * BGOrderInfo; its create time is stamped when it is made.
 */
package com.bg.sdk.report;

public class BGDataEntity {
    private int dataType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String ext = "";
    private long dataCreateTime = System.currentTimeMillis();

    private BGDataEntity() {
        super();
    }

    public static BGDataEntity create() {
        return new BGDataEntity();
    }

    public int getDataType() {
        return dataType;
    }

    public BGDataEntity setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public BGDataEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public BGDataEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public BGDataEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public BGDataEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public BGDataEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public BGDataEntity setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public long getDataCreateTime() {
        return dataCreateTime;
    }
}
