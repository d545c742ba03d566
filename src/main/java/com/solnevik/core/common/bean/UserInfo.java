/*
 * One object serves every account form, so each flow fills only the fields it needs. Unset strings
 * stay null and register stays false. Instances are plain mutable beans with no validation;
 * callers decide which combinations are meaningful for a given request.
 */
package com.solnevik.core.common.bean;

/**
 * 账号界面与账号接口之间传递的用户输入
 */
public class UserInfo {

    private String userAccount;
    private String password;
    private String uid;
    private String token;
    private String telNum;
    private String verifyCode;
    private String newPassword;
    private String unionEvent;
    /**
     * 本次登录前刚注册(游客/手机注册)，登录成功后保存注册时间并上报注册
     */
    private boolean register;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    /**
     * False on a new object, so a plain login does not take the register path after success unless
     * a registration flow sets the flag first.
     */
    public boolean isRegister() {
        return register;
    }

    /**
     * Set by registration flows before the follow-up login, so that login can save the
     * registration time and report it.
     */
    public void setRegister(boolean register) {
        this.register = register;
    }
}
