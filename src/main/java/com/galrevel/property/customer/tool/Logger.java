/*
 * Forwards debug and error messages unchanged to android.util.Log.
 */
package com.galrevel.property.customer.tool;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
