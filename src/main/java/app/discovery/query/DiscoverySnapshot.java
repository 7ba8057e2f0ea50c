/*
 * Wraps one discovery catalog and answers what callers ask of it: whether a hostname is covered by
 * the policy, which wildcard entry covers it, whether the current time is inside the validity
 * window, and which nodes are usable. The constructor derives two lookup sets and a digest from
 * the policy's managed names, so later checks read precomputed, unchanging state. Time checks take
 * their skew allowance from DiscoveryPolicy.clampedClockSkewMillis.
 */
package app.discovery.query;

import app.shared.network.core.encoding.Digests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Immutable discovery catalog snapshot: nodes, policy, revoked hosts, endpoints
 * and the validity window.
 * <p>
 * Managed names are split into exact hosts and wildcard suffixes ("*." names);
 * trailing dots are removed from both.
 */
public final class DiscoverySnapshot {
    private final List<NodeCandidate> nodes;
    private final DiscoveryPolicy policy;
    private final Set<String> revokedHosts;
    private final List<BootstrapEndpoint> bootstrapEndpoints;
    private final List<BootstrapEndpoint> fallbackHosts;
    private final long catalogEpoch;
    private final String catalogDigest;
    private final String resultId;
    private final long validFromMillis;
    private final long minValidMillis;
    private final long validUntilMillis;
    private final long deadlineMillis;
    private final String nonce;
    /**
     * Unlike the other strings, signature is not checked for null.
     */
    private final String signature;
    /**
     * The constructor always sets this to EffectiveBudgets' default, and no constructor argument
     * affects it.
     */
    private final EffectiveBudgets verifier;
    /**
     * Managed names without the "*." prefix, with one trailing dot stripped; queried hostnames are
     * compared against them exactly and case-sensitively.
     */
    private final Set<String> exactHosts;
    /**
     * Suffixes from "*." names, with the prefix and one trailing dot stripped. A suffix covers a
     * hostname only when at least one character and a dot come before it.
     */
    private final Set<String> wildcardHosts;
    /**
     * Digest of the epoch text, a newline, and the raw managed names sorted and joined by
     * newlines. Sorting makes it independent of list order, but "svc.test." and "svc.test" still
     * produce different digests.
     */
    private final String digest;

    public DiscoverySnapshot(List<NodeCandidate> nodes, DiscoveryPolicy policy, Set<String> revokedHosts,
            List<BootstrapEndpoint> bootstrapEndpoints, List<BootstrapEndpoint> fallbackHosts, long catalogEpoch,
            String catalogDigest, String resultId, long validFromMillis, long minValidMillis, long validUntilMillis,
            long deadlineMillis, String nonce, String signature) {
        Intrinsics.checkNotNullParameter(nodes, "nodes");
        Intrinsics.checkNotNullParameter(policy, "policy");
        Intrinsics.checkNotNullParameter(revokedHosts, "revoked");
        Intrinsics.checkNotNullParameter(bootstrapEndpoints, "bootstrapEndpoints");
        Intrinsics.checkNotNullParameter(fallbackHosts, "fallbackHosts");
        Intrinsics.checkNotNullParameter(catalogDigest, "catalogDigest");
        Intrinsics.checkNotNullParameter(resultId, "resultID");
        Intrinsics.checkNotNullParameter(nonce, "nonce");
        this.nodes = nodes;
        this.policy = policy;
        this.revokedHosts = revokedHosts;
        this.bootstrapEndpoints = bootstrapEndpoints;
        this.fallbackHosts = fallbackHosts;
        this.catalogEpoch = catalogEpoch;
        this.catalogDigest = catalogDigest;
        this.resultId = resultId;
        this.validFromMillis = validFromMillis;
        this.minValidMillis = minValidMillis;
        this.validUntilMillis = validUntilMillis;
        this.deadlineMillis = deadlineMillis;
        this.nonce = nonce;
        this.signature = signature;
        this.verifier = EffectiveBudgets.Companion.getDefault();

        // Exact hosts: managed names without the "*." prefix, trailing dot removed.
        Iterable<String> managedNames = policy.getManagedNames();
        Collection<String> exactNames = new ArrayList<>();

        // For managed names ["svc.test.", "*.zone.test."], this pass keeps "svc.test.", and the
        // loop below turns it into "svc.test".
        for (String name : managedNames) {
            if (!StringsKt.startsWith(name, "*.", false)) {
                exactNames.add(name);
            }
        }

        Collection<String> normalizedExact = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(exactNames, 10));
        Iterator<String> exactIterator = exactNames.iterator();

        while (exactIterator.hasNext()) {
            String name = exactIterator.next();
            normalizedExact.add(StringsKt.removeSuffix(name, "."));
        }

        this.exactHosts = CollectionsKt.toSet(normalizedExact);

        // Wildcard suffixes: "*." names with the prefix and trailing dot removed.
        managedNames = policy.getManagedNames();
        Collection<String> wildcardNames = new ArrayList<>();

        for (String name : managedNames) {
            if (StringsKt.startsWith(name, "*.", false)) {
                wildcardNames.add(name);
            }
        }

