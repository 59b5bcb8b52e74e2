// Stand-in for Baidu StatService (not served from a registry): statistics are not collected.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void autoTrace(Context context, boolean trackActivities, boolean trackFragments) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
    }
}
