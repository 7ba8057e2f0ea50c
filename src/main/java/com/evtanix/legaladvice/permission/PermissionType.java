package com.evtanix.legaladvice.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the app asks for, with the label shown when one is refused.
 * An optional permission never blocks the "all granted" check.
 */
public enum PermissionType {
    CAMERA(Manifest.permission.CAMERA, "相机", false),
    EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", false),
    READ_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储", false),
    PHONE_STATE(Manifest.permission.READ_PHONE_STATE, "电话", true),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, "麦克风", false);

    private final String permissionName;
    private final String label;
    private final boolean optional;

    PermissionType(String permissionName, String label, boolean optional) {
        this.permissionName = permissionName;
        this.label = label;
        this.optional = optional;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED;
    }
}
