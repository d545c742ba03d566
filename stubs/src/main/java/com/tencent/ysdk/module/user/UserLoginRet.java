// Stand-in for the Tencent YSDK login record: platform, open id, tokens and pf of the signed-in user.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public int platform;
    public String msg;
    public String open_id;
    public String pf;
    public String pf_key;
    private String accessToken;
    private String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setTokens(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }

    // Copies this record into the caller's object (used by YSDKApi.getLoginRecord).
    public void copyTo(UserLoginRet other) {
        other.ret = ret;
        other.flag = flag;
        other.platform = platform;
        other.msg = msg;
        other.open_id = open_id;
        other.pf = pf;
        other.pf_key = pf_key;
        other.accessToken = accessToken;
        other.payToken = payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", platform=" + platform + ", msg=" + msg
                + ", open_id=" + open_id + ", pf=" + pf + ", pf_key=" + pf_key + "}";
    }
}
