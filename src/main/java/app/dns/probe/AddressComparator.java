package app.dns.probe;

import app.discovery.query.AnswerRecord;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.ProbeKey;

import f.m;
import f.z.a;

import java.net.InetAddress;
import java.util.Comparator;

/** Compares record/address pairs by their stored probe score. */
public final class AddressComparator<T> implements Comparator<m<AnswerRecord,InetAddress>> {
    final NetworkSnapshot network;
    final AddressSelector selector;
    final long nowMillis;

    public AddressComparator(NetworkSnapshot network, AddressSelector selector, long nowMillis) { this.network = network; this.selector = selector; this.nowMillis = nowMillis; }

    @Override
    public int compare(m<AnswerRecord,InetAddress> first, m<AnswerRecord,InetAddress> second) {
        // The port is always 443. The key uses the snapshot passed in rather than the record's own
        // network.
        ProbeKey firstKey = new ProbeKey(first.a().getKey().getHostname(), network, first.a().getPolicyFingerprint(), 443);
        Long firstScore = AddressSelector.getAnswers(selector).sendQuery(firstKey, first.b(), first.a().getRoundId(), nowMillis);
        ProbeKey secondKey = new ProbeKey(second.a().getKey().getHostname(), network, second.a().getPolicyFingerprint(), 443);
        // Score order follows the comparator a.a, including how it places null scores.
        return a.a(firstScore, AddressSelector.getAnswers(selector).sendQuery(secondKey, second.b(), second.a().getRoundId(), nowMillis));
    }
}
