package app.monitor.block;

import app.monitor.upload.BlockFileUploader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the lazy sender; runs once, on first access.
 */
final class BlockUploader$senderLazy$1 extends Lambda<BlockFileUploader> implements Function0<BlockFileUploader> {
    public static final BlockUploader$senderLazy$1 INSTANCE = new BlockUploader$senderLazy$1();

    @Override
    public final BlockFileUploader invoke() {
        return new BlockFileUploader();
    }

    BlockUploader$senderLazy$1() {
        super(0);
    }
}
