package com.evtanix.permission.requester;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The status of each requested permission.
 */
public final class PermissionResult {

    @NonNull
    private final Map<String, PermissionStatus> statusMap;

    private PermissionResult(@NonNull Map<String, PermissionStatus> statusMap) {
        this.statusMap = Collections.unmodifiableMap(new HashMap<>(statusMap));
    }

    @NonNull
    public static PermissionResult of(@NonNull Map<String, PermissionStatus> statusMap) {
        return new PermissionResult(statusMap);
    }

    /**
     * True when every requested permission was granted (and there was at least one).
     */
    public boolean isAllGranted() {
        if (statusMap.isEmpty()) {
            return false;
        }
        for (PermissionStatus status : statusMap.values()) {
            if (status != PermissionStatus.GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Kotlin callers read this as the property {@code allGranted}.
     */
    public boolean getAllGranted() {
        return isAllGranted();
    }
}
