package com.zenvivo.recognize.library.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zenvivo.recognize.library.SpeechEvaluator;
import com.zenvivo.recognize.library.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16 kHz 16-bit mono PCM from the microphone into a file that the uploader reads as it grows, keeps the
 * volume of the last chunk, and feeds each chunk to the voice activity detector.
 */
public class AudioRecorder {

    public static final int SAMPLE_RATE = 16000;
    private static final int CHUNK_BYTES = 3200;

    private final Context context;
    private final VoiceActivityDetector vad;
    private volatile AudioEventListener callback;
    private volatile boolean recording;
    private volatile double volume;
    private File audioFile;
    private volatile Thread thread;

    public AudioRecorder(Context context, VoiceActivityDetector vad) {
        this.context = context;
        this.vad = vad;
    }

    public void setCallback(AudioEventListener callback) {
        this.callback = callback;
    }

    public File getAudioFile() {
        return audioFile;
    }

    public double getVolume() {
        return volume;
    }

    public synchronized void start() {
        audioFile = new File(SpeechEvaluator.createEvaluator().getRecordingFilePath(context), "recognize_" + System.currentTimeMillis() + ".pcm");
        recording = true;
        thread = new Thread(this::record, "AudioRecorder");
        thread.start();
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try (FileOutputStream out = new FileOutputStream(audioFile)) {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, CHUNK_BYTES * 2));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(-2002, "录音初始化失败");
                return;
            }
            record.startRecording();
            AudioEventListener listener = callback;
            if (listener != null) {
                listener.onStartRecord();
            }
            byte[] chunk = new byte[CHUNK_BYTES];
            while (recording && thread == Thread.currentThread()) {
                int read = record.read(chunk, 0, chunk.length);
                if (read < 0) {
                    fail(-2002, "录音失败");
                    return;
                }
                if (read > 0) {
                    out.write(chunk, 0, read);
                    out.flush();
                    volume = decibel(chunk, read);
                    byte[] data = new byte[read];
                    System.arraycopy(chunk, 0, data, 0, read);
                    vad.processAudio(data);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.warn("record: " + e);
            fail(-2002, "录音失败");
        } finally {
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    recording = false;
                }
            }
            if (record != null) {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }
    }

    private void fail(int code, String msg) {
        AudioEventListener listener = callback;
        if (listener != null && recording) {
            listener.onRecordError(code, msg);
        }
    }

    private static double decibel(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0 || sum == 0) {
            return 0d;
        }
        return 10 * Math.log10((double) sum / samples);
    }

    public synchronized void stopRecording() {
        recording = false;
        thread = null;
    }

    public void deleteAudioFile() {
        File file = audioFile;
        if (file != null && file.exists() && !file.delete()) {
            Logger.warn("could not delete " + file);
        }
    }
}
