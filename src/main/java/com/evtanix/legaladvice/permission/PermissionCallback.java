package com.evtanix.legaladvice.permission;

import com.evtanix.permission.requester.PermissionResult;

/**
 * Receives the outcome of PermissionUtils.requestPermissions.
 */
public interface PermissionCallback {
    void onResult(PermissionResult permissionResult);
}
