/*
 * Reads and writes string and boolean values in one private preferences file named config, which
 * getSp opens anew for each call.
 */
package com.galrevel.property.customer.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取
 */
public class SharePreUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value. A key must be read with the type it was written
        // with, or the getter throws ClassCastException.
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
