/*
 * Carries the paying character; pay sends each field unchanged under its own name in the
 * order-create request.
 */
package com.torrora.android.sdk.bean;

/** The game character that pays, as the account server records it with the order. */
public class QGRoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Levels are strings and go to the server as given, with no number check.
     */
    private String roleLevel;
    private String serverName;
    private String vipLevel;
    /**
     * A null field, like any null parameter, is left out of the request.
     */
    private String serverId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
