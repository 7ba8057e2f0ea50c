/*
 * Records the remote address an OkHttp call reached by having an event listener write it into a
 * ConnectionTracker attached to the request as a tag. A call whose request lacks that tag is
 * ignored. wrap uses the recording listener alone when given EventListener.NONE, and otherwise
 * runs the recording step before forwarding to the given listener. The fields are volatile, so
 * values written on network threads are visible to threads that read them.
 */
package com.evtanix.dns.impl.data.resolver;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;

internal class ConnectionTracker {
    @Volatile
    var connectedAddress: String? = null

    @Volatile
    var state: String = "none"

    @Volatile
    var active = false

    companion object ListenerFactory {
        // Adds address recording to the given listener.
        fun wrap(delegate: EventListener): EventListener {
            // The identity check against NONE avoids chaining in front of a listener that does
            // nothing.
            return if (delegate === EventListener.NONE) {
                AddressRecordingListener
            } else {
                TrackingDelegateListener(delegate)
            }
        }

        private class TrackingDelegateListener(private val listener: EventListener) : DelegatingEventListener(listener) {
            override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
                AddressRecordingListener.connectStart(call, inetSocketAddress, proxy)
                super.connectStart(call, inetSocketAddress, proxy)
            }

            override fun connectionAcquired(call: Call, connection: Connection) {
                AddressRecordingListener.connectionAcquired(call, connection)
                super.connectionAcquired(call, connection)
            }
        }
    }

    // Stores the remote address on the tracker attached to the request as a tag.
    internal object AddressRecordingListener : EventListener() {
        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            findTracker(call)?.connectedAddress = inetSocketAddress.address?.hostAddress
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            // This overwrites any value from connectStart, so a reused pooled connection with no
            // fresh connect still records its peer.
            findTracker(call)?.connectedAddress = connection.socket().inetAddress?.hostAddress
        }

        private fun findTracker(call: Call): ConnectionTracker? = call.request().tag(ConnectionTracker::class.java)
    }
}
