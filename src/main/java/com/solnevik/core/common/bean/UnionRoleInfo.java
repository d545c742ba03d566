/*
 * Plain mutable holder of five strings describing a game role and its server. role_level is also a
 * string, so any level text passes through without parsing. No field has a default, so an unset
 * value reads as null.
 */
package com.solnevik.core.common.bean;

/**
 * 游戏角色信息，UnionSDK.redPacket 存入偏好供红包页面使用
 */
public class UnionRoleInfo {

    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;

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
}
