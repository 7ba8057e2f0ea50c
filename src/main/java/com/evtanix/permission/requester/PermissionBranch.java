package com.evtanix.permission.requester;

import androidx.annotation.NonNull;

/**
 * One purpose (branch) a permission is granted for; {@link com.evtanix.permission.requester.strategy.BranchGrantor}
 * asks for each permission's branch to have been granted before.
 */
public interface PermissionBranch {

    @NonNull
    String getBranch();
}
