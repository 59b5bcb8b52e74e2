// Stand-in for Meiqia chat (not served from a registry): init succeeds at once with a fixed client id.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    public static void init(Context context, String appKey, OnInitCallback callback) {
        callback.onSuccess("stand-in client id");
    }
}
