/*
 * Stand-in for the speech SDK's native silence detector (a JNI library that is not available here). Same calls as
 * the native class: init() and getNoiseLen(frame, length). It measures each 800-sample frame's energy: before any
 * speech it returns the leading silence as a negative length, after speech the trailing silence as a positive
 * length, both in milliseconds at 16 kHz; 0 while speech goes on.
 */
package com.zenvivo.recognize.library.jni;

public class NativeNoiseSup {

    private static final int SAMPLE_RATE = 16000;
    /** mean square amplitude above which a frame counts as speech */
    private static final double SPEECH_ENERGY = 500d * 500d;

    private boolean speechSeen;
    private long silenceMs;

    public int init() {
        speechSeen = false;
        silenceMs = 0;
        return 0;
    }

    public long getNoiseLen(short[] frame, int length) {
        double energy = 0;
        for (int i = 0; i < length; i++) {
            energy += (double) frame[i] * frame[i];
        }
        energy = length == 0 ? 0 : energy / length;
        if (energy >= SPEECH_ENERGY) {
            speechSeen = true;
            silenceMs = 0;
            return 0;
        }
        silenceMs += length * 1000L / SAMPLE_RATE;
        return speechSeen ? silenceMs : -silenceMs;
    }
}
