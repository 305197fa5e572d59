// Plain stand-in for ShareSDK (not served): the signed-in identity of one platform, made once with a random
// token and user id and kept in the app's SharedPreferences, so it stays the same for this install.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
    private final String token;
    private final String userId;
    private final String unionId;

    PlatformDb(Context context, String platformName) {
        SharedPreferences prefs = context.getSharedPreferences("sharesdk_standin_" + platformName, Context.MODE_PRIVATE);
        if (!prefs.contains("userid")) {
            prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", ""))
                    .putString("userid", UUID.randomUUID().toString().replace("-", "").toUpperCase())
                    .putString("unionid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        token = prefs.getString("token", "");
        userId = prefs.getString("userid", "");
        unionId = prefs.getString("unionid", "");
    }

    public String getToken() {
        return token;
    }

    /** 即openid */
    public String getUserId() {
        return userId;
    }

    String getUnionId() {
        return unionId;
    }
}