        Collection<String> normalizedWildcards = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(wildcardNames, 10));
        Iterator<String> wildcardIterator = wildcardNames.iterator();

        while (wildcardIterator.hasNext()) {
            String name = wildcardIterator.next();
            // The prefix is removed before the suffix, so "*.zone.test." becomes "zone.test".
            normalizedWildcards.add(StringsKt.removeSuffix(StringsKt.removePrefix(name, "*."), "."));
        }

        this.wildcardHosts = CollectionsKt.toSet(normalizedWildcards);
        String epochText = Uint64Codec.INSTANCE.toUnsignedString(this.catalogEpoch);
        String sortedNames = CollectionsKt.joinToString(CollectionsKt.sorted(policy.getManagedNames()), "\n", "", "", -1, "...", null);
        this.digest = Digests.INSTANCE.digest(epochText + "\n" + sortedNames);
    }

    public final List<BootstrapEndpoint> getBootstrapEndpoints() {
        return this.bootstrapEndpoints;
    }

    public final EffectiveBudgets getVerifier() {
        return this.verifier;
    }

    public final long getCatalogEpoch() {
        return this.catalogEpoch;
    }

    public final long getValidUntilMillis() {
        return this.validUntilMillis;
    }

    public final List<BootstrapEndpoint> getFallbackHosts() {
        return this.fallbackHosts;
    }

    public final DiscoveryPolicy getPolicy() {
        return this.policy;
    }

    public final long getDeadlineMillis() {
        return this.deadlineMillis;
    }

    public final Set<String> getRevokedHosts() {
        return this.revokedHosts;
    }

    public final String getDigest() {
        return this.digest;
    }

    /**
     * The hostname is used as given: it is not lower-cased and no trailing dot is removed, so
     * "svc.test." misses the exact entry "svc.test". An exact hit returns true at once; otherwise
     * the first matching wildcard suffix does.
     */
    public final boolean isAllowedHost(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        boolean allowed;
        if (!this.exactHosts.contains(hostname)) {
            Iterable<String> suffixes = this.wildcardHosts;
            boolean matched;
            if (suffixes instanceof Collection && ((Collection<String>)suffixes).isEmpty()) {
                matched = false;
            } else {
                Iterator<String> iterator = suffixes.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        matched = false;
                        break;
                    }

                    String suffix = iterator.next();
                    // The length test rejects a hostname that is only a dot plus the suffix. With
                    // suffix "zone.test" (9 characters), ".zone.test" (10) fails and "a.zone.test"
                    // (11) passes; the bare "zone.test" never matches because it lacks the leading
                    // dot.
                    if (hostname.length() > suffix.length() + 1 && StringsKt.endsWith(hostname, Intrinsics.stringPlus(".", suffix), false)) {
                        matched = true;
                        break;
                    }
                }
            }

            allowed = matched;
        } else {
            allowed = true;
        }

        return allowed;
    }

    public final boolean isTimeValid(long nowMs) {
        boolean valid;
        // The skew widens only the lower bounds. With a skew of 60_000 and validFromMillis
        // 1_000_000, nowMs 950_000 passes because 950_000 + 60_000 >= 1_000_000. The upper bound
        // is strict and unskewed, so nowMs equal to validUntilMillis is already invalid.
        if (nowMs + this.policy.clampedClockSkewMillis() >= this.minValidMillis && nowMs + this.policy.clampedClockSkewMillis() >= this.validFromMillis && nowMs < this.validUntilMillis) {
            valid = true;
        } else {
            valid = false;
        }

        return valid;
    }

    /**
     * Returns the hostname itself when it is an exact host, otherwise "*." plus the
     * longest matching wildcard suffix, or null when nothing matches.
     */
    public final String matchWildcard(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        String result;
        if (this.exactHosts.contains(hostname)) {
            result = hostname;
        } else {
            Collection<String> candidates = new ArrayList<>();
            Iterator<String> iterator = this.wildcardHosts.iterator();

            while (iterator.hasNext()) {
                String name = iterator.next();
                boolean matches;
                // Same suffix rule as isAllowedHost, so both methods agree on which hostnames a
                // wildcard covers.
                if (hostname.length() > name.length() + 1 && StringsKt.endsWith(hostname, Intrinsics.stringPlus(".", name), false)) {
                    matches = true;
                } else {
                    matches = false;
                }

                if (matches) {
                    candidates.add(name);
                }
            }

            iterator = candidates.iterator();
            String longest;
            // Two different suffixes of one hostname can't have the same length, so the longest
            // match is unique and set order does not matter. For "a.b.zone.test" with suffixes
            // "zone.test" and "b.zone.test", the result is "*.b.zone.test".
            if (!iterator.hasNext()) {
                longest = null;
            } else {
                String current = iterator.next();
                if (!iterator.hasNext()) {
                    longest = current;
                } else {
                    int maxLength = current.length();

                    do {
                        String next = iterator.next();
                        int length = next.length();
                        if (maxLength < length) {
                            current = next;
                            maxLength = length;
                        }
                    } while (iterator.hasNext());

                    longest = current;
                }
            }

            String best = longest;
            // The returned wildcard form never has the trailing dot that the managed name may have
            // carried.
            result = best == null ? null : Intrinsics.stringPlus("*.", best);
        }

        return result;
    }

    /**
     * Builds a new list on each call. It keeps, in catalog order, the nodes that report
     * isUsableDoh2 and whose id is not in revokedHosts; revocation is matched against the node id.
     */
    public final List<NodeCandidate> getUsableNodes() {
        List<NodeCandidate> usable = new ArrayList<>();
        Iterator<NodeCandidate> iterator = this.nodes.iterator();

        while (iterator.hasNext()) {
            NodeCandidate node = iterator.next();
            boolean keep;
            if (node.isUsableDoh2() && !this.getRevokedHosts().contains(node.getId())) {
                keep = true;
            } else {
                keep = false;
            }

            if (keep) {
                usable.add(node);
            }
        }

        return usable;
    }
}
