// Stand-in for ShareSDK (not served from a registry): a platform whose showUser authorizes at once with a made-up user id and token.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    private static int counter;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public int getId() {
        // The id comes from the name's hash and runs from 0 to 99, whereas ShareSDK gives each
        // platform a fixed id.
        return Math.abs(name.hashCode() % 100);
    }

    public int getVersion() {
        return 1;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    // 没有客户端可用
    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    /**
     * Ignores its flag, while ShareSDK uses it to turn off sign-in through the installed client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        int n;
        synchronized (Platform.class) {
            n = ++counter;
        }
        String key = name.toLowerCase();
        // 同一个第三方用户再次授权：openid 不变，token 是新的
        db.set(key + "_openid", key + "_token_" + n, name + "用户");
        final HashMap<String, Object> res = new HashMap<>();
        res.put("openid", db.getUserId());
        res.put("nickname", db.getUserName());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, res);
        });
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setShareType(int type) {
            put("shareType", type);
        }
    }
}
