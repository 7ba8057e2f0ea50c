package com.zenvivo.recognize.library.audio;

import com.zenvivo.recognize.library.command.SessionCommands;
import com.zenvivo.recognize.library.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends the recording to the speech session while it is being written: it follows the file until recording has
 * stopped and everything is sent, then tells its listener.
 */
public class AudioUploader {

    public interface OnEndListener {
        void onEnd();
    }

    private static final int CHUNK_BYTES = 3200;

    private File audioFile;
    private OnEndListener listener;
    private volatile boolean recording;
    private volatile boolean stopped;
    private Thread thread;

    public void setAudioFile(File audioFile) {
        this.audioFile = audioFile;
    }

    public void setListener(OnEndListener listener) {
        this.listener = listener;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public synchronized void start() {
        stopped = false;
        final File file = audioFile;
        final OnEndListener endListener = listener;
        thread = new Thread(() -> upload(file, endListener), "AudioUploader");
        thread.start();
    }

    private void upload(File file, OnEndListener endListener) {
        long offset = 0;
        byte[] chunk = new byte[CHUNK_BYTES];
        try {
            while (!stopped) {
                boolean stillRecording = recording;
                long length = file != null && file.exists() ? file.length() : 0;
                while (!stopped && offset < length) {
                    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                        in.seek(offset);
                        int read = in.read(chunk, 0, (int) Math.min(chunk.length, length - offset));
                        if (read <= 0) {
                            break;
                        }
                        byte[] data = new byte[read];
                        System.arraycopy(chunk, 0, data, 0, read);
                        SessionCommands.sendAudio(data);
                        offset += read;
                    }
                }
                if (!stillRecording) {
                    break;
                }
                Thread.sleep(100);
            }
        } catch (IOException e) {
            Logger.warn("upload: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!stopped && endListener != null) {
            endListener.onEnd();
        }
    }

    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
