// Plain stand-in for ShareSDK (not served; no outside service is reached): signing in completes with the
// identity kept in PlatformDb, and sharing completes, so the app's own code after them runs. Listeners are
// called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Sign-in and sharing reach no outside service here: showUser reports completion with the openid
 * and unionid stored in PlatformDb, while ShareSDK authorizes with the platform first.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** 客户端总是当作已安装 */
    public boolean isClientValid() {
        // Always true in this stub; ShareSDK checks whether the platform's client app is
        // installed.
        return true;
    }

    /** 身份属于本机用户,重新授权还是同一个,所以这里不清除 */
    public void removeAccount() {
    }

    /** 不打开客户端也不打开网页,所以不用选 */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return new PlatformDb(context, name);
    }

    /** 授权并取用户信息:回调onComplete(ACTION_USER_INFOR),带openid和unionid */
    public void showUser(String account) {
        PlatformDb db = getDb();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("openid", db.getUserId());
        res.put("unionid", db.getUnionId());
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        // The params are ignored, and completion is reported without anything being sent.
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        private String text;
        private String imageUrl;
        private String title;
        private String url;
        private String titleUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
