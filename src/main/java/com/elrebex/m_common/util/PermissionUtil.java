/*
 * Checks runtime permissions against the application context, where any result other than
 * PERMISSION_DENIED counts as granted. isAnyPermissionDenied stops at the first denied permission
 * and returns false for an empty argument list.
 */
package com.elrebex.m_common.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.elrebex.m_common.BaseApplication;

public class PermissionUtil {

    public static boolean isAnyPermissionDenied(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermissionDenied(String permission) {
        int check = ContextCompat.checkSelfPermission(BaseApplication.getInstance().getApplicationContext(), permission);
        return check == PackageManager.PERMISSION_DENIED;
    }
}
