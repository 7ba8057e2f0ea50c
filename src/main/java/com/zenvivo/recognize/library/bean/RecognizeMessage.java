package com.zenvivo.recognize.library.bean;

/**
 * A status code with its message, handed from the SDK's threads to the main thread.
 */
public class RecognizeMessage {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
