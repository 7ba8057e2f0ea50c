/*
 * Answers a DNS query through the platform address lookup, turning its mixed address list into one
 * result per requested record type. resolve checks cancellation, deadline and connectivity, asks
 * the environment for permission to start, then checks again before the lookup and once more after
 * it. It then splits the addresses by IP family. Any Exception is mapped to a DnsException and
 * reported as a FailureResult for every requested type, so callers receive a list even on failure.
 */
package com.evtanix.dns.impl.data.resolver;

import app.dns.probe.DnsResolver2;
import app.discovery.query.DnsException;
import app.discovery.query.DnsException.ErrorKind;
import app.discovery.query.DnsFailureType;
import app.discovery.query.DnsQuery;
import app.discovery.query.DnsResult;
import app.discovery.query.DnsResult.FailureResult;
import app.discovery.query.DnsResult.NegativeResult;
import app.discovery.query.DnsResult.PositiveResult;
import app.discovery.query.HostnameValidator;
import app.discovery.query.QueryEnvironment;
import app.discovery.query.RecordType;
import app.network.monitor.AddressLookup;
import app.network.monitor.Clock2;

import com.evtanix.dns.api.model.ResolveSource;

import java.net.Inet4Address;
import java.net.Inet6Address;

class SystemDnsLookup(
    private val lookup: AddressLookup,
    private val clock: Clock2,
) : DnsResolver2 {

    // Throws when the lookup was cancelled, ran past its deadline or the network is offline.
    private fun checkActive(environment: QueryEnvironment) {
        // Cancellation is tested first, so a cancelled lookup that is also past its deadline
        // reports CANCELLED.
        if (environment.cancellation.isClosed || Thread.currentThread().isInterrupted) {
            throw DnsException(ErrorKind.CANCELLED, "System lookup cancelled", null, null, null, false)
        }
        if (clock.monotonicMillis >= environment.deadlineElapsedMillis) {
            throw DnsException(ErrorKind.DEADLINE, "System lookup deadline elapsed", null, null, null, false)
        }
        if (!environment.network.isConnected) {
            throw DnsException(ErrorKind.OFFLINE, "Network is offline", null, null, null, false)
        }
    }

    override fun resolve(query: DnsQuery, environment: QueryEnvironment): List<DnsResult> {
        return try {
            checkActive(environment)
            val hostname = HostnameValidator.INSTANCE.normalizeHostname(query.hostname)
            if (!environment.onStart()) {
                throw DnsException(ErrorKind.NOT_STARTED, "System lookup start denied", null, null, null, false)
            }
            checkActive(environment)
            val addresses = lookup.lookup(
                hostname,
                environment.network,
                environment.deadlineElapsedMillis,
                environment.cancellation,
            )
                .toList()
            // This check runs after the lookup returns, so addresses that arrive after
            // cancellation, after the deadline or after the network goes offline become failures
            // instead of results.
            checkActive(environment)

            query.recordTypes.map { recordType ->
                val typedAddresses = addresses.filter { address ->
                    if (recordType == RecordType.A) {
                        address is Inet4Address
                    } else {
                        address is Inet6Address
                    }
                }
                if (typedAddresses.isEmpty()) {
                    NegativeResult(
                        recordType,
                        DnsFailureType.NODATA,
                    )
                } else {
                    PositiveResult(
                        recordType,
                        typedAddresses,
                        ResolveSource.SYSTEM,
                        null,
                    )
                }
            }
        } catch (error: Exception) {
            // DnsExceptions already raised, such as those from checkActive or the start denial,
            // keep their kind. Other errors are classified in order, so cancellation wins over an
            // expired deadline. Only an error with neither condition becomes NETWORK, and it keeps
            // the original error as its cause.
            val dnsException = when {
                error is DnsException -> error
                environment.cancellation.isClosed || Thread.currentThread().isInterrupted -> {
                    DnsException(ErrorKind.CANCELLED, "System lookup cancelled", error, null, null, false)
                }
                clock.monotonicMillis >= environment.deadlineElapsedMillis -> {
                    DnsException(ErrorKind.DEADLINE, "System lookup deadline elapsed", error, null, null, false)
                }
                else -> {
                    DnsException(ErrorKind.NETWORK, "System DNS lookup failed", error, null, null, false)
                }
            }

            // The same exception instance is shared by the failure result of each requested type.
            query.recordTypes.map { recordType ->
                FailureResult(
                    recordType,
                    dnsException,
                )
            }
        }
    }
}
