/*
 * Requests Android runtime permissions and reports the outcome through a PermissionCallback.
 * permissionHandler checks each permission and calls permissionGranted at once when none is
 * missing. Otherwise it asks the system only for the missing ones, and the activity must pass its
 * own onRequestPermissionsResult arguments to the static onRequestPermissionsResult, which then
 * chooses the callback. A separate check reports whether GPS or network location is switched on.
 */
package com.brilalin.review.appframe.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时立即回调，否则向系统申请，结果经onRequestPermissionsResult回调
 */
public class PermissionUtil {

    public static void permissionHandler(Activity activity, String permission, int requestCode, PermissionCallback callback) {
        permissionHandler(activity, new String[]{permission}, requestCode, callback);
    }

    public static void permissionHandler(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.permissionGranted();
            }
            return;
        }
        // This path does not use the callback. requestCode is not compared later by
        // onRequestPermissionsResult, so a screen with several requests must match the codes
        // itself before forwarding.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /**
     * 在Activity的onRequestPermissionsResult中调用：全部授予为permissionGranted，否则permissionDenial
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // A null or empty result array counts as denial. Any single non-granted entry also gives
        // denial: results {GRANTED, DENIED} end in permissionDenial.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionDenial();
        }
    }

    /**
     * 系统定位服务（GPS或网络定位）是否打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
