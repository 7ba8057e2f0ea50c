/*
 * Helpers on AnswerRecord: estimateSize gives the byte cost that RecordCache uses for its budget,
 * and withDistinctAddresses returns a copy with repeated addresses removed.
 */
package net.zalrorix.cache;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.discovery.query.AnswerRecord;

import java.util.Collections;
import java.util.List;

public final class RecordUtils {
    // Rough memory estimate: two bytes per character plus fixed overheads
    public static final int estimateSize(AnswerRecord record) {
        Intrinsics.checkNotNullParameter(record, "<this>");
        // For example, a hostname of 10 characters, a network key of 20, a service identity of 5
        // and a fingerprint of 5 make 40 characters. That gives 40*2+160 = 240 bytes, and three
        // addresses add 192, for 432.
        int keyBytes = (record.getKey().getHostname().length() + record.getKey().getNetworkKey().length() + record.getKey().getServiceIdentity().length() + record.getPolicyFingerprint().length()) * 2 + 160;
        return keyBytes + record.getAddresses().size() * 64;
    }

    public static final AnswerRecord withDistinctAddresses(AnswerRecord record) {
        Intrinsics.checkNotNullParameter(record, "<this>");
        // distinct keeps the first occurrence of each address in its original order, and the
        // result is wrapped as unmodifiable.
        List distinct = CollectionsKt.toList(CollectionsKt.distinct(record.getAddresses()));
        List addresses = Collections.unmodifiableList(distinct);
        Intrinsics.checkNotNullExpressionValue(addresses, "unmodifiableList(addresses.distinct().toList())");
        return record.copy(record.getKey(), addresses, record.getObtainedAtEpochMillis(), record.getObtainedAtElapsedMillis(), record.getTtlMillis(), record.getRoundId(), record.getPolicyFingerprint(), record.getWriteSequence());
    }
}
