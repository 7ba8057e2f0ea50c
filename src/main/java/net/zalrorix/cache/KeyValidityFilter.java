/*
 * Stateless predicate, shared through INSTANCE, that RecordCache.purgeSessionRecords uses to drop
 * sequence entries whose network key matches RecordCache's key pattern.
 */
package net.zalrorix.cache;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.discovery.query.AnswerKey;

import kotlin.jvm.functions.Function1;

final class KeyValidityFilter extends Lambda<Boolean> implements Function1<AnswerKey, Boolean> {
    public static final KeyValidityFilter INSTANCE = new KeyValidityFilter();

    KeyValidityFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(AnswerKey it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(RecordCache.COMPANION.matchesKeyPattern(it.getNetworkKey()));
    }
}
