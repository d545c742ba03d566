// Stand-in for the merge host's pay order bean handed to a channel's IPay.pay.
package com.cyvatix.mergeSdk.merge.param;

public class PayParams {
    private int buyNum;
    private float price;
    private String orderID;
    private String productID;
    private String productDesc;
    private String roleID;
    private String roleName;
    private String serverID;
    private String extension;
    private String payNotifyUrl;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    // Price of one item in yuan.
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getExtension() {
        return extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }
}
