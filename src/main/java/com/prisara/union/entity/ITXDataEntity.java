/*
 * Game-side report record. Every setter returns this, so a record is built in one chained
 * expression. ITXDefaultChannel.reportData copies each of its seven fields into a BGDataEntity.
 */
package com.prisara.union.entity;

/**
 * 游戏上报的数据：类型（1 创建角色，2 升级，3 进入游戏；大于 10 为行为日志）和角色信息。
 * 与 BGDataEntity 字段相同，由 create() 和链式 setter 构建。
 */
public class ITXDataEntity {
    /**
     * No range check is made. An unset type stays 0, below all the listed type values.
     */
    private int dataType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * ext starts as the empty string while the other strings start as null, so an unset ext
     * reaches the report as "".
     */
    private String ext = "";

    /**
     * Private constructor, so create() is the only way to get an instance.
     */
    private ITXDataEntity() {
        super();
    }

    public static ITXDataEntity create() {
        return new ITXDataEntity();
    }

    public int getDataType() {
        return dataType;
    }

    public ITXDataEntity setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ITXDataEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public ITXDataEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public ITXDataEntity setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ITXDataEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public ITXDataEntity setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public ITXDataEntity setExt(String ext) {
        // Null is stored as given, replacing the empty default.
        this.ext = ext;
        return this;
    }
}
