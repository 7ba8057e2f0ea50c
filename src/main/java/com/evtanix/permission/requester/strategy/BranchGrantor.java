/*
 * Decides that a Permission is granted when each of its permission strings has, in the branch set
 * SPLocale stored for it, the branch at the same index of the array given to of(). of() rejects an
 * empty branch array, and granted pairs the two arrays index by index. Separately,
 * setPermissionsBranchMap builds a permission-to-branch map from an array of exactly the same
 * length, and getPermissionsBranchMap returns that map.
 */
package com.evtanix.permission.requester.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.permission.requester.Permission;
import com.evtanix.permission.requester.PermissionBranch;
import com.evtanix.permission.requester.utils.SPLocale;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 使用分支判定授权结果,权限数组与分支数组存在一一映射关系
 *
 * @Description 对应分支 {@link PermissionBranch#getBranch()}
 */
public final class BranchGrantor implements Grantor {

    /**
     * Context used for every SPLocale lookup in granted.
     */
    @NonNull
    private final Context mContext;
    /**
     * 按权限顺序对应的分支
     */
    @NonNull
    private final PermissionBranch[] mPermissionBranches;
    /**
     * 映射关系集合 key: permission
     */
    private Map<String, String> mPermissionMap = new HashMap<>();

    /**
     * Private so that of() can reject an empty branch array first.
     */
    private BranchGrantor(@NonNull Context context, @NonNull PermissionBranch... permissionBranches) {
        this.mPermissionBranches = permissionBranches;
        this.mContext = context;
    }

    /**
     * 构建依赖于权限分支的策略判定
     *
     * @param context          上下文
     * @param permissionBranch 针对 {@link Permission#getPermissions()} 的权限分支数组
     * @return 策略判定授权结果
     * @see PermissionBranch
     */
    public static BranchGrantor of(@NonNull Context context, @NonNull PermissionBranch... permissionBranch) {
        // Rejects a call with no branches, so a grantor always holds at least one branch.
        if (permissionBranch.length == 0) {
            throw new IllegalArgumentException("permissionBranch is empty!");
        }
        return new BranchGrantor(context, permissionBranch);
    }

    /**
     * 判定单个权限分支授权结果
     *
     * @param context          上下文
     * @param permission       {@link Permission#getPermissions()}
     * @param permissionBranch {@link PermissionBranch#getBranch()}
     * @return 授权结果
     */
    private boolean permissionBranchGranted(@NonNull Context context, @NonNull String permission, PermissionBranch permissionBranch) {
        Set<String> permissionGranted = SPLocale.getPermissionBranch(context, permission);

        // Granted only if this permission's stored branch set holds this exact branch string.
        return permissionGranted.contains(permissionBranch.getBranch());
    }

    /**
     * 判定权限列表每个权限分支授权结果
     *
     * @param context          上下文
     * @param permissionArray  {@link Permission#getPermissions()}
     * @param permissionBranch {@link PermissionBranch#getBranch()}
     * @return 授权结果
     */
    private boolean permissionsBranchGranted(@NonNull Context context, @NonNull String[] permissionArray, @NonNull PermissionBranch[] permissionBranch) {
        // Pairs permissionArray[i] with permissionBranch[i], so the branch array must be at least
        // as long as the permission array, and extra branches go unchecked. For example, [CAMERA,
        // AUDIO] with [b1, b2] needs b1 stored for CAMERA and b2 stored for AUDIO. An empty
        // permission array gives true.
        for (int i = 0; i < permissionArray.length; i++) {
            if (!permissionBranchGranted(context, permissionArray[i], permissionBranch[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取期望的映射关系
     *
     * @return 权限对应分支
     * @see BranchGrantor#permissionsBranchGranted(Context, String[], PermissionBranch[])
     */
    @NonNull
    public Map<String, String> getPermissionsBranchMap() {
        // Stays an empty map until setPermissionsBranchMap has been called.
        return mPermissionMap;
    }

    @Override
    public boolean granted(@NonNull Permission permission) {
        // Uses the branches fixed at construction, in the order the Permission returns its
        // strings.
        return permissionsBranchGranted(mContext, permission.getPermissions(), mPermissionBranches);
    }

    public void setPermissionsBranchMap(@NonNull final String[] permissionArray) {
        // Needs an exact length match, which is stricter than granted, where only the shorter
        // permission array is walked.
        if (permissionArray.length != mPermissionBranches.length) {
            throw new IllegalArgumentException("permissionArray can't match the branch");
        }

        Map<String, String> permissionsMap = new HashMap<>();

        for (int i = 0; i < permissionArray.length; i++) {
            // A repeated permission keeps its last branch, so [A, A] with [b1, b2] maps A to b2.
            permissionsMap.put(permissionArray[i], mPermissionBranches[i].getBranch());
        }

        // Replaces the whole map rather than merging into the previous one.
        mPermissionMap = permissionsMap;
    }
}
