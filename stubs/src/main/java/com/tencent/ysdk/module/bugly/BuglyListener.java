// Stand-in for the Tencent YSDK crash-report listener (extra data attached to crash reports).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
