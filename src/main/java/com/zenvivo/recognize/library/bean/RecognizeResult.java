package com.zenvivo.recognize.library.bean;

/**
 * The final text recognised from one recording.
 */
public class RecognizeResult {

    private final String result;

    public RecognizeResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return result;
    }
}
