/*
 * Mutable role bean whose snake_case fields carry the request's field names; the game fills it
 * through setters. action should hold one of the ActionCode constants, but the int field accepts
 * any value. time has only a setter, so this class only writes it and never reads it back.
 */
package com.solnevik.anycore.bean;

/**
 * Role data the game reports (game/role, game/stream); time is the server time of the upload.
 */
public class RoleInfo {

    /** Values of action. */
    public static class ActionCode {
        /**
         * A new RoleInfo has action 0, which matches none of these codes until setAction is
         * called.
         */
        public static final int ENTER_SERVER = 1;
        public static final int CREATE_ROLE = 2;
        public static final int UPDATE_ROLE = 3;
    }

    private int action;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;
    private String vip_level;
    /**
     * A float, so fractional balances such as 12.5 are kept.
     */
    private float balance;
    private String party_name;
    /**
     * Both times are ints, so no value above 2147483647 can be stored.
     */
    private int role_create_time;
    private int role_update_time;
    /**
     * Written through setTime only; it has no getter.
     */
    private int time;
    /**
     * coin, bind_coin, remain_coin and remain_bind_coin are four independent ints, and nothing
     * here keeps the remaining amounts consistent with the spent ones.
     */
    private int coin;
    private int bind_coin;
    private int remain_coin;
    private int remain_bind_coin;
    /**
     * item_count, item_name and item_desc describe one item together; the count defaults to 0.
     */
    private int item_count;
    private String item_name;
    private String item_desc;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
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

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public int getRole_create_time() {
        return role_create_time;
    }

    public void setRole_create_time(int role_create_time) {
        this.role_create_time = role_create_time;
    }

    public int getRole_update_time() {
        return role_update_time;
    }

    public void setRole_update_time(int role_update_time) {
        this.role_update_time = role_update_time;
    }

    /**
     * The only accessor for time.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getBind_coin() {
        return bind_coin;
    }

    public void setBind_coin(int bind_coin) {
        this.bind_coin = bind_coin;
    }

    public int getRemain_coin() {
        return remain_coin;
    }

    public void setRemain_coin(int remain_coin) {
        this.remain_coin = remain_coin;
    }

    public int getRemain_bind_coin() {
        return remain_bind_coin;
    }

    public void setRemain_bind_coin(int remain_bind_coin) {
        this.remain_bind_coin = remain_bind_coin;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }
}
