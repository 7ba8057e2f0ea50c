package net.zalrorix.cache;

import f.e0.c.l;

import java.util.Set;

/**
 * True when a sample key's hostname is in the captured set; the set is held by reference, not
 * copied.
 */
final class HostnameSetFilter extends f.e0.d.o<Boolean> implements l<SampleCache.Key, Boolean> {
    final Set<String> hostnames;

    HostnameSetFilter(Set<String> hostnames) {
        super(1);
        this.hostnames = hostnames;
    }

    @Override
    public final Boolean invoke(SampleCache.Key it) {
        f.e0.d.n.f(it, "it");
        return Boolean.valueOf(this.hostnames.contains(it.getProbe().getHostname()));
    }
}
