/*
 * Mutable bean for the token reply, with a getter and setter for each of id, access_token,
 * username and load. The fields are named after the reply's keys. A field stays null until it is
 * set.
 */
package com.solnevik.anycore.bean;

/**
 * Reply of account/token: the unique id and access token of the logged-in account.
 */
public class TokenResponse {
    private String id;
    private String access_token;
    private String username;
    private String load;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLoad() {
        return load;
    }

    public void setLoad(String load) {
        this.load = load;
    }
}
