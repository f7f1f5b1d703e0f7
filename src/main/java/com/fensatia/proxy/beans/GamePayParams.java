/*
 * A plain holder for one pay order, filled field by field through its setters from the page's JSON
 * and handed to ChannelProxy.pay. Only the product name, total price and game order ID can be read
 * back, and those are the three values PageJobsTest finds in the channel's log line for an order.
 */
package com.fensatia.proxy.beans;

/**
 * An order the game asks the channel to pay, as the page's GamblePay JSON gives it.
 */
public class GamePayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int amount; in the test order it is 600, which equals per_price 600 times buyNum 1.
     */
    private int totalPrice;
    /**
     * Keeps the page's JSON key spelling, underscore included.
     */
    private int per_price;
    private int ratio;
    private int buyNum;
    private int balance;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Text here, while GameRoleInfo keeps vip as an int; the test's pay JSON sends it as the
     * string "2".
     */
    private String vip;
    private String extension;
    private String gameOrderID;
    private String partyName;
    /**
     * The only long field; the test sends it as the string 1765000000.
     */
    private long timeStamp;
    /**
     * PageJobsTest expects an order sent without it to make no call back into the page at all.
     */
    private String callBackUrl;

    public String getProductName() {
        return productName;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getGameOrderID() {
        return gameOrderID;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setBalance(int balance) {
        this.balance = balance;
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

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGameOrderID(String gameOrderID) {
        this.gameOrderID = gameOrderID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }
}
