// Stand-in for ShareSDK OnekeyShare (not served from a registry): "shares" offline and reports completion to the callback.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback customize;
    private PlatformActionListener callback;
    private String platform = Wechat.NAME;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String s) {
        params.put("title", s);
    }

    public void setTitleUrl(String s) {
        params.put("titleUrl", s);
    }

    public void setText(String s) {
        params.put("text", s);
    }

    public void setUrl(String s) {
        params.put("url", s);
    }

    public void setImageUrl(String s) {
        params.put("imageUrl", s);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback c) {
        customize = c;
    }

    public void setCallback(PlatformActionListener c) {
        callback = c;
    }

    public void setPlatform(String name) {
        platform = name;
    }

    /**
     * Shows no share menu and sends nothing: the customize callback runs at once and onComplete is
     * posted to the main thread, whereas the library lets the user pick a target and share.
     */
    public void show(Context context) {
        final Platform p = ShareSDK.getPlatform(platform);
        if (customize != null) customize.onShare(p, params);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onComplete(p, Platform.ACTION_SHARE, params);
        });
    }
}
