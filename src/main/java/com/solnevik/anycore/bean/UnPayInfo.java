/*
 * Mutable record that ties an order number to the user who placed it, with one row's values of
 * unpayinfo. It keeps both user_id and user_uid. The accessors for user_uid are spelled
 * getUser_UId and setUser_UId, which differ from the field name.
 */
package com.solnevik.anycore.bean;

/**
 * An order whose midas charge has not gone through yet (table unpayinfo).
 */
public class UnPayInfo {
    private String user_id;
    private String user_uid;
    private String order_no;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_UId() {
        return user_uid;
    }

    public void setUser_UId(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
