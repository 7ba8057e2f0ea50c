/*
 * Gives the process one upload entry point whose uploader is created lazily. The lazy holder runs
 * BlockSenderFactory on first access, and every later upload call reuses that same uploader to
 * call send.
 */
package app.monitor.block;

import app.monitor.upload.Uploader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class BlockUploader {
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BlockUploader.class), "mBlockFileSender", "getMBlockFileSender()Lcom/evtanix/android/monitor/exceptionfile/sender/IFileSender;"))};
    public static final BlockUploader INSTANCE = new BlockUploader();
    /**
     * Shared by every getSender call; LazyKt.lazy without a mode uses synchronized initialization,
     * so concurrent first calls still produce one uploader.
     */
    private static final Lazy senderLazy = LazyKt.lazy(BlockSenderFactory.INSTANCE);

    private BlockUploader() {
    }

    // The sender is created on first use
    private final Uploader getSender() {
        Lazy lazy = senderLazy;
        KProperty property = $$delegatedProperties[0];
        // The first getValue runs the factory and caches its result; the cached object is cast to
        // Uploader on each call.
        return (Uploader) lazy.getValue();
    }

    public final void upload() {
        getSender().send();
    }
}
