package net.zalrorix.cache;

import app.discovery.query.AnswerKey;

import f.e0.c.l;

/**
 * Predicate for removal from sequence keys: true for session-scoped network keys.
 */
final class KeyValidityFilter extends f.e0.d.o<Boolean> implements l<AnswerKey, Boolean> {
    public static final KeyValidityFilter INSTANCE = new KeyValidityFilter();

    KeyValidityFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(AnswerKey it) {
        f.e0.d.n.f(it, "it");
        return Boolean.valueOf(RecordCache.COMPANION.matchesKeyPattern(it.getNetworkKey()));
    }
}
