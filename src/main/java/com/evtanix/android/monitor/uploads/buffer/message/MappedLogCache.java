/*
 * FileLogCache that writes entries through a MappedWriter and also keeps them in a list shared
 * with the superclass. getWriter builds the writer lazily from the file and cacheSize the first
 * time it is called. add stores each message and writes its UTF-8 content, appendBytes writes raw
 * bytes, and close flushes and then closes. parseLog turns stored text back into
 * MonitorMappedLogMessage objects.
 */
package com.evtanix.android.monitor.uploads.buffer.message;

import log.cache.FileLogCache;
import log.cache.LogMessage;
import com.evtanix.android.monitor.utils.mmap.IMappedWriter;
import com.evtanix.android.monitor.utils.mmap.MappedWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

/**
 * mmap实现，默认缓存为12K
 */
public final class MappedLogCache extends FileLogCache {

    private final List<LogMessage> messages;

    /**
     * Size handed to MappedWriter, 12*1024 by default; it is read only when the writer is first
     * created.
     */
    private long cacheSize;

    private final Lazy writer$delegate;

    @Override
    public void close() {
        IMappedWriter writer = getWriter();
        if (writer != null) {
            // The flush runs before close so that pending writes are pushed out while the writer
            // is still open.
            writer.flush();
            writer.close();
        }
    }

    @Override
    public boolean add(LogMessage message) {
        List<LogMessage> msgs = messages;
        if (message != null && msgs != null) {
            msgs.add(message);
        }
        IMappedWriter writer = getWriter();
        if (writer != null) {
            if (message != null) {
                String content = message.getLogMessageContent();
                writer.write(content != null? content.getBytes(Charsets.UTF_8): null);
                // Each write is synced at once. add returns true whenever a writer exists, even
                // for a null message.
                writer.sync();
            }
            return true;
        }

        return false;
    }

    public final boolean appendBytes(byte[] data) {
        IMappedWriter writer = getWriter();
        if (writer != null) {
            return writer.append(data);
        } else {
            return false;
        }
    }

    @Override
    public String name() {
        IMappedWriter writer = getWriter();
        if (writer != null) {
            return writer.name();
        } else {
            return "FileLogCache";
        }
    }

    @Override
    protected LogMessage parseLog(String data) {
        return MonitorMappedLogMessage.Companion.parse(data);
    }

    private IMappedWriter getWriter() {
        Lazy lazy = this.writer$delegate;
        return (IMappedWriter) lazy.getValue();
    }

    public MappedLogCache(File file, long cacheSize, List messages, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 sets cacheSize to 12*1024 = 12288 and mask bit 4 supplies a new ArrayList.
        // For example, mask 4 keeps the given size and replaces only the list.
        this(file, (mask & 2) != 0 ? ((long)12*1024) : cacheSize, (mask & 4) != 0 ? (List)(new ArrayList<LogMessage>()) : messages);
    }

    public MappedLogCache(File file, long cacheSize, List<LogMessage> messages) {
        super(file, messages);
        this.cacheSize = cacheSize;
        this.messages = messages;
        writer$delegate = LazyKt.lazy(new Function0<MappedWriter>() {
            @Override
            public final MappedWriter invoke() {
                return new MappedWriter(file, access$getCacheSize$p(MappedLogCache.this));
            }
        });
    }

    public static final long access$getCacheSize$p(final MappedLogCache cache) {
        return cache.cacheSize;
    }
}
