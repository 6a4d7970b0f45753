/*
 * The two outcomes of a runtime permission request: all granted, or not.
 */
package com.brilalin.review.appframe.permission;

/**
 * 权限申请结果
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionDenial();
}
