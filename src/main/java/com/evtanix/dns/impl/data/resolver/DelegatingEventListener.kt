/*
 * Forwards every overridden OkHttp EventListener callback unchanged to one delegate listener,
 * acting as a base for listeners that add behaviour to another. A subclass overrides the events it
 * cares about, does its own work, then calls super so the delegate still sees the event.
 * TrackingDelegateListener in ConnectionTracker does this, recording before forwarding.
 */
package com.evtanix.dns.impl.data.resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Any EventListener callback not overridden here keeps EventListener's own behaviour and is not
 * passed to the delegate, so a callback added later must be overridden here to reach it.
 * Subclasses that skip the super call stop forwarding for that event.
 */
internal open class DelegatingEventListener(private val delegate: EventListener) : EventListener() {
    override fun callEnd(call: Call) {
        delegate.callEnd(call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        delegate.callFailed(call, ioe)
    }

    override fun callStart(call: Call) {
        delegate.callStart(call)
    }

    /**
     * A null protocol is passed through as received; no default is substituted.
     */
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        delegate.connectEnd(call, inetSocketAddress, proxy, protocol)
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        delegate.connectStart(call, inetSocketAddress, proxy)
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        delegate.connectionAcquired(call, connection)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        delegate.connectionReleased(call, connection)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        delegate.dnsEnd(call, domainName, inetAddressList)
    }

    override fun dnsStart(call: Call, domainName: String) {
        delegate.dnsStart(call, domainName)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        delegate.requestBodyEnd(call, byteCount)
    }

    override fun requestBodyStart(call: Call) {
        delegate.requestBodyStart(call)
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        delegate.requestFailed(call, ioe)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        delegate.requestHeadersEnd(call, request)
    }

    override fun requestHeadersStart(call: Call) {
        delegate.requestHeadersStart(call)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        delegate.responseBodyEnd(call, byteCount)
    }

    override fun responseBodyStart(call: Call) {
        delegate.responseBodyStart(call)
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        delegate.responseFailed(call, ioe)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        delegate.responseHeadersEnd(call, response)
    }

    override fun responseHeadersStart(call: Call) {
        delegate.responseHeadersStart(call)
    }

    /**
     * The handshake may be null and is forwarded without inspection.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        delegate.secureConnectEnd(call, handshake)
    }

    override fun secureConnectStart(call: Call) {
        delegate.secureConnectStart(call)
    }
}
