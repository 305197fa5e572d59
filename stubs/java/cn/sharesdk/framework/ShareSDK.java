// Plain stand-in for ShareSDK (not served; no outside service is reached): hands out the platforms used
// for sign-in and sharing, see Platform.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** 要先调用initSDK */
    public static Platform getPlatform(String name) {
        return new Platform(appContext, name);
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }
}
