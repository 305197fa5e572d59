// Replacement of xUtils 2 (not served), doing the real work: logs with the caller's class, method and line as tag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void i(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        String tag = className.substring(className.lastIndexOf('.') + 1) + "."
                + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
        Log.i(tag, content);
    }
}
