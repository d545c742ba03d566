/*
 * Serializable set of order fields for one payment, with plain getters and setters. Accessor names
 * mostly mirror the underscored field names, but union_extend is reached through getExtend and
 * setExtend, and out_trade_no has two getters. toString prints every field except access_token.
 * Gson reads and writes the field names, so the keys on the wire are the underscored names,
 * including union_extend.
 */
package com.solnevik.core.common.bean;

import java.io.Serializable;

/**
 * 游戏传入的支付信息，经 Bundle 传给支付界面并以 gson 交给收银台页面。
 * UnionSDK.pay 反射检查字段时跳过可为空的 union_extend 与 pay_type。
 */
public class PayInfo implements Serializable {

    /**
     * Fixed, so a copy serialized into a Bundle still reads back after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String out_trade_no;
    /**
     * 金额，单位分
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
    /**
     * 游戏透传参数，可为空
     */
    private String union_extend;
    /**
     * 支付方式 alipayOrder/wechatOrder，由支付界面选定
     */
    private String pay_type;

    /**
     * Returns the same field as getOut_trade_no under a second name.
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

    /**
     * Takes the amount in cents, for example 600 for 6.00.
     */
    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getAccess_token() {
        return access_token;
    }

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

    /**
     * Named for "extend", but backed by union_extend, which is the name Gson and field reflection
     * see.
     */
    public String getExtend() {
        return union_extend;
    }

    public void setExtend(String extend) {
        this.union_extend = extend;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    @Override
    public String toString() {
        // access_token is left out of this text, while every other field, including null ones, is
        // printed.
        return "PayInfo{out_trade_no='" + out_trade_no + "', total_charge=" + total_charge + ", total_fee=" + total_fee
                + ", product_id='" + product_id + "', product_amount=" + product_amount + ", product_desc='"
                + product_desc + "', role_id='" + role_id + "', role_name='" + role_name + "', server_id='"
                + server_id + "', union_extend='" + union_extend + "', pay_type='" + pay_type + "'}";
    }
}
