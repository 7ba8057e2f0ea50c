/*
 * Defers decoding of one raw persisted batch entry: invoke turns it into an AnswerBatch through
 * SyncCodec, so readOrNull catches and skips any that fail.
 */
package app.discovery.state;

import app.discovery.query.AnswerBatch;
import app.sync.codec.SyncCodec;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BatchRecordLoader extends Lambda<AnswerBatch> implements Function0<AnswerBatch> {
    final Object raw;

    @Override
    public final AnswerBatch invoke() {
        SyncCodec codec = SyncCodec.INSTANCE;
        return codec.decodeBatch(codec.asMap(raw));
    }

    BatchRecordLoader(Object obj) {
        super(0);
        this.raw = obj;
    }
}
