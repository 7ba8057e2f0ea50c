package com.evtanix.dns.impl.data.resolver;

import app.dns.probe.DnsResolver;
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
import app.network.monitor.Clock;

import com.evtanix.dns.api.model.ResolveSource;

import java.net.Inet4Address;
import java.net.Inet6Address;

class SystemDnsLookup(
    private val lookup: AddressLookup,
    private val clock: Clock,
) : DnsResolver {

    // Throws when the lookup was cancelled, ran past its deadline or the network is offline.
    private fun checkActive(environment: QueryEnvironment) {
        // Cancellation is checked before the deadline, so a cancelled lookup past its deadline
        // reports CANCELLED.
        if (environment.cancellation.isClosed || Thread.currentThread().isInterrupted) {
            throw DnsException(
                kind = ErrorKind.CANCELLED,
                message = "System lookup cancelled",
            )
        }
        if (clock.monotonicMillis() >= environment.deadlineElapsedMillis) {
            throw DnsException(
                kind = ErrorKind.DEADLINE,
                message = "System lookup deadline elapsed",
            )
        }
        if (!environment.network.isOnline) {
            throw DnsException(
                kind = ErrorKind.OFFLINE,
                message = "Network is offline",
            )
        }
    }

    override fun resolve(query: DnsQuery, environment: QueryEnvironment): List<DnsResult> {
        return try {
            checkActive(environment)
            // Normalized before onStart, so an invalid hostname fails without consuming a start.
            val hostname = HostnameValidator.normalizeHostname(query.hostname)
            // A denied start becomes a NOT_STARTED failure for every record type.
            if (!environment.onStart()) {
                throw DnsException(
                    kind = ErrorKind.NOT_STARTED,
                    message = "System lookup start denied",
                )
            }
            // Checked again because onStart may take time or the state may change during it.
            checkActive(environment)
            val addresses = lookup.lookup(
                hostname = hostname,
                network = environment.network,
                deadlineElapsedMillis = environment.deadlineElapsedMillis,
                cancellation = environment.cancellation,
            )
                .toList()
            // A lookup that returns after cancellation or the deadline is discarded rather than
            // reported.
            checkActive(environment)

            // One result per requested type, in request order; a duplicated type yields a
            // duplicated result.
            query.recordTypes.map { recordType ->
                val typedAddresses = addresses.filter { address ->
                    if (recordType == RecordType.A) {
                        address is Inet4Address
                    } else {
                        address is Inet6Address
                    }
                }
                // Addresses of only the other family give NODATA for this type, not a failure.
                if (typedAddresses.isEmpty()) {
                    NegativeResult(
                        recordType = recordType,
                        failureType = DnsFailureType.NODATA,
                    )
                } else {
                    PositiveResult(
                        recordType = recordType,
                        addresses = typedAddresses,
                        source = ResolveSource.SYSTEM,
                    )
                }
            }
        } catch (error: Exception) {
            // Errors are classified in this order: an existing DnsException is kept, then
            // cancellation, deadline, and finally any other error counts as a network failure.
            val dnsException = when {
                error is DnsException -> error
                environment.cancellation.isClosed || Thread.currentThread().isInterrupted -> {
                    DnsException(
                        kind = ErrorKind.CANCELLED,
                        message = "System lookup cancelled",
                        cause = error,
                    )
                }
                clock.monotonicMillis() >= environment.deadlineElapsedMillis -> {
                    DnsException(
                        kind = ErrorKind.DEADLINE,
                        message = "System lookup deadline elapsed",
                        cause = error,
                    )
                }
                else -> {
                    DnsException(
                        kind = ErrorKind.NETWORK,
                        message = "System DNS lookup failed",
                        cause = error,
                    )
                }
            }

            // On failure every requested type gets the same exception, so callers still get one
            // result per type.
            query.recordTypes.map { recordType ->
                FailureResult(
                    recordType = recordType,
                    error = dnsException,
                )
            }
        }
    }
}
