/*
 * Mutable, Serializable user bean whose parts are set one by one, so an instance may carry only
 * the fields that one step filled in. latestLoginTime, payToken, channelLoginType and unionEvent
 * have setters but no getters, so their values leave the object only through serialization.
 * authIdentityInfo is itself Serializable, which keeps the whole object serializable.
 */
package com.solnevik.anycore.bean;

import java.io.Serializable;

/**
 * A channel user: local account record, server profile and the pay identity handed to the pay page.
 */
public class UserInfo implements Serializable {
    private String userAccount;
    /**
     * A stored String, unrelated to Object.hashCode.
     */
    private String hashcode;
    private int mark;
    private String nickname;
    private int byapi_LoginType;
    /**
     * Write-only here: setLatestLoginTime exists, but no getter does.
     */
    private int latestLoginTime;
    private String uid;
    /**
     * token and access_token are separate fields; filling one does not fill the other.
     */
    private String token;
    private String access_token;
    private String openId;
    /**
     * Write-only here, like latestLoginTime.
     */
    private String payToken;
    private int channelLoginType;
    private String pf;
    private String pfkey;
    private String telNum;
    private String verifyCode;
    private String unionEvent;
    /**
     * false until setShowBindPhone(true) is called.
     */
    private boolean showBindPhone;
    private String from_at;
    private int rm;
    private String id_card;
    /**
     * An int that defaults to 0 when it is not set.
     */
    private int interval;
    /**
     * Null until setAuthIdentityInfo is called, so callers must check before reading its rules.
     */
    private AuthIdentityInfo authIdentityInfo;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getByapi_LoginType() {
        return byapi_LoginType;
    }

    public void setByapi_LoginType(int byapi_LoginType) {
        this.byapi_LoginType = byapi_LoginType;
    }

    public void setLatestLoginTime(int latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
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

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setChannelLoginType(int channelLoginType) {
        this.channelLoginType = channelLoginType;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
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

    public void setUnionEvent(String unionEvent) {
        this.unionEvent = unionEvent;
    }

    public boolean isShowBindPhone() {
        return showBindPhone;
    }

    public void setShowBindPhone(boolean showBindPhone) {
        this.showBindPhone = showBindPhone;
    }

    public String getFrom_at() {
        return from_at;
    }

    public void setFrom_at(String from_at) {
        this.from_at = from_at;
    }

    public int getRm() {
        return rm;
    }

    public void setRm(int rm) {
        this.rm = rm;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public AuthIdentityInfo getAuthIdentityInfo() {
        return authIdentityInfo;
    }

    public void setAuthIdentityInfo(AuthIdentityInfo authIdentityInfo) {
        this.authIdentityInfo = authIdentityInfo;
    }
}
