// Stand-in for the Tencent YSDK wake-up result (the app started from QQ/WeChat).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
