/*
 * Constructing it stores this app's version name in the static MyRepairApp.versionName; if the
 * package lookup fails, the field keeps its previous value and the error is only printed.
 */
package com.galrevel.property.customer.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galrevel.property.customer.base.MyRepairApp;

/**
 * 版本检查：记录当前版本名（后台没有更新接口）
 */
public class UpdateAPK {

    public UpdateAPK(Context context) {
        try {
            MyRepairApp.versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
