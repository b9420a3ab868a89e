/*
 * Static Android helpers: an empty-string check that delegates to APJStringUtil, and a runtime
 * permission check.
 */
package com.zaldelor.sdk.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GameSDKUtil {

    public static boolean isNullOrEmpty(String str) {
        return APJStringUtil.isNullOrEmpty(str);
    }

    /**
     * True when the app holds the permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts the grant of the calling process while an IPC
        // call is being served.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
