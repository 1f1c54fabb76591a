/*
 * Mutable holder for one purchase's product, price, quantity, server, role and order values,
 * filled through setters. productDesc, ratio, coinNum, roleLevel, vip, guild, balance and
 * extension have setters only, so they can be stored but not read back through this class.
 * productId, productName, price, buyNum, serverId, serverName, roleId, roleName and orderID have
 * both accessors.
 */
package org.jalvevo.j8sdk.model;

public class PayParams {

    /**
     * No setter validates its value: unset strings stay null and unset numbers stay 0.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * price, ratio, buyNum, coinNum and roleLevel are ints, so any value set here must already be
     * whole.
     */
    private int price;
    private int ratio;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String guild;
    /**
     * balance is the only long field; every other count is an int.
     */
    private long balance;
    /**
     * The accessors keep the capital-ID spelling, getOrderID and setOrderID, unlike productId or
     * roleId.
     */
    private String orderID;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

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

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
