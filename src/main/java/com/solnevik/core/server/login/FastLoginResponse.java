/*
 * Two-field bean delivered to onSuccess by ILogin.fastLogin and IUnionSdk.fastLogin. Both fields
 * stay null until set.
 */
package com.solnevik.core.server.login;

/**
 * 快速登录 (/account/quick) 分配的账号与密码
 */
public class FastLoginResponse {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
