/*
 * Serializable user record with a fixed serialVersionUID, so serialized copies stay readable after
 * compatible edits. The token, account and user id have getters and setters, while union_app_id
 * and union_channel have only setters. toString prints all five fields, the access token included.
 */
package com.solnevik.core.common.bean;

import java.io.Serializable;

/**
 * 登录后的联运用户信息。UnionSDK.pay 反射检查所有字段，除 union_app_id/union_channel 外都不能为空。
 */
public class UnionUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;
    private String union_user_account;
    private String union_user_id;
    private String union_app_id;
    private String union_channel;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    @Override
    public String toString() {
        return "UnionUserInfo{access_token='" + access_token + "', union_user_account='" + union_user_account
                + "', union_user_id='" + union_user_id + "', union_app_id='" + union_app_id
                + "', union_channel='" + union_channel + "'}";
    }
}
