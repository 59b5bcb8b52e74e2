// Stand-in for MobSDK (not served from a registry): nothing to set up offline.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
