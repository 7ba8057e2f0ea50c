/*
 * Supplies a new BlockFileUploader each time it is invoked; its one shared INSTANCE is handed to a
 * lazy holder, so the uploader is built only when first needed.
 */
package app.monitor.block;

import app.monitor.upload.BlockFileUploader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BlockSenderFactory extends Lambda<BlockFileUploader> implements Function0<BlockFileUploader> {
    public static final BlockSenderFactory INSTANCE = new BlockSenderFactory();

    @Override
    public final BlockFileUploader invoke() {
        return new BlockFileUploader();
    }

    BlockSenderFactory() {
        super(0);
    }
}
