package com.evtanix.permission.requester;

import androidx.annotation.NonNull;

/**
 * Receives the outcome of {@link PermissionRequester#requirePermission(PermissionCallBack)}.
 */
public interface PermissionCallBack {

    void onResult(@NonNull PermissionResult result);

    void onException(@NonNull Exception e);
}
