package com.solnevik.anycore.bean;

/**
 * Result of a channel login: the channel account and the code the game exchanges for a token.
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

    @Override
    public String toString() {
        return "LoginResponse{unionUserAccount=" + unionUserAccount + ", authorizeCode=" + authorizeCode + "}";
    }
}
