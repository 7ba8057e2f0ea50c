/*
 * Tests whether a map entry's hostname, the first part of its (hostname, CommitContext) value, is
 * in a fixed set of domains. It returns true for matches and ignores the entry's Long key.
 */
package app.dns.probe;

import app.discovery.query.CommitContext;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;
import java.util.Set;

final class DomainKeyPredicate extends Lambda<Boolean> implements Function1<Map.Entry<Long, Pair<String, CommitContext>>, Boolean> {
    final Set<String> domains;
    
    DomainKeyPredicate(Set<String> set) {
        super(1);
        domains = set;
    }
    
    @Override
    public final Boolean invoke(Map.Entry<Long, Pair<String, CommitContext>> entry) {
        Intrinsics.checkNotNullParameter(entry, "it");
        return domains.contains((entry.getValue()).getFirst());
    }
}
