// Stand-in for Meiqia chat (not served from a registry): no chat screen here; builds an ACTION_SEND of the client info instead.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {
    private HashMap<String, String> clientInfo = new HashMap<>();

    public MQIntentBuilder(Context context) {
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> info) {
        clientInfo = info;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, clientInfo.toString());
        intent.putExtra("clientInfo", clientInfo);
        return intent;
    }
}
