/*
 * Orders record/address pairs by the Long score that the selector's resolver returns for each
 * address. The score is looked up under a probe key built from the record's hostname and policy
 * fingerprint, the comparator's network and port 443, along with the record's round and one fixed
 * time. AddressSelector.selectAddresses passes in the single clock reading it took, so every
 * comparison in one sort uses the same instant.
 */
package app.dns.probe;

import app.discovery.query.AnswerRecord;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.ProbeKey;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.net.InetAddress;
import java.util.Comparator;

/** Compares record/address pairs by their stored probe score. */
public final class AddressComparator<T> implements Comparator<Pair<AnswerRecord,InetAddress>> {
    final NetworkSnapshot network;
    final AddressSelector selector;
    final long nowMillis;

    public AddressComparator(NetworkSnapshot network, AddressSelector selector, long nowMillis) { this.network = network; this.selector = selector; this.nowMillis = nowMillis; }

    @Override
    public int compare(Pair<AnswerRecord,InetAddress> first, Pair<AnswerRecord,InetAddress> second) {
        // The key is rebuilt and both scores are fetched on every comparison, so sorting n pairs
        // calls sendQuery roughly 2·n·log n times.
        ProbeKey firstKey = new ProbeKey(first.getFirst().getKey().getHostname(), network, first.getFirst().getPolicyFingerprint(), 443);
        Long firstScore = AddressSelector.getAnswers(selector).sendQuery(firstKey, first.getSecond(), first.getFirst().getRoundId(), nowMillis);
        ProbeKey secondKey = new ProbeKey(second.getFirst().getKey().getHostname(), network, second.getFirst().getPolicyFingerprint(), 443);
        // Score order follows ComparisonsKt.compareValues, including how it places null scores.
        return ComparisonsKt.compareValues(firstScore, AddressSelector.getAnswers(selector).sendQuery(secondKey, second.getSecond(), second.getFirst().getRoundId(), nowMillis));
    }
}
