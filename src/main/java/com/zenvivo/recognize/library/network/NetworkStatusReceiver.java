/*
 * Keeps one shared broadcast receiver that watches connectivity-change broadcasts and tells every
 * registered listener whether a network is now available. register() attaches the singleton to a
 * Context and addListener() collects listeners without duplicates. Each broadcast after the first
 * calls either onConnected or onDisconnected on all listeners while holding the instance lock.
 */
package com.zenvivo.recognize.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenvivo.recognize.library.util.Logger;
import com.zenvivo.recognize.library.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播监听
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Created lazily by getInstance(), which is synchronized on the class so concurrent first
     * calls still produce a single receiver.
     */
    private static NetworkStatusReceiver instance;
    private List<NetworkChangeListener> listeners = new ArrayList<>();

    //应用启动后收到的第一条网络变化广播不作响应
    private boolean ignoreFirstEvent = true;

    private NetworkStatusReceiver() {
    }

    public synchronized static NetworkStatusReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkStatusReceiver();
        }
        return instance;
    }

    private synchronized void notifyConnected() {
        for (NetworkChangeListener listener : listeners) {
            listener.onConnected();
        }
    }

    private synchronized void notifyDisconnected() {
        for (NetworkChangeListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is never set back to true, so only the very first broadcast this instance
        // receives is skipped and every later one is reported.
        if (ignoreFirstEvent) {
            ignoreFirstEvent = false;
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {//有可用网络
            Logger.info("网络已连接");
            notifyConnected();
        } else {//网络不可用
            Logger.warn("网络已断开");
            notifyDisconnected();
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(getInstance(), intentFilter);
    }

    /**
     * Listeners are compared with equals(), so adding the same listener twice keeps one entry and
     * it is notified once per change.
     */
    public synchronized void addListener(NetworkChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
