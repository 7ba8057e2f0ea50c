package com.evtanix.permission.requester.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.evtanix.permission.requester.Permission;
import com.evtanix.permission.requester.PermissionStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps what the requester learnt: each permission's last status and granted branches in preferences, the
 * Permissions granted for their purpose in the {@link FileLocale} file.
 */
public final class SPLocale {

    private static final String SP_NAME = "permission_requester";
    private static final String STATUS_PREFIX = "status:";
    private static final String BRANCH_PREFIX = "branch:";

    private SPLocale() {
    }

    private static SharedPreferences sp(@NonNull Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * NOT_REQUEST for a permission never asked for.
     */
    @NonNull
    public static PermissionStatus getPermissionStatus(@NonNull Context context, @NonNull String permission) {
        String name = sp(context).getString(STATUS_PREFIX + permission, null);
        return name == null ? PermissionStatus.NOT_REQUEST : PermissionStatus.valueOf(name);
    }

    public static void savePermissionStatus(@NonNull Context context, @NonNull Map<String, PermissionStatus> statusMap) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (Map.Entry<String, PermissionStatus> entry : statusMap.entrySet()) {
            editor.putString(STATUS_PREFIX + entry.getKey(), entry.getValue().name());
        }
        editor.apply();
    }

    public static void savePermissionBranch(@NonNull Context context, @NonNull String permission, @NonNull String branch) {
        Set<String> branches = getPermissionBranch(context, permission);
        branches.add(branch);
        sp(context).edit().putStringSet(BRANCH_PREFIX + permission, branches).apply();
    }

    @NonNull
    public static Set<String> getPermissionBranch(@NonNull Context context, @NonNull String permission) {
        return new HashSet<>(sp(context).getStringSet(BRANCH_PREFIX + permission, new HashSet<>()));
    }

    @NonNull
    public static List<Permission> getPermission(@NonNull Context context) {
        return FileLocale.of(context).readCache();
    }

    public static void savePermission(@NonNull Context context, @NonNull Permission permission) {
        FileLocale.of(context).addData(permission);
    }
}
