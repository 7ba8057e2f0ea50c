/*
 * Times a TCP connect to an address through a socket built for the given network snapshot,
 * returning elapsed monotonic milliseconds or null. A callback registered on the cancellation
 * queue closes the socket so a blocked connect ends early. The registration is closed in finally,
 * and use closes the socket.
 */
package com.evtanix.dns.impl.data.resolver;

import app.dns.probe.LatencyProbe;
import app.discovery.query.ActionQueue;
import app.discovery.query.NetworkSnapshot;
import app.network.monitor.Clock2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class SocketConnector(
    private val clock: Clock2,
    private val socketFor: (NetworkSnapshot) -> Socket,
) : LatencyProbe {

    // Measures the TCP connect time; null when cancelled or when the socket fails.
    override fun probe(
        address: InetAddress,
        port: Int,
        network: NetworkSnapshot,
        timeoutMillis: Int,
        cancellation: ActionQueue,
    ): Long? {
        if (cancellation.isClosed || timeoutMillis <= 0) {
            return null
        }
        return try {
            socketFor(network).use { socket ->
                // Cancellation closes the socket to abort a pending connect.
                val registration = cancellation.enqueue { socket.close() }
                try {
                    // This is re-checked after registering because the queue may have closed
                    // between the first check and enqueue.
                    if (cancellation.isClosed) {
                        return null
                    }
                    val started = clock.monotonicMillis
                    socket.connect(
                        InetSocketAddress(address, port),
                        timeoutMillis,
                    )
                    // A connect that finished while cancellation closed gives no result. The
                    // difference is clamped at zero: a start and end both read as 5 yield 0 rather
                    // than a negative value.
                    if (cancellation.isClosed) {
                        null
                    } else {
                        (clock.monotonicMillis - started).coerceAtLeast(0L)
                    }
                } finally {
                    registration.close()
                }
            }
        } catch (_: IOException) {
            null
        } catch (_: SecurityException) {
            null
        }
    }
}
