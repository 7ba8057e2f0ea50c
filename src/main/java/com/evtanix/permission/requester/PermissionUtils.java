/*
 * Checks Android runtime permission grants and sorts each permission of an Activity or Fragment
 * into granted, denied, or denied with no rationale to show. Classification first asks
 * ContextCompat whether the permission is granted, then isForbidden, which combines the system
 * rationale flag with the status SPLocale has stored for that permission. Instance use is a chain:
 * of() makes an empty list, permissions(...) appends to it, and jumpSettingPage hands the list to
 * a new ManualFragment through a Bundle.
 */
package com.evtanix.permission.requester;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.permission.requester.manual.ManualFragment;
import com.evtanix.permission.requester.utils.SPLocale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限设置页跳转工具
 *
 */
public class PermissionUtils {

    /**
     * Bundle key under which jumpSettingPage stores the collected permission list for
     * ManualFragment to read.
     */
    public static final String REQUEST_PERMISSIONS = "extra:permissions";

    /**
     * 权限清单
     */
    @NonNull
    private ArrayList<String> permissionList = new ArrayList<>();

    /**
     * Private, so instances only come from of(), each starting with an empty list.
     */
    private PermissionUtils() {
    }

    /**
     * 判断单个权限授权状态
     *
     * @param permission 权限
     * @param context    上下文
     */
    public static boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断权限集是否全部授权
     *
     * @param context     上下文
     * @param permissions 权限清单
     * @return false 有未授权的权限, ture 全部授权
     */
    public static boolean checkPermissions(@NonNull Context context, @NonNull String[] permissions) {
        // An empty array counts as not fully granted, so checkPermissions(ctx, new String[0])
        // returns false.
        if (permissions.length == 0) {
            return false;
        }

        // Stops at the first permission that is not granted; the remaining ones are not checked.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取权限授权状态
     *
     * @param activity            上下文
     * @param permissions         权限清单
     */
    @NonNull
    public static Map<String, PermissionStatus> getPermissionStatus(@NonNull Activity activity, @NonNull List<String> permissions) {
        // A HashMap keeps no input order, and a permission listed twice yields a single entry.
        Map<String, PermissionStatus> permissionStatusMap = new HashMap<>();

        for (String permission : permissions) {
            if (checkPermission(activity, permission)) {
                permissionStatusMap.put(permission, PermissionStatus.GRANTED);
                continue;
            }

            // The grant check runs first, so a granted permission is never reported as
            // DENIED_NOT_SHOW, even though its rationale flag is false.
            if (isForbidden(activity, permission)) {
                permissionStatusMap.put(permission, PermissionStatus.DENIED_NOT_SHOW);
                continue;
            }

            // Reached when the system would show a rationale, or when SPLocale still records
            // NOT_REQUEST for the permission.
            permissionStatusMap.put(permission, PermissionStatus.DENIED);
        }

        return permissionStatusMap;
    }

    /**
     * 获取Fragment下权限授权状态
     *
     * @param fragment            fragment
     * @param permissions         权限清单
     */
    @NonNull
    public static Map<String, PermissionStatus> getPermissionStatus(@NonNull Fragment fragment, @NonNull List<String> permissions) {
        Map<String, PermissionStatus> permissionStatusMap = new HashMap<>();

        for (String permission : permissions) {
            // requireContext throws IllegalStateException if the fragment is not attached, so call
            // this only while it is attached.
            if (checkPermission(fragment.requireContext(), permission)) {
                permissionStatusMap.put(permission, PermissionStatus.GRANTED);
                continue;
            }

            if (isForbidden(fragment, permission)) {
                permissionStatusMap.put(permission, PermissionStatus.DENIED_NOT_SHOW);
                continue;
            }

            permissionStatusMap.put(permission, PermissionStatus.DENIED);
        }

        return permissionStatusMap;
    }

    /**
     * 获取权限剔除的实例
     */
    public static PermissionUtils of() {
        return new PermissionUtils();
    }

    /**
     * 获取添加的权限清单，调用权限dialog，跳转设置页
     *
     * @param activity 上下文
     * @param back     跳转设置权限让用户手动授权回调
     */
    public void jumpSettingPage(@NonNull FragmentActivity activity, @Nullable PermissionCallBack back) {
        Bundle bundle = new Bundle();
        // The fragment receives whatever permissions() added before this call, or an empty list if
        // nothing was added.
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissionList);
        ManualFragment request = new ManualFragment();
        request.setCallBack(back);
        request.setArguments(bundle);
        request.setRequestFlag(true);
        request.attachActivity(activity);
    }

    /**
     * 设置需要剔除的权限
     *
     * @param permissions 权限清单
     * @return 权限剔除实例
     */
    public PermissionUtils permissions(@NonNull String... permissions) {
        // Appends and keeps duplicates, and returns this for chaining:
        // of().permissions(A).permissions(B) holds [A, B].
        permissionList.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * 校验权限禁止
     *
     * @param activity   上下文
     * @param permission 权限
     * @return 禁止存在true,否则fasle
     */
    private static boolean isForbidden(@NonNull Activity activity, @NonNull String permission) {

        // Before the first request the rationale flag is also false, so the stored status must
        // differ from NOT_REQUEST to tell "denied and not to be shown again" apart from "never
        // asked".
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && !PermissionStatus.NOT_REQUEST.equals(SPLocale.getPermissionStatus(activity, permission));
    }

    /**
     * 校验Fragment权限禁止
     *
     * @param fragment   fragment
     * @param permission 权限
     * @return 禁止存在true,否则fasle
     */
    private static boolean isForbidden(@NonNull Fragment fragment, @NonNull String permission) {

        // Same rule as the Activity version, using the fragment's rationale flag and its attached
        // context.
        return !fragment.shouldShowRequestPermissionRationale(permission)
                && !PermissionStatus.NOT_REQUEST.equals(SPLocale.getPermissionStatus(fragment.requireContext(), permission));
    }
}
