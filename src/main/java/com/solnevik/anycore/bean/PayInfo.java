/*
 * Mutable order bean filled through setters and read through getters. It is Serializable, so it
 * can travel in a Bundle. Amounts are plain ints. access_token has only a setter, so its value
 * leaves the object only through serialization. getOutTradeNo and getOut_trade_no return the same
 * field.
 */
package com.solnevik.anycore.bean;

import java.io.Serializable;

/**
 * A game order, handed to the pay page (also as JSON, so field names are what the page reads).
 */
public class PayInfo implements Serializable {
    private String out_trade_no;
    /**
     * total_charge and total_fee are separate ints, and nothing here keeps them consistent with
     * each other.
     */
    private int total_charge;
    private int total_fee;
    private String access_token;
    private String product_id;
    private int product_amount;
    private String product_desc;
    private String role_id;
    private String role_name;
    private String server_id;
    private String extend;
    private String notify_url;
    /**
     * The pay type is a free String, so this class accepts any value.
     */
    private String pay_type;

    /**
     * Returns the same value as getOut_trade_no; callers can use either name.
     */
    public String getOutTradeNo() {
        return out_trade_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    /**
     * The only accessor for access_token; no getter exists.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
