package com.evtanix.android.monitor.utils.mmap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import monitor.util.MonitorLog;

/**
 * Maps the first size bytes of a file and writes lines into it, so a crash loses nothing already
 * written. The file ends up as its lines followed by zero bytes; on close it is cut to its
 * lines.
 */
public final class MappedWriter implements IMappedWriter {

    private static final String TAG = "Monitor.MappedWriter";

    private final File file;
    private final long size;
    private RandomAccessFile randomAccessFile;
    private MappedByteBuffer buffer;

    public MappedWriter(File file, long size) {
        this.file = file;
        this.size = size;
    }

    private boolean open() {
        if (buffer != null) {
            return true;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            randomAccessFile = new RandomAccessFile(file, "rw");
            buffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
            // continue after the lines already in the file
            int position = 0;
            while (position < buffer.limit() && buffer.get(position) != 0) {
                position++;
            }
            buffer.position(position);
            return true;
        } catch (IOException e) {
            MonitorLog.logException(TAG, e, e.getMessage());
            close();
            return false;
        }
    }

    @Override
    public synchronized boolean write(byte[] data) {
        if (data == null || !open() || buffer.remaining() < data.length + 1) {
            return false;
        }
        buffer.put(data);
        buffer.put((byte) '\n');
        return true;
    }

    @Override
    public synchronized void sync() {
        if (buffer != null) {
            buffer.force();
        }
    }

    @Override
    public synchronized boolean append(byte[] data) {
        return data != null && open() && buffer.remaining() >= data.length + 1;
    }

    @Override
    public synchronized void flush() {
        sync();
    }

    @Override
    public synchronized void close() {
        int written = buffer != null ? buffer.position() : -1;
        buffer = null;
        if (randomAccessFile != null) {
            try {
                if (written >= 0) {
                    randomAccessFile.setLength(written);
                }
                randomAccessFile.close();
            } catch (IOException e) {
                MonitorLog.logException(TAG, e, e.getMessage());
            }
            randomAccessFile = null;
        }
    }

    @Override
    public String name() {
        return file.getName();
    }
}
