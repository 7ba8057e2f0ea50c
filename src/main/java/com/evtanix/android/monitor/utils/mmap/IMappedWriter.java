package com.evtanix.android.monitor.utils.mmap;

/**
 * Writes log lines into a fixed-size memory-mapped file.
 */
public interface IMappedWriter {

    /**
     * Writes the bytes as one line; false when they don't fit or the file can't be mapped.
     */
    boolean write(byte[] data);

    /**
     * Forces written bytes to the file.
     */
    void sync();

    /**
     * True when the bytes would still fit as one more line; nothing is written.
     */
    boolean append(byte[] data);

    void flush();

    void close();

    String name();
}
