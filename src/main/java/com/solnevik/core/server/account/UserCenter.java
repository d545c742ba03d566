/*
 * Mutable profile bean with one getter and setter per field and no logic of its own. The
 * snake_case field names are the server keys and must stay equal to them. Fields never set keep
 * Java defaults: null, 0, 0.0 or false.
 */
package com.solnevik.core.server.account;

/**
 * 用户资料 (/profile/overview 的 data)，字段名与服务器返回的键一致
 */
public class UserCenter {

    private int id;
    /**
     * This boolean and is_bind_phone read false when the server value was never set.
     */
    private boolean is_bind_identity;
    private boolean is_bind_phone;
    private String id_card;
    private String phone;
    private String real_name;
    private String username;
    /**
     * 累计充值金额
     */
    private double rm;
    /**
     * Held as a plain String like the other fields; this class applies no masking.
     */
    private String password;
    /**
     * Kept as an int flag, unlike the boolean is_bind_* fields, so its getter is getIs_svip rather
     * than isIs_svip.
     */
    private int is_svip;
    private String gm_name;
    private String wechat;
    private String wechat_qrcode;
    private String qq;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Boolean getters put the is prefix before the field name, which gives isIs_bind_identity.
     */
    public boolean isIs_bind_identity() {
        return is_bind_identity;
    }

    public void setIs_bind_identity(boolean is_bind_identity) {
        this.is_bind_identity = is_bind_identity;
    }

    public boolean isIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(boolean is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The value is a double, so amounts carry floating-point rounding; compare them with a
     * tolerance rather than ==.
     */
    public double getRm() {
        return rm;
    }

    public void setRm(double rm) {
        this.rm = rm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIs_svip() {
        return is_svip;
    }

    public void setIs_svip(int is_svip) {
        this.is_svip = is_svip;
    }

    public String getGm_name() {
        return gm_name;
    }

    public void setGm_name(String gm_name) {
        this.gm_name = gm_name;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWechat_qrcode() {
        return wechat_qrcode;
    }

    public void setWechat_qrcode(String wechat_qrcode) {
        this.wechat_qrcode = wechat_qrcode;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
