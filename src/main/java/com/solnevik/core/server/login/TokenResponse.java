/*
 * Bean for the token obtained in exchange for an authorisation code. Field names follow the
 * server's snake_case keys, and unset int fields read as 0.
 */
package com.solnevik.core.server.login;

/**
 * 授权码换取的令牌 (/account/token 的 data)
 */
public class TokenResponse {

    private String username;
    private String access_token;
    /**
     * An int with no unit stated in this class; nothing here computes an expiry time from it.
     */
    private int expires_in;
    private int id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
