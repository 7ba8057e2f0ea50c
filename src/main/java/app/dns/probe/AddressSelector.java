/*
 * Filters answer addresses down to those the network snapshot allows, then sorts them by the Long
 * score the resolver returns for a probe key and address. selectAddresses starts from stored
 * records. It drops records for another network or past their TTL, keeps the first record seen for
 * each address, and sorts with AddressComparator at one clock reading. rankAddresses works on a
 * plain address list under one shared key and reads the clock again for every score.
 */
package app.dns.probe;

import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import app.discovery.query.AnswerRecord;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.ProbeKey;

import app.network.monitor.Clock2;

import net.zalrorix.resolver.spi.NetworkResolver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/** Ranks answer addresses by their stored probe scores. */
public final class AddressSelector {
    private final NetworkResolver answers;
    private final Clock2 clock;

    /** Creates the address ranker. */
    public AddressSelector(NetworkResolver answers, Clock2 clock) { Intrinsics.checkNotNullParameter(answers, "answers"); Intrinsics.checkNotNullParameter(clock, "clock"); this.answers = answers; this.clock = clock; }

    /**
     * Static accessor through which AddressComparator reaches the resolver.
     */
    public static final NetworkResolver getAnswers(AddressSelector selector) { return selector.answers; }

    public static final Clock2 getClock(AddressSelector selector) { return selector.clock; }

    /** Calls rankAddresses with an empty fingerprint and round 0 where the mask marks them as defaulted. */
    public static List rankAddresses$default(AddressSelector selector, String host, List ips, NetworkSnapshot network, String fingerprint, long roundId, int mask, Object marker) {
        // Only mask bits 8 and 0x10 are read; other bits and the marker have no effect, so host,
        // ips and network always pass through.
        return selector.rankAddresses(host, ips, network, (mask & 8) != 0 ? "" : fingerprint, (mask & 0x10) != 0 ? 0L : roundId);
    }

    /** Selects the distinct fresh addresses of records for this network, in probe score order. */
    public List<InetAddress> selectAddresses(List<AnswerRecord> records, NetworkSnapshot network) {
        // One monotonic reading serves both the freshness check and every score lookup in the sort
        // that follows.
        Intrinsics.checkNotNullParameter(records, "records"); Intrinsics.checkNotNullParameter(network, "network"); long now = clock.getMonotonicMillis();
        List<Pair<AnswerRecord,InetAddress>> selected = new ArrayList<Pair<AnswerRecord,InetAddress>>();
        HashSet<InetAddress> unique = new HashSet<InetAddress>();
        for (AnswerRecord record : records) {
            // Age is measured on the monotonic clock. For example, a record with TTL 30000
            // obtained at 1000 is usable through now 30999 and dropped at 31000. A negative age,
            // meaning a record stamped later than now, is also dropped.
            long age = now - record.getObtainedAtElapsedMillis();
            if (!Intrinsics.areEqual(record.getKey().getNetworkKey(), network.getKey()) || age < 0 || age >= record.getTtlMillis()) continue;
            // unique.add returns false for an address already kept, so a duplicate stays paired
            // with the earlier record, and that record's round and fingerprint decide its score.
            for (InetAddress address : record.getAddresses()) if (network.allowsAddress(address) && unique.add(address)) {
                selected.add(TuplesKt.to(record, address));
            }
        }
        // Kotlin's sortedWith is stable, so addresses with equal scores keep their record order.
        List<Pair<AnswerRecord,InetAddress>> ordered = CollectionsKt.sortedWith(selected, new AddressComparator<>(network, this, now));
        List<InetAddress> result = new ArrayList<InetAddress>(CollectionsKt.collectionSizeOrDefault(ordered, 10)); for (Pair<AnswerRecord,InetAddress> entry : ordered) result.add(entry.getSecond()); return result;
    }

    /** Orders the distinct given addresses allowed on the network by their probe score. */
    public List<InetAddress> rankAddresses(String host, List<? extends InetAddress> ips, NetworkSnapshot network, String fingerprint, long roundId) {
        Intrinsics.checkNotNullParameter(host, "host"); Intrinsics.checkNotNullParameter(ips, "ips"); Intrinsics.checkNotNullParameter(network, "network"); Intrinsics.checkNotNullParameter(fingerprint, "fingerprint");
        ProbeKey key = new ProbeKey(host, network, fingerprint, 443);
        // distinct keeps the first occurrence of each address in input order before the network
        // filter runs.
        Iterable<InetAddress> filtered = CollectionsKt.distinct(ips); ArrayList<InetAddress> usable = new ArrayList<InetAddress>();
        for (InetAddress address : filtered) if (network.allowsAddress(address)) usable.add(address);
        return CollectionsKt.sortedWith(usable, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress first, InetAddress second) {
                // The clock is read anew for each score, so scores within one sort may be taken at
                // different instants.
                Long firstScore = answers.sendQuery(key, first, roundId, clock.getMonotonicMillis());
                return ComparisonsKt.compareValues(firstScore, answers.sendQuery(key, second, roundId, clock.getMonotonicMillis()));
            }
        });
    }
}
