/*
 * A plain holder for the role the page reports, handed to ChannelProxy.submitRoleInfo. The channel
 * reads the server, role ID, name, level and the two times back through the getters, as
 * PageJobsTest's channel log line shows.
 */
package com.fensatia.proxy.beans;

/**
 * The player's role as the page's GambleSubmitRoleInfo JSON gives it. Times are in seconds.
 */
public class GameRoleInfo {
    /**
     * An int code taken from the page's JSON; the test sends 1.
     */
    private int submitType;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * An int here, unlike the text vip in GamePayParams.
     */
    private int vip;
    private int balance;
    private int partyId;
    private String partyName;
    /**
     * Seconds as an int; PageJobsTest expects an empty string from the page to arrive here as the
     * current time in seconds.
     */
    private int roleCreateTime;
    private int roleLevelUpTime;

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
