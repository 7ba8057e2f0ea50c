package com.evtanix.permission.requester.strategy;

import androidx.annotation.NonNull;

import com.evtanix.permission.requester.Permission;

/**
 * Decides whether a Permission whose system grants are held is also granted for its purpose.
 */
public interface Grantor {

    boolean granted(@NonNull Permission permission);
}
