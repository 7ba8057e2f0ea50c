/*
 * Stand-in for the vendor permission library's callback (see HXPermission): the two results the app handles.
 */
package com.zenvivo.android.b2c.libandroid.permission;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    void onDenied(@NonNull List<String> deniedList, boolean doNotAskAgain, @NonNull List<String> grantedList,
                  boolean allGranted);
}
