/*
 * Callback that receives one result of type T through onResult.
 */
package com.evtanix.legaladvice.widget.web;

public interface Callback2<T>{

    void onResult(T data);
}
