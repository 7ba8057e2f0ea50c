package com.zenvivo.recognize.library.network;

/**
 * Told by {@link NetworkStatusReceiver} when the network comes and goes.
 */
public interface NetworkChangeListener {

    void onConnected();

    void onDisconnected();
}
