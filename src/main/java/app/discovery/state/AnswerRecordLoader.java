/*
 * Defers decoding of one raw persisted answer entry: invoke maps it through SyncCodec into an
 * AnswerRecord, so readOrNull can catch and skip entries that fail.
 */
package app.discovery.state;

import app.discovery.query.AnswerRecord;
import app.sync.codec.SyncCodec;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AnswerRecordLoader extends Lambda<AnswerRecord> implements Function0<AnswerRecord> {
    final Object raw;

    @Override
    public final AnswerRecord invoke() {
        SyncCodec codec = SyncCodec.INSTANCE;
        return codec.decodeRecord(codec.asMap(raw));
    }

    AnswerRecordLoader(Object obj) {
        super(0);
        this.raw = obj;
    }
}
