// Plain stand-in for the JPush push service (not served): init registers the device with a registration id
// made once and kept in SharedPreferences; no push is ever delivered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_ID = "registration_id";
    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /** 注册本设备:第一次时生成registration id并保存 */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        if (debug) {
            Log.d("JPushInterface", "registration id " + id);
        }
    }

    /** init之前是"" */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
