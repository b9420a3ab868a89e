/*
 * Bridges Android runtime permission requests to Lua through one static callback. A Lua-side
 * request arrives as "code;permission", is moved to the UI thread, and either confirms at once if
 * the permission is already granted or opens the system dialog. onPermissonRequestCallback sorts
 * the dialog result into confirmed, denied, or denied forever. The callback installed by init
 * forwards only confirmed and denied-forever results to Lua. If no callback has been set, results
 * are dropped without error.
 */
package com.garneto.axonlib;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.garneto.axonlib.base.AxonBaseActivity;
import com.garneto.axonlib.phone.PhoneInfoManager;

public class PermissionUtils {

    /**
     * The only receiver for all results; setPermissionCallback replaces any earlier one.
     */
    static PermissionCallback sPermissionCallback;

    public static void onPermissonRequestCallback(
            int requestCode,
            String[] permissions,
            int[] grantResults) {



        // An empty result arrives when the request was interrupted, and it is reported as a plain
        // denial with an empty permission name.
        if(grantResults == null || grantResults.length == 0){
            if(sPermissionCallback != null) {
                sPermissionCallback.onPermissionDenied(requestCode, "");        ////  默认为： 首次权限申请拒绝
            }
        }else {
            if (permissions.length == 0 || grantResults.length == 0) {
                if (sPermissionCallback != null) {
                    sPermissionCallback.onPermissionDenied(requestCode, "");        ////  默认为： 首次权限申请拒绝
                }
            } else {

                // Only the first permission and result are examined, which matches
                // _requestPermissionByName asking for one at a time.
                String permission = permissions[0];
                int grantResult = grantResults[0];

                // Checked after the dialog: true means the user denied but can be asked again;
                // false after a denial means the system will no longer show the dialog.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        AxonBaseActivity.gActivity, permission);

                LogUtils.e("onPermissonRequestCallback  " + requestCode + "  " + permission);

                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    if (sPermissionCallback != null) {
                        sPermissionCallback.onPermissionConfirmed(requestCode, permission); ///   用户点击允许（首次 || 非首次）
                    }
                } else  if(showRationale){
                    if(sPermissionCallback != null) {
                        sPermissionCallback.onPermissionDenied(requestCode, permission);        ///  首次权限申请拒绝
                    }

                }else{
                    if(sPermissionCallback != null) {
                        sPermissionCallback.onPermissionDeniedForever(requestCode, permission);        ///  非首次权限申请拒绝 并且 点击 不再提示
                    }
                }



                // Runs whatever the outcome, including after a denial.
                reloadPhoneInfoIfNeeded(permission, requestCode);
            }
        }

    }

    /**
     * The request must have the form "code;permission", for example "3;android.permission.CAMERA",
     * which gives code 3. A non-numeric code throws NumberFormatException here on the caller's
     * thread.
     */
    public static void requestPermissionByName(String request) {
        LogUtils.e("requestPermissionByName---------------" + request);
        String[] strings = request.split(";");
        final int eventCode = Integer.valueOf(strings[0]);
        final String permissionName = strings[1];

        AxonBaseActivity.gActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _requestPermissionByName(eventCode, permissionName);
            }
        });

    }

    public static void reloadPhoneInfoIfNeeded(String permission, int requestCode){
        // Phone info is gathered again only for READ_PHONE_STATE requested with code 0, so the
        // same permission requested with any other code does not trigger it.
        if(permission != null &&
                permission.equals(Manifest.permission.READ_PHONE_STATE) && requestCode == 0){

            //--- 重新加载手机信息
            PhoneInfoManager.getInstance().gatherInfos();

        }

    }

    public static boolean hasPermission(String permissionName) {
        boolean hasPermission =
                ActivityCompat.checkSelfPermission(AxonBaseActivity.gActivity,
                        permissionName)
                        == PackageManager.PERMISSION_GRANTED;

        return hasPermission;
    }

    public static void _requestPermissionByName(int requestCode, String permissionName) {

        // An already-granted permission is confirmed at once without a dialog, and no later
        // onPermissonRequestCallback follows for it.
        if (hasPermission(permissionName)) {
            if (sPermissionCallback != null) {
                sPermissionCallback.onPermissionConfirmed(requestCode, permissionName);
            }
        } else {
            ActivityCompat.requestPermissions(AxonBaseActivity.gActivity,
                    new String[]{permissionName}, requestCode);
        }
    }

    public interface PermissionCallback {
        void onPermissionConfirmed(int requestCode, String permissioniName);
        void onPermissionDenied(int requestCode, String permissioniName);
        void onPermissionDeniedForever(int requestCode, String permissioniName);
    }


    public static void setPermissionCallback(PermissionCallback callback) {
        sPermissionCallback = callback;
    }


    /**
     * Plain denials are left out on purpose here, so Lua hears only about a grant or a permanent
     * refusal.
     */
    public static void init() {
        PermissionUtils.setPermissionCallback(new PermissionCallback() {
            @Override
            public void onPermissionConfirmed(int requestCode, String permission) {

                AxonBaseActivity.nativeCallLua(AxonHelperConstant.LUA_MODULE,
                        AxonHelperConstant.Permission.PERMISSION_CALLBACK_CONFIRM, permission);

            }

            @Override
            public void onPermissionDenied(int requestCode, String permission) {

            }

            @Override
            public void onPermissionDeniedForever(int requestCode, String permission) {
                AxonBaseActivity.nativeCallLua(AxonHelperConstant.LUA_MODULE,
                        AxonHelperConstant.Permission.PERMISSION_CALLBACK_DENY, permission);
            }
        });
    }



}
