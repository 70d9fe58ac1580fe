/*
 * A mutable purchase request that the game fills and hands to IPay.pay, which MELMETORPay forwards
 * unchanged to the channel. There is no constructor with arguments, so each field holds null or 0
 * until its setter runs. Nothing validates a value or checks fields against each other, so any
 * required-field rules belong to whoever reads the object. The role, server and user fields echo
 * those in UserExtraData and UToken, but each class stores its own copy.
 */
package com.melmetor.elvatix.bean;

/**
 * 支付参数，price 单位为分
 */
public class PayParams {
    /**
     * buyNum and coinNum are independent ints. Neither is derived from price.
     */
    private int buyNum;
    private int coinNum;
    /**
     * extension and extend are two separate fields, and setting one leaves the other untouched, so
     * a caller must fill the one its reader uses.
     */
    private String extension;
    /**
     * cporderID and orderID are stored separately. Neither setter copies into the other.
     */
    private String cporderID;
    /**
     * price is in fen and held as a long. For example, 6.00 yuan is 600. A long reaches
     * 9,223,372,036,854,775,807, while an int stops at 2,147,483,647.
     */
    private long price;
    private String productDesc;
    private String productId;
    private String productName;
    private String roleId;
    /**
     * roleLevel is kept as text, not a number, as in RoleData and UserExtraData.
     */
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private long time;
    /**
     * userID and sdkUserID are distinct ids, matching the pair of ids UToken carries.
     */
    private String userID;
    private String orderID;
    private String extend;
    private String sdkUserID;
    /**
     * vip is a String, so any numeric meaning is up to the reader.
     */
    private String vip;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCporderID() {
        return cporderID;
    }

    public void setCporderID(String cporderID) {
        this.cporderID = cporderID;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
