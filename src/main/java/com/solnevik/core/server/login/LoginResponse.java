/*
 * Bean that ILogin.login and IUnionSdk.login pass to onSuccess. Both fields are null until set.
 */
package com.solnevik.core.server.login;

/**
 * 登录结果：账号与授权码 (/account/authorize 的 authorize_code)
 */
public class LoginResponse {

    private String unionUserAccount;
    private String authorizeCode;

    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    /**
     * Quotes both values, so an unset field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "LoginResponse{unionUserAccount='" + unionUserAccount + "', authorizeCode='" + authorizeCode + "'}";
    }
}
