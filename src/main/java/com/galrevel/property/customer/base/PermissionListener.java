package com.galrevel.property.customer.base;

import java.util.List;

/**
 * Reports a permission request result: onGranted, or onDenied with the refused permission names.
 */
public interface PermissionListener {
    void onGranted();//通过

    void onDenied(List<String> deniedPermissions);//拒绝
}
