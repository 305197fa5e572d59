// Plain stand-in for the Bugly crash report service: the served package sends reports to its own outside server,
// which no run here may reach, so crashes are left to the system's own log.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }

    /** 不上报：崩溃只留在系统日志里 */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
