/*
 * Callback that receives a single int value through accept.
 */
package com.evtanix.legaladvice.widget.web;

/**
 * Description js反调接口
 */
public interface IntCallback {
    void accept(int value);
}
