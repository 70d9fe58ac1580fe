/*
 * Role and account details that the game reports through IUser.submitExtraData, together with an
 * IUserExtraCallback. dataType is a plain int that this class does not restrict, so the allowed
 * values are set by whichever plugin reads it. Every field is null or 0 until its setter runs.
 */
package com.melmetor.elvatix.bean;

public class UserExtraData {
    /**
     * Any int is accepted. Nothing here checks the range.
     */
    private int dataType;
    private long moneyNum;
    /**
     * A long named roleCreatetimer, which differs from RoleData's roleCreateTime. Code that copies
     * between the two must pair them by hand.
     */
    private long roleCreatetimer;
    private String roleID;
    private String roleLevel;
    private String roleName;
    private String serverID;
    private String serverName;
    /**
     * userId and sdkUserId use a lowercase "d", unlike UToken's userID and sdkUserID. Name-based
     * mapping between the two classes will not match them automatically.
     */
    private String userId;
    private String sdkUserId;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(long moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreatetimer() {
        return roleCreatetimer;
    }

    public void setRoleCreatetimer(long roleCreatetimer) {
        this.roleCreatetimer = roleCreatetimer;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }
}
