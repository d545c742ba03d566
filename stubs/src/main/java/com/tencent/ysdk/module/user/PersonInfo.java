// Stand-in for the Tencent YSDK person record: nickname and open id.
package com.tencent.ysdk.module.user;

public class PersonInfo {
    public String nickName;
    public String openId;
}
