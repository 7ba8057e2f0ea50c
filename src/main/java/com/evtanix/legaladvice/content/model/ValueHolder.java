/*
 * Pairs an integer code with an optional payload; the one-argument constructor leaves payload
 * null.
 */
package com.evtanix.legaladvice.content.model;

public class ValueHolder {
    public int code;
    public Object payload;

    public ValueHolder(int code, Object payload){
        this.code = code;
        this.payload = payload;
    }

    public ValueHolder(int code) {
        this.code = code;
    }
}
