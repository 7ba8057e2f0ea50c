/*
 * Predicate for SampleCache.removeHostnames that is true for a sample key whose probe hostname is
 * in the captured set.
 */
package net.zalrorix.cache;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import java.util.Set;

final class HostnameSetFilter extends Lambda<Boolean> implements Function1<SampleCache.Key, Boolean> {
    /**
     * The caller's set is stored by reference, so later changes to it affect later calls.
     */
    final Set<String> hostnames;

    HostnameSetFilter(Set<String> hostnames) {
        super(1);
        this.hostnames = hostnames;
    }

    @Override
    public final Boolean invoke(SampleCache.Key it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(this.hostnames.contains(it.getProbe().getHostname()));
    }
}
