/*
 * Fluent status bar setup: call with(activity), optionally setColor, then init(), which applies
 * the result to the activity's window.
 */
package com.galrevel.property.customer.tool;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色，不设颜色时为沉浸式（透明）
 */
public class StatusBarUtils {

    private Activity activity;
    private int color = Color.TRANSPARENT;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils setColor(int color) {
        this.color = color;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // makes setStatusBarColor below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent, whether left as the default or set explicitly, also lays the content out
        // under the status bar; any other color leaves the layout flags untouched.
        if (color == Color.TRANSPARENT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.setStatusBarColor(color);
    }
}
