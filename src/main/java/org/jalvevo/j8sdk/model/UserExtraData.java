/*
 * Holds one report of a player's role and server state as plain mutable fields with getters and
 * setters. The dataType field is meant to carry one of the two constants, though no setter checks
 * it. The create-role flag is tracked separately from dataType.
 */
package org.jalvevo.j8sdk.model;

public class UserExtraData {

    /**
     * This is the dataType value for a role entering the game; its partner below marks a level
     * change.
     */
    public static final String DATATYPE_ROLE_LOGIN = "loginGameRole";
    public static final String DATATYPE_ROLE_LEVELUP = "roleUpgrade";

    private String dataType;//1.datatype ,数据类型 (loginGameRole 或 roleUpgrade)
    private String roleID;//2.roleid ,角色Id
    private String roleName;//3. rolename , 角色名
    /**
     * Stored as a raw long; nothing here fixes its unit.
     */
    private long roleCTime;//4.角色创建时间
    /**
     * The level is kept as text, unlike the numeric server ID and VIP level.
     */
    private String roleLevel;//5.rolelevel ,角色等级
    private String guild;//6.guild ,用户公会名称
    private int serverID;//7.服ID
    private String serverName;//8.服名
    /**
     * A long, so currency balances beyond the int range still fit.
     */
    private long moneyNum;//9.当前现存游戏币数
    private int vip;//10.Vip等级

    /**
     * Starts false, so a report counts as role creation only after setIsCreateRole(true).
     */
    private boolean isCreateRole = false;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGuild() {
        return guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getMoneyNum() {
        return moneyNum;
    }

    public int getVip() {
        return vip;
    }

    public void setMoneyNum(long moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setIsCreateRole(boolean create) {
        this.isCreateRole = create;
    }

    public boolean getIsCreateRole() {
        return this.isCreateRole;
    }
}
