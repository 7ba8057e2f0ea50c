/*
 * Supplies a sorted, deduplicated domain list that merges the managed names from the current
 * discovery snapshot with the emergency domains. The merged list is cached and rebuilt only when
 * one of its inputs changes.
 */
package app.dns.probe;

import app.discovery.query.DiscoverySnapshot;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

final class SortedDomainsSupplier implements Function0<List<? extends String>> {
    private final Function0<DiscoverySnapshot> snapshotSource;
    private final Function0<List<String>> domainsSource;

    /**
     * Compared by reference, so a new snapshot object forces a rebuild even if its contents are
     * equal.
     */
    private DiscoverySnapshot lastSnapshot;
    private List<String> lastDomains;
    private List<String> sortedDomains;

    public SortedDomainsSupplier(
            Function0<DiscoverySnapshot> snapshot,
            Function0<? extends List<String>> emergencyDomains) {
        Intrinsics.checkParameterIsNotNull(snapshot, "snapshot");
        Intrinsics.checkParameterIsNotNull(emergencyDomains, "emergencyDomains");

        this.snapshotSource = snapshot;
        this.domainsSource = (Function0) emergencyDomains;
        this.lastDomains = CollectionsKt.emptyList();
        this.sortedDomains = CollectionsKt.emptyList();
    }

    @Override
    public List<String> invoke() {
        DiscoverySnapshot currentSnapshot = snapshotSource.invoke();
        List<String> currentDomains = domainsSource.invoke();

        // The snapshot is compared by reference and the domain list with equals. When neither has
        // changed, the same unmodifiable list is returned without sorting again.
        if (currentSnapshot != lastSnapshot ||
                !Intrinsics.areEqual(currentDomains, lastDomains)) {

            TreeSet<String> sorted = new TreeSet<String>();

            // A null snapshot adds no managed names, leaving only the emergency domains.
            if (currentSnapshot != null) {
                for (String domain : currentSnapshot.getPolicy().getManagedNames()) {
                    // A single trailing dot is removed, so "example.com." and "example.com" merge
                    // into one entry.
                    sorted.add(StringsKt.removeSuffix(domain, "."));
                }
            }

            // Emergency domains are added as given, with no dot stripping.
            sorted.addAll(currentDomains);

            // The TreeSet's natural string order sets the order of the returned list.
            List<String> list = Collections.unmodifiableList(new ArrayList<String>(sorted));
            Intrinsics.checkExpressionValueIsNotNull(list, "unmodifiableList(ArrayList(sorted))");

            sortedDomains = list;
            lastSnapshot = currentSnapshot;
            lastDomains = currentDomains;
        }

        return sortedDomains;
    }
}
