package com.evtanix.permission.requester.strategy;

import androidx.annotation.NonNull;

import com.evtanix.permission.requester.Permission;

/**
 * Asks nothing beyond the system grants: a held permission is granted.
 */
public final class NoGrantor implements Grantor {

    private NoGrantor() {
    }

    @NonNull
    public static NoGrantor of() {
        return new NoGrantor();
    }

    @Override
    public boolean granted(@NonNull Permission permission) {
        return true;
    }
}
