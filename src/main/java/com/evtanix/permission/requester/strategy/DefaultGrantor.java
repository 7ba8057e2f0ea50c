/*
 * Treats a Permission as granted when an equal Permission appears in the list SPLocale returns for
 * the stored context, with equality decided by Permission.equals.
 */
package com.evtanix.permission.requester.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.permission.requester.Permission;
import com.evtanix.permission.requester.utils.SPLocale;

import java.util.List;

/**
 * 场景赋权
 */
public final class DefaultGrantor implements Grantor {
    @NonNull
    private final Context mContext;

    private DefaultGrantor(@NonNull Context context) {
        this.mContext = context;
    }

    public static DefaultGrantor of(@NonNull Context context) {
        return new DefaultGrantor(context);
    }

    @Override
    public boolean granted(@NonNull Permission permission) {
        return scenarioGranted(mContext, permission);
    }

    /**
     * 判定单个场景授权结果
     *
     * @param context    上下文
     * @param permission 权限
     * @return 授权场景结果
     */
    private boolean scenarioGranted(@NonNull Context context, @NonNull Permission permission) {

        // Read on every call and scanned linearly, so a newly stored Permission counts from the
        // next call on.
        List<Permission> permissions = SPLocale.getPermission(context);

        for (Permission p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }

        return false;
    }
}
