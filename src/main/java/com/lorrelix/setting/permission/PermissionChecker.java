/*
 * Reports whether the application context currently holds the given runtime permission, comparing
 * the check against PERMISSION_GRANTED.
 */
package com.lorrelix.setting.permission;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.lorrelix.baseapp.BaseApp;

public class PermissionChecker {
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApp.appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
