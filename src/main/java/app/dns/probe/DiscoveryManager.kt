/*
 * Runs discovery rounds that fetch a discovery response from bootstrap endpoints and then, if all
 * of those fail, from recovery endpoints, and pass it to the repository to verify and commit.
 * Public entry points for network, readiness, foreground, background, business check-in and
 * rediscovery events each do one of three things: open a round, merge their trigger into the
 * pending or running round for the same network, or cancel rounds whose network or foreground
 * state no longer holds. A round first waits as pending for readiness, with a timer re-polling it.
 * It then runs on the discovery executor, where each HTTP fetch and local lookup is a counted task
 * on its own pool. All shared bookkeeping is guarded by lock, and closing a round calls
 * lock.notifyAll so blocked selectForQuery callers wake. Moves out of Phase.ACTIVE use
 * compare-and-set, so whichever of deadline, network change, background, failure or commit comes
 * first fixes the phase.
 */
package app.dns.probe

import net.zalrorix.cache.CooldownTracker
import app.shared.network.core.encoding.JsonEncoder
import app.discovery.query.BackoffKey
import app.discovery.query.BackoffState
import app.discovery.query.BootstrapEndpoint
import app.dns.probe.model.CancellationScope
import app.discovery.query.DiscoverySnapshot
import app.discovery.query.DnsResult
import app.discovery.query.EffectiveBudgets
import app.discovery.query.EnvironmentConfig
import app.discovery.query.NetworkReadiness
import app.discovery.query.NetworkSnapshot
import app.discovery.query.NodePlan
import app.discovery.query.QueryOutcome
import app.discovery.query.ServiceScope
import app.discovery.query.Uint64Codec
import net.zalrorix.resolver.spi.DnsClient
import net.zalrorix.resolver.spi.RecordCache
import app.network.monitor.Clock2
import app.network.monitor.DnsLogger
import dns.monitor.report.DnsMonitor
import com.evtanix.dns.impl.data.discovery.DiscoveryParseException
import com.evtanix.dns.impl.data.discovery.DiscoveryRequestEncoder
import com.evtanix.dns.impl.data.discovery.DiscoveryTrace
import com.evtanix.dns.impl.data.discovery.DiscoveryVerificationException
import com.evtanix.dns.impl.data.discovery.DnsQueryTransport
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Owns the discovery state machine.
 *
 * Network events, readiness changes, business check-ins and rediscovery
 * notifications start a discovery round or merge into the pending or running
 * one. The bootstrap HTTP transport runs without holding [lock].
 */
class DiscoveryManager(
    private val bootstrap: EnvironmentConfig,
    private val repository: DnsClient,
    private val transport: DnsQueryTransport,
    private val localDns: DnsResolver2,
    private val health: CooldownTracker,
    private val selector: CandidateSelector,
    private val backoff: BackoffPolicy,
    private val backoffStore: RecordCache,
    private val clock: Clock2,
    private val currentNetwork: () -> NetworkSnapshot,
    private val executors: ExecutorPools,
    private val ids: AtomicLong = AtomicLong(System.currentTimeMillis()),
    private val freshWindowMs: Long = Random().nextInt(60_000).toLong(),
    private val selectionRandom: Random = Random(),
    private val diagnosticContext: () -> Map<String, Any?> = { emptyMap() },
    private val networkReadiness: () -> NetworkReadiness = {
        NetworkReadiness(currentNetwork(), true, true, true, null, null, null)
    },
    private val isForeground: () -> Boolean = { true },
) {
    // One backoff key per environment audience. Every round, on any network, reads and writes this
    // same record, so failures on one network delay attempts on another.
    private val roundKey = BackoffKey(ServiceScope.DISCOVERY, bootstrap.environmentAudience)
    // Guards pending, running, timer, lastExecuted, rediscoveryIds, lastReadyNetwork,
    // startupPending and round bookkeeping. It is also the monitor that selectForQuery waits on
    // and that round closing notifies.
    private val lock = Object()
    // Monotonic time at which HTTP work last began for each network key. openRound uses it for the
    // 60-second minimum interval. beginBackoffAttempt keeps it at 64 entries by removing the first
    // key the map iterates.
    private val lastExecuted = HashMap<String, Long>()
    // Rediscovery notification IDs already handled. The set keeps insertion order so that
    // onRediscovery can drop the oldest IDs beyond 1024.
    private val rediscoveryIds = LinkedHashSet<Long>()

    // Receives each newly published snapshot. It is invoked on the callbacks executor, never on
    // the round thread.
    @Volatile
    var callback: ((DiscoverySnapshot) -> Unit)? = null
    // Round submitted to the discovery executor. It is cleared when the round finishes, is
    // cancelled, is rejected, or goes back to waiting for readiness.
    private var running: DiscoveryRound? = null
    private var timer: Future<*>? = null
    // Round still waiting for readiness; there is at most one. Callers cancel it (other network)
    // or merge into it (same network) before openRound replaces it.
    private var pending: DiscoveryRound? = null
    // Network whose last readiness wait ended as network_not_ready. onReadinessChanged starts a
    // new request when that same network later reports ready.
    private var lastReadyNetwork: NetworkSnapshot? = null
    // Set when a startup check arrives while in the background. The next onStartup, or a
    // foreground checkNetwork, consumes it so the deferred check runs once.
    private var startupPending = false

    // Calls refreshRoundState first, so a passed deadline, changed network or loss of foreground
    // flips the phase before the test. The result is true only for an uncancelled ACTIVE round
    // whose scope is not cancelled.
    private fun isActive(round: DiscoveryRound): Boolean = synchronized(lock) {
        refreshRoundState(round)
        !round.cancelled && round.phase.get() == Phase.ACTIVE &&
            !round.cancellation.isCancelled
    }

    // Picks the cancel reason recorded on a trace. The deadline comes first so that a round cut
    // off by its deadline is not labelled as a network change. Returns null when nothing ended the
    // round, and callers then supply their own fallback.
    private fun terminalFor(round: DiscoveryRound, network: NetworkSnapshot): String? =
        when {
            round.failureReason == "round_deadline" -> "round_deadline"
            currentNetwork() != network -> "network_changed"
            round.cancellation.isCancelled -> round.failureReason ?: "cancelled"
            Thread.currentThread().isInterrupted -> "interrupted"
            else -> null
        }

    // Callers hold lock. Rounds already closed or committing are left alone. The method does not
    // clear running or set cancelled; runRound's finally block does that once its work unwinds.
    private fun enforceDeadline(round: DiscoveryRound) {
        if (round.cancelled || round.isCommitting) return
        round.phase.compareAndSet(Phase.ACTIVE, Phase.TIMED_OUT)
        // Continues only if the phase is now TIMED_OUT, whether set just now or earlier. A round
        // that is FAILED, BACKGROUND or NETWORK_CHANGED keeps its own outcome.
        if (round.phase.get() != Phase.TIMED_OUT) return
        round.failureReason = "round_deadline"
        round.cancellation.cancel()
        // The round's runnable is interrupted only after runRound has marked the round started.
        // The scope cancellation above already stops its physical tasks.
        if (round.started) {
            round.future?.cancel(true)
        }
    }

    // Callers hold lock. A round whose deadline has already passed is treated as timed out,
    // whatever reason was given. For example, with deadlineMs=8500 and the clock at 9000, a
    // "background" cancel takes the enforceDeadline path, and runRound's finally block later
    // reports code timeout.
    private fun cancelRound(round: DiscoveryRound, reason: String) {
        if (round.cancelled || round.isCommitting) return
        val phaseReason = when {
            round.deadlineMs?.let { clock.monotonicMillis >= it } == true ->
                Phase.TIMED_OUT
            reason == "background" -> Phase.BACKGROUND
            else -> Phase.NETWORK_CHANGED
        }
        // This may fail because another path (beginCommit, enforceDeadline, rejectAttempt) already
        // moved the phase. The code below therefore acts on the phase actually stored.
        round.phase.compareAndSet(Phase.ACTIVE, phaseReason)
        // Read the state the CAS actually established, which may come from
        // another cancellation.
        val phase = round.phase.get()
        if (phase == Phase.TIMED_OUT) {
            enforceDeadline(round)
            return
        }
        if (phase != Phase.BACKGROUND && phase != Phase.NETWORK_CHANGED) {
            // Committing, failed or finished: nothing to cancel.
            return
        }
        val action = if (phase == Phase.BACKGROUND) "background" else "network_changed"
        // Labels where the round was stopped: still waiting on readiness, submitted but not yet
        // begun, or inside runRound's work.
        val stage = when {
            pending === round -> "readiness"
            !round.started -> "queued"
            else -> "executing"
        }
        round.failureReason = action
        round.cancelled = true
        markReadyEnd(
            round,
            if (action == "background") "background_cancelled" else action,
            currentReadiness(),
        )
        // Closes the round: clears it from pending together with its readiness timer, and sets
        // cancelled so that waiters and later checks treat it as over.
        clearPending(round, true)
        if (running === round) running = null
        round.cancellation.cancel()
        // Interrupts the round's runnable and asks the discovery executor to remove it, so a round
        // still queued does not occupy the queue.
        round.future?.let { future ->
            future.cancel(true)
            (future as? Runnable)?.let(executors.discovery::remove)
        }
        // Measured from the start of the readiness wait, so the cost covers the wait as well as
        // any HTTP work.
        val cost = (clock.monotonicMillis - round.readinessWait.startMillis).coerceAtLeast(0L)
        // `cleanup_pending` counts only this round's physical tasks.
        val cleanupPending =
            round.attemptCount.get() > 0 || round.cancellation.hasPending
        DnsLogger.debug(
            "discovery end round_id=${round.roundId} " +
                "trigger=${round.trigger} result=cancelled cancel=$action stage=$stage " +
                "cost=${cost}ms cleanup_pending=$cleanupPending"
        )
        // Wakes selectForQuery callers blocked on this round, which leave their loop once
        // cancelled is true.
        lock.notifyAll()
    }

    // Called from the cancellation scope's callback and after every task release. The
    // compare-and-set on cleanupClaimed lets only the first caller that sees a cancelled, fully
    // drained round write the log line.
    private fun cleanupRound(round: DiscoveryRound) {
        // Emitted once per round, after it was cancelled and all of its
        // physical work has been released.
        if (round.cancellation.isCancelled &&
            round.attemptCount.get() == 0 &&
            !round.cancellation.hasPending &&
            round.cleanupClaimed.compareAndSet(false, true)
        ) {
            val cause = round.failureReason
            DnsLogger.debug(
                "discovery cleanup_end round_id=${round.roundId} " +
                    "cancel=${cause ?: "-"} cleanup_pending=false"
            )
        }
    }

    /** Handles a return to the foreground; runs the deferred startup check if one is pending. */
    fun onStartup(network: NetworkSnapshot) {
        // Runs before taking lock so that a running round past its deadline is already TIMED_OUT
        // when the handoff check below reads its phase.
        expireRunningRound()
        val wasStartupPending: Boolean
        synchronized(lock) {
            if (!isForeground()) return
            // A timed-out round that is still running hands this network over
            // to a foreground check once it ends.
            val retiring = running
            // A timed-out round that has not yet closed keeps the network, and its runRound
            // finally block calls requestDiscovery with it. A later call replaces an earlier one.
            if (retiring != null && retiring.phase.get() == Phase.TIMED_OUT && !retiring.cancelled) {
                retiring.handoffNetwork = network
                return
            }
            // Reads and clears the flag under lock, so only one foreground return runs the
            // deferred startup check.
            wasStartupPending = startupPending
            startupPending = false
        }
        if (wasStartupPending) {
            onStartupCheck(network)
        } else {
            requestDiscovery(network, "foreground")
        }
    }

    // If the readiness provider throws, the result is a readiness for the current network with all
    // three flags false and no details.
    private fun currentReadiness(): NetworkReadiness =
        runCatching { networkReadiness() }.getOrElse {
            NetworkReadiness(currentNetwork(), false, false, false, null, null, null)
        }

    // Policy of the snapshot valid at the current wall time, or defaults when none exists.
    // onNodeOutcome reads its node cooldown.
    fun currentPolicy(): EffectiveBudgets =
        repository.findSnapshot(clock.wallMillis)?.policy
            ?: EffectiveBudgets.default()

    // Label for logs. A snapshot that fails the time check is reported as invalid before the
    // refresh-due test is applied.
    private fun cached(snapshot: DiscoverySnapshot?): String =
        when {
            snapshot == null -> "missing"
            !snapshot.isTimeValid(clock.wallMillis) -> "invalid"
            isRefreshDue(snapshot, clock.wallMillis) -> "due"
            else -> "fresh"
        }

    // Every round that began HTTP work sends the summary metric. The detailed field report is sent
    // only when the round failed or at least one attempt ended in "fail". For example, a failed
    // bootstrap attempt followed by a successful recovery attempt still produces a detailed
    // success report.
    private fun report(
        trigger: String,
        stage: String,
        success: Boolean,
        errorCode: String?,
        attempts: List<String>,
        remoteGeneration: String,
        discoveryCostMs: Long,
        round: DiscoveryRound,
        roundAttempts: List<DiscoveryTrace>,
    ) {
        // Codes not listed here, such as the verification codes taken from e.code.name, map to
        // verify_fail.
        val phase = when (errorCode) {
            null -> null
            "persist_error" -> "error"
            "timeout" -> "timeout"
            "parse_error", "internal", "transport" -> "error"
            else -> "verify_fail"
        }
        DnsMonitor.reportDiscovery(trigger, stage, success, phase, discoveryCostMs)
        // A fully clean success stops here with only the summary metric.
        if (success && roundAttempts.none { it.result == "fail" }) return
        val fields = linkedMapOf<String, Any?>(
            "trigger" to trigger,
            "path" to stage,
            "attempts" to attempts.joinToString(";"),
            "code" to (errorCode ?: "transport"),
            "local_gen" to (
                repository.currentCatalog()?.generation
                    ?.let(Uint64Codec::toUnsignedString) ?: "0"
                ),
            "remote_gen" to remoteGeneration,
            "cost" to discoveryCostMs,
            "round_id" to round.roundId.toString(),
            "round_result" to if (success) "success" else "fail",
            "trigger_detail" to round.triggerDetail,
            // Sources merged into this round after its start.
            "merged_sources" to
                synchronized(lock) {
                    // Read under lock because other threads add merged triggers to sources while
                    // holding lock.
                    round.sources.filter { it != trigger }
                        .joinToString(",")
                },
            "attempt_details" to JsonEncoder.encode(roundAttempts.map { it.toMap() }),
        )
        // Adds the readiness details captured by markReadyEnd, so the report shows how long and
        // why the round waited.
        fields.putAll(round.readyDetails)
        fields["context_start"] = JsonEncoder.encode(round.startContext)
        // The start context is compared with the app state at the moment of reporting.
        val endContext = diagnosticContextSnapshot()
        fields["context_end"] = JsonEncoder.encode(endContext)
        fields["app_state_start"] = round.startContext["app_state"] ?: "unknown"
        fields["app_state_end"] = endContext["app_state"] ?: "unknown"
        fields["background_duration_ms"] = round.startContext["background_duration_ms"] ?: "unknown"
        fields["since_foreground_ms"] = round.startContext["since_foreground_ms"] ?: "unknown"
        if (success) {
            fields.remove("code")
            DnsMonitor.reportDiscoverySuccess(fields)
        } else {
            DnsMonitor.reportDiscoveryFailure(fields)
        }
    }

    // While the round is committing, the end is recorded without taking lock. Otherwise it is
    // recorded under lock, which orders it against cancelRound marking the round cancelled.
    private fun finishAttempt(
        round: DiscoveryRound,
        trigger: String,
        trace: DiscoveryTrace,
        result: String,
        reason: String? = null,
    ) {
        if (round.isCommitting) {
            recordAttemptEnd(trace, round, result, reason, trigger)
        } else {
            synchronized(lock) {
                recordAttemptEnd(trace, round, result, reason, trigger)
            }
        }
    }

    private fun recordAttemptEnd(
        trace: DiscoveryTrace,
        round: DiscoveryRound,
        result: String,
        reason: String?,
        trigger: String,
    ) {
        // Each trace is ended once; later calls after the first are ignored.
        if (trace.result != "pending") return
        // Any result reported for a cancelled, non-committing round is turned into cancelled with
        // the round's reason, so work that finishes after cancellation never counts as a success
        // or failure.
        if (round.cancelled && !round.isCommitting) {
            trace.cancelReason = round.failureReason
            trace.finish("cancelled", null)
            return
        }
        trace.finish(result, reason)
        if (result != "success") {
            trace.endContext = diagnosticContextSnapshot()
        }
        // Only success and fail reach the per-attempt metric and set reported. Results cancelled
        // and local_error are logged only.
        if (result == "success" || result == "fail") {
            DnsMonitor.reportAttempt(trace.site, trace.path, result == "success", reason, trace.costMs)
            trace.reported = true
        }
        DnsLogger.debug(
            "discovery attempt_end round_id=${round.roundId} trigger=$trigger site=${trace.site} " +
                "path=${trace.path} result=$result reason=${reason ?: "-"} " +
                "cancel=${trace.cancelReason ?: "-"} cost=${trace.costMs}ms"
        )
    }

    // Runs once per round. The readiness details, plus result, wait time and reason, become
    // readyDetails, which runRound adds to the start context and report adds to the failure
    // fields.
    private fun markReadyEnd(round: DiscoveryRound, result: String, readiness: NetworkReadiness) {
        if (round.readyLogged) return
        round.readyLogged = true
        val waited = (clock.monotonicMillis - round.readinessWait.startMillis).coerceAtLeast(0L)
        round.readyDetails = readiness.details + mapOf(
            "ready_result" to result,
            "ready_wait_ms" to waited,
            "ready_reason" to readiness.reason,
        )
        DnsLogger.debug(
            "discovery ready_end round_id=${round.roundId} trigger=${round.trigger} " +
                "epoch=${round.network.epoch} " +
                round.readyDetails.entries.joinToString(" ") { "${it.key}=${it.value}" }
        )
    }

    private fun logEvent(
        event: String,
        source: String,
        network: NetworkSnapshot,
        reason: String,
        round: DiscoveryRound? = null,
    ) {
        DnsLogger.debug(
            "discovery $event round_id=${round?.roundId ?: "-"} trigger=${round?.trigger ?: source} " +
                "source=$source reason=$reason key=${network.key} epoch=${network.epoch}"
        )
    }

    // Called once per round, when its first HTTP task starts. It records the start time for the
    // minimum-interval check, computes the next backoff state under a fresh attempt ID, stamps the
    // wall-clock start, and stores it before any request goes out.
    private fun beginBackoffAttempt(network: NetworkSnapshot): BackoffState = synchronized(lock) {
        val now = clock.monotonicMillis
        lastExecuted[network.key] = now
        // Size cap: a 65th key removes one entry, so the map stays at 64.
        if (lastExecuted.size > 64) {
            lastExecuted.remove(lastExecuted.keys.first())
        }
        val state = backoff.nextAttempt(backoffStore.load(roundKey), roundKey, ids.incrementAndGet(), now)
            .copy(startedAtMs = clock.wallMillis)
        backoffStore.store(state)
        state
    }

    // Resets only if the stored state still carries this round's attempt ID, so a later round's
    // record is left alone. The delay becomes 60000 ms and failures go to zero. A recovery is
    // reported only if failures had been counted.
    private fun resetBackoff(state: BackoffState) {
        synchronized(lock) {
            val current = backoffStore.load(roundKey)
            if (current != null && current.attemptId == state.attemptId) {
                if (current.consecutiveFailures > 0) {
                    DnsMonitor.reportRecovered("discovery")
                }
                backoffStore.storeSuccess(current.copy(delayMs = 60_000L, consecutiveFailures = 0))
            }
        }
    }

    // Returns null when the repository has no snapshot; otherwise the selector chooses from it for
    // this network key.
    private fun select(network: NetworkSnapshot): NodePlan? {
        val snapshot = repository.snapshot() ?: return null
        return selector.select(snapshot, network.key, clock.monotonicMillis)
    }

    // Polls the HTTP task every 25 ms instead of blocking. The round can then notice cancellation
    // promptly and enforce its deadline itself, even if the deadline timer has not run.
    private fun awaitTransport(round: DiscoveryRound, action: () -> ByteArray): ByteArray {
        val future = submitAttemptTask(executors.http, round, action)
        try {
            while (!round.cancellation.isCancelled && !round.cancelled) {
                try {
                    return future.get(25, TimeUnit.MILLISECONDS)
                } catch (e: TimeoutException) {
                    synchronized(lock) {
                        if (round.deadlineMs?.let { clock.monotonicMillis >= it } == true) {
                            enforceDeadline(round)
                        }
                    }
                } catch (e: ExecutionException) {
                    // Unwraps the task's failure, so tryEndpoint's catch clauses see the
                    // IOException or verification exception itself. A cause that is not an
                    // Exception rethrows the ExecutionException.
                    throw (e.cause as? Exception) ?: e
                }
            }
            // Reached only when the loop exits because the round was cancelled. tryEndpoint
            // catches this and ends the attempt as cancelled.
            throw CancellationException("Discovery ended")
        } finally {
            // Cancels with interrupt any task still queued or running. submitAttemptTask's
            // override releases the counted slot of a task that never began.
            if (!future.isDone) {
                future.cancel(true)
            }
        }
    }

    // Copies the provider's map, so later changes to it do not alter a stored context. A throwing
    // provider yields an empty map.
    private fun diagnosticContextSnapshot(): Map<String, Any?> =
        runCatching { diagnosticContext().toMap() }.getOrDefault(emptyMap())

    // After a CancellationException, completes a cancellation whose phase may have been set
    // without lock, for example by beginCommit. cancelRound's compare-and-set then fails, but the
    // stored BACKGROUND or NETWORK_CHANGED phase still drives the full close.
    private fun applyCancellation(round: DiscoveryRound) {
        synchronized(lock) {
            when (round.phase.get()) {
                Phase.BACKGROUND -> cancelRound(round, "background")
                Phase.NETWORK_CHANGED -> cancelRound(round, "network_changed")
                Phase.TIMED_OUT -> enforceDeadline(round)
                else -> Unit
            }
        }
    }

    // Acts only on an uncancelled ACTIVE round, checking deadline first, then network, then
    // foreground, so at most one transition is applied per call.
    private fun refreshRoundState(round: DiscoveryRound) {
        if (!round.cancelled && round.phase.get() == Phase.ACTIVE) {
            if (round.deadlineMs?.let { clock.monotonicMillis >= it } == true) {
                enforceDeadline(round)
            } else if (currentNetwork() != round.network) {
                cancelRound(round, "network_changed")
            } else if (!isForeground()) {
                cancelRound(round, "background")
            }
        }
    }

    // Due when there is no snapshot, it fails the time check, or the wall clock reaches
    // refreshAfter plus this instance's jitter of 0 to 59999 ms. For example,
    // refreshAfter=1_000_000 with freshWindowMs=30_000 is due from 1_030_000.
    private fun isRefreshDue(snapshot: DiscoverySnapshot?, now: Long): Boolean =
        snapshot == null || !snapshot.isTimeValid(now) || now >= snapshot.refreshAfter + freshWindowMs

    // Callers hold lock. Only the current pending round, once scheduled and not closed, is
    // evaluated. Background or network change cancel it. Otherwise ReadinessWait decides:
    // network_not_ready closes it, any other non-null result starts it, and null re-polls it
    // later.
    private fun evaluateReadiness(round: DiscoveryRound) {
        if (pending !== round || !round.scheduled || round.cancelled) return
        if (!isForeground()) {
            cancelRound(round, "background")
            return
        }
        val readiness = currentReadiness()
        if (currentNetwork() != round.network || readiness.network != round.network) {
            cancelRound(round, "network_changed")
            return
        }
        val now = clock.monotonicMillis
        val ready = round.readinessWait.evaluate(readiness, now)
        if (ready == "network_not_ready") {
            // The network is remembered so that onReadinessChanged can open a fresh round when the
            // network later reports ready.
            markReadyEnd(round, ready, readiness)
            lastReadyNetwork = round.network
            clearPending(round, true)
        } else if (ready != null) {
            // Leaves cancelled false, because the round moves from pending to running instead of
            // closing.
            clearPending(round, false)
            running = round
            try {
                round.future = executors.discovery.submit(Runnable { runRound(round, round.trigger) })
            } catch (e: RejectedExecutionException) {
                // The discovery executor refused the round, so it is closed here and waiters are
                // woken. pending was already cleared above.
                if (running === round) running = null
                markReadyEnd(round, "queue_rejected", readiness)
                round.cancelled = true
                lock.notifyAll()
            }
        } else {
            // Cancels any earlier re-check, so only one readiness timer is outstanding at a time.
            timer?.cancel(false)
            try {
                timer = executors.timer.schedule(
                    Runnable { synchronized(lock) { evaluateReadiness(round) } },
                    round.readinessWait.retryDelayMs(readiness, now),
                    TimeUnit.MILLISECONDS,
                )
            } catch (e: RejectedExecutionException) {
                // If the timer cannot be scheduled, the round is closed, because nothing would
                // re-evaluate it.
                markReadyEnd(round, "queue_rejected", readiness)
                clearPending(round, true)
            }
        }
    }

    // Path for network changes and startup. Node health is reset for each event on the current
    // network, even one then skipped as background. Rounds opened here ignore backoff, unlike
    // submitDiscovery. The minimum interval and busy pools still apply.
    private fun checkNetwork(network: NetworkSnapshot, requireReady: Boolean, trigger: String) {
        var source = trigger
        synchronized(lock) {
            if (currentNetwork() != network) return
            health.reset()
            cancelStalePending(network)
            // A running round on a different network is cancelled before any merge, so at most one
            // network's round survives.
            running?.takeIf { it.network != network }?.let { cancelRound(it, "network_changed") }
            if (skipIfBackground(trigger, network)) return
            // A foreground return that finds a deferred startup check is handled as that startup
            // check.
            if (trigger == "foreground" && startupPending) {
                startupPending = false
                source = "startup"
            }
            if (source == "network") {
                startupPending = false
            }
            logEvent("check", source, network, cached(repository.snapshot()))
            pending?.takeIf { it.network == network }?.let { round ->
                round.sources.add(source)
                logEvent("merged", source, network, "pending", round)
                // Merging into a scheduled pending round re-evaluates its readiness at once.
                if (round.scheduled) evaluateReadiness(round)
                return
            }
            // A running round already committing or failing still counts, as long as it has not
            // been closed.
            running?.takeIf { !it.cancelled && it.network == network }?.let { round ->
                round.sources.add(source)
                logEvent("merged", source, network, "running", round)
                return
            }
            if (!isRefreshDue(repository.snapshot(), clock.wallMillis)) {
                logEvent("skip", source, network, "fresh")
                return
            }
            // Only a foreground recheck that requires readiness gets its own trigger detail. Other
            // sources use the default derived from the trigger.
            val round = openRound(
                network,
                source,
                true,
                requireReady,
                if (requireReady && source == "foreground") "foreground_network_recheck" else null,
            ) ?: return
            round.scheduled = true
            evaluateReadiness(round)
        }
    }

    // Path for maintenance, business and rediscovery triggers. It applies backoff, merges into a
    // same-network pending or running round, and returns that round or the new one, so
    // selectForQuery can wait on it. Returns null when skipped.
    private fun submitDiscovery(network: NetworkSnapshot, trigger: String): DiscoveryRound? {
        val round: DiscoveryRound
        synchronized(lock) {
            if (skipIfBackground(trigger, network)) return null
            if (currentNetwork() != network) {
                logEvent("skip", trigger, network, "obsolete")
                return null
            }
            cancelStalePending(network)
            pending?.takeIf { it.network == network }?.let { existing ->
                existing.sources.add(trigger)
                logEvent("merged", trigger, network, "pending", existing)
                if (existing.scheduled) evaluateReadiness(existing)
                return existing
            }
            running?.takeIf { !it.cancelled && it.network == network }?.let { existing ->
                existing.sources.add(trigger)
                logEvent("merged", trigger, network, "running", existing)
                return existing
            }
            round = openRound(network, trigger, false) ?: return null
        }
        // Runs between the two locked blocks. Until scheduled is set below, merges seen by other
        // threads do not evaluate the new pending round.
        cancelStaleRunning(network)
        synchronized(lock) {
            round.scheduled = true
            evaluateReadiness(round)
        }
        return round
    }

    // Takes lock itself; a running round on another network is cancelled as a network change.
    private fun cancelStaleRunning(network: NetworkSnapshot): Unit? = synchronized(lock) {
        running?.takeIf { it.network != network }?.let { cancelRound(it, "network_changed") }
    }

    // Callers hold lock. Also forgets lastReadyNetwork when it belongs to another network, so a
    // stale not-ready record cannot trigger a request later.
    private fun cancelStalePending(network: NetworkSnapshot) {
        pending?.takeIf { it.network != network }?.let { cancelRound(it, "network_changed") }
        if (lastReadyNetwork != network) {
            lastReadyNetwork = null
        }
    }

    // Callers hold lock. No round opens while either the HTTP pool or the cleanup pool has every
    // thread busy, since work from earlier rounds may still be there. By default, readiness is
    // required for the foreground and network triggers.
    private fun openRound(
        network: NetworkSnapshot,
        trigger: String,
        ignoreBackoff: Boolean,
        requireReady: Boolean = trigger == "foreground" || trigger == "network",
        triggerDetail: String? = null,
    ): DiscoveryRound? {
        if (skipIfBackground(trigger, network)) return null
        // Physical work of earlier rounds may still occupy the pools.
        if (executors.http.activeCount < executors.http.maximumPoolSize &&
            executors.cleanup.activeCount < executors.cleanup.maximumPoolSize
        ) {
            val now = clock.monotonicMillis
            val last = lastExecuted[network.key]
            // The minimum interval applies only when a snapshot valid now exists. For example,
            // with HTTP last begun at 100_000 and now=150_000, the 50_000 ms gap is under 60_000,
            // so the round is skipped.
            if (last != null && repository.findSnapshot(clock.wallMillis) != null && now - last < 60_000L) {
                logEvent("skip", trigger, network, "min_interval")
                return null
            }
            if (!ignoreBackoff && !backoff.canAttempt(backoffStore.load(roundKey), now)) {
                logEvent("skip", trigger, network, "backoff")
                return null
            }
            // lateinit because the scope's cleanup callback must refer to the round that is built
            // only after the scope exists.
            lateinit var run: DiscoveryRound
            val cancellation = CancellationScope(executors.cleanup) { cleanupRound(run) }
            run = if (triggerDetail == null) {
                DiscoveryRound(network, trigger, ids.incrementAndGet(), cancellation)
            } else {
                DiscoveryRound(network, trigger, ids.incrementAndGet(), cancellation, triggerDetail)
            }
            run.readinessWait = ReadinessWait(now, requireReady)
            run.startContext = diagnosticContextSnapshot()
            // Opening any round satisfies a deferred startup check.
            startupPending = false
            pending = run
            lastReadyNetwork = null
            logEvent("ready_wait", trigger, network, "checking", run)
            return run
        }
        logEvent("skip", trigger, network, "cleanup_pending")
        return null
    }

    // Passed to repository.verifyAndCommit as a callback. It moves ACTIVE to COMMITTING, and once
    // committing, cancelRound and enforceDeadline leave the round alone. If the deadline passed,
    // the network changed, or the app went to the background, it stores that phase instead and
    // throws. tryEndpoint then calls applyCancellation, which completes the close.
    private fun beginCommit(round: DiscoveryRound) {
        val next = when {
            round.deadlineMs?.let { clock.monotonicMillis >= it } == true -> Phase.TIMED_OUT
            currentNetwork() != round.network -> Phase.NETWORK_CHANGED
            !isForeground() -> Phase.BACKGROUND
            else -> Phase.COMMITTING
        }
        if (!round.phase.compareAndSet(Phase.ACTIVE, next) || next != Phase.COMMITTING) {
            throw CancellationException("Discovery round no longer active")
        }
    }

    // Looks up a recovery host through the system resolver as a counted task on the localDns pool,
    // bounded by the time left before the round deadline. Errors are recorded on the trace, and an
    // empty list is returned in their place.
    private fun resolveLocally(
        host: String,
        network: NetworkSnapshot,
        deadline: Long,
        round: DiscoveryRound,
        trace: DiscoveryTrace,
    ): List<InetAddress> {
        val cancellation = round.cancellation
        val remaining = deadline - clock.monotonicMillis
        // When no time is left or the round is already cancelled, nothing is submitted.
        if (remaining <= 0L || cancellation.isCancelled) return emptyList()
        val future = try {
            submitAttemptTask(executors.localDns, round) {
                localDns.lookup(host, network, deadline, cancellation)
            }
        } catch (e: RejectedExecutionException) {
            trace.cancelReason = "local_queue_rejected"
            return emptyList()
        }
        // Cancelling the round's scope cancels this lookup as well. The registration is closed in
        // finally.
        val registration = cancellation.register { future.cancel(true) }
        return try {
            val answers = future.get(remaining, TimeUnit.MILLISECONDS)
            // Addresses from every successful answer are merged and deduplicated. Only the first
            // error answer is recorded.
            val resolved = answers.filterIsInstance<DnsResult.Addresses>()
            answers.filterIsInstance<DnsResult.Error>().firstOrNull()?.let { trace.recordError(it.error) }
            resolved.flatMap { it.addresses }.distinct()
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so that later checks in runRound, such as terminalFor,
            // still see it.
            Thread.currentThread().interrupt()
            trace.cancelReason = "interrupted"
            trace.recordError(e)
            emptyList()
        } catch (e: Exception) {
            if (e is TimeoutException) {
                // The future wait is bounded by the round's remaining time, so a timeout here
                // means the round deadline was reached.
                trace.cancelReason = "round_deadline"
            }
            trace.recordError(e)
            DnsLogger.warn("Recovery host $host could not be resolved: ${e.message}")
            emptyList()
        } finally {
            // Time from the trace's start to the end of the lookup, clamped at zero.
            trace.localDnsMs = (clock.monotonicMillis - trace.startMillis).coerceAtLeast(0L)
            registration.close()
            if (!future.isDone) {
                future.cancel(true)
            }
            (future as? Runnable)?.let(executors.localDns::remove)
        }
    }

    // Callers hold lock. The readiness timer is cancelled without interrupt. Waiters are woken
    // even when the round stays open.
    private fun clearPending(round: DiscoveryRound, close: Boolean) {
        if (pending === round) {
            timer?.cancel(false)
            timer = null
            pending = null
        }
        if (close) {
            round.cancelled = true
        }
        lock.notifyAll()
    }

    private fun skipIfBackground(trigger: String, network: NetworkSnapshot): Boolean {
        if (isForeground()) return false
        logEvent("skip", trigger, network, "background")
        return true
    }

    // Counts one physical task for the round and ensures it is released exactly once. Either the
    // callable's finally block releases it, or cancel releases it if the task never began. The
    // state compare-and-set decides which. The callable also refuses to run for a round that is no
    // longer active.
    private fun <T> submitAttemptTask(
        service: ExecutorService,
        round: DiscoveryRound,
        action: () -> T,
    ): Future<T> {
        // 0 = queued, 1 = running, 2 = done or cancelled before running.
        val state = AtomicInteger(0)
        round.attemptCount.incrementAndGet()
        fun release() {
            round.attemptCount.decrementAndGet()
            round.cancellation.release()
            cleanupRound(round)
        }
        val callable = Callable<T> {
            // Lost the race to a cancel that already released the slot.
            if (!state.compareAndSet(0, 1)) {
                throw CancellationException("Physical discovery task cancelled")
            }
            try {
                if (!isActive(round)) {
                    throw CancellationException("Discovery no longer active before physical work")
                }
                action()
            } finally {
                state.set(2)
                release()
            }
        }
        val task = object : FutureTask<T>(callable) {
            override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
                val cancelled = super.cancel(mayInterruptIfRunning)
                // A task cancelled before it started never reaches its own release.
                if (cancelled && state.compareAndSet(0, 2)) {
                    release()
                }
                return cancelled
            }
        }
        try {
            service.execute(task)
            return task
        } catch (e: RejectedExecutionException) {
            // A rejected task is cancelled, which releases its count before the rejection
            // propagates to the caller.
            task.cancel(false)
            throw e
        }
    }

    // Runs on the discovery executor. Setup under lock rechecks network, foreground and readiness.
    // It then sets an 8-second deadline with a timer and marks the round started. Bootstrap
    // endpoints are tried next, then recovery endpoints, and the outcome is summarised. The
    // finally block updates backoff, publishes or logs failure, closes the round, reports, and
    // hands off any deferred foreground network.
    private fun runRound(round: DiscoveryRound, trigger: String) {
        var deadline = 0L
        val timeout: Future<*>
        synchronized(lock) {
            val readiness = currentReadiness()
            if (round.cancelled) return
            if (currentNetwork() != round.network || readiness.network != round.network) {
                cancelRound(round, "network_changed")
                return
            }
            if (!isForeground()) {
                cancelRound(round, "background")
                return
            }
            val ready = round.readinessWait.evaluate(readiness, clock.monotonicMillis)
            // Not ready yet: the round goes back to pending without closing, and evaluateReadiness
            // either re-polls it or closes it as not ready.
            if (ready == null || ready == "network_not_ready") {
                if (running === round) running = null
                pending = round
                evaluateReadiness(round)
                return
            }
            // For example, starting at monotonic 50_000 gives a deadline of 58_000. Local DNS,
            // HTTP and the final timeout check all use this value.
            deadline = clock.monotonicMillis + 8_000L
            round.deadlineMs = deadline
            timeout = try {
                executors.timer.schedule(
                    Runnable { synchronized(lock) { enforceDeadline(round) } },
                    8_000L,
                    TimeUnit.MILLISECONDS,
                )
            } catch (e: RejectedExecutionException) {
                // Without the deadline timer the round does not start. It is closed as
                // queue_rejected instead.
                markReadyEnd(round, "queue_rejected", readiness)
                round.cancelled = true
                if (running === round) running = null
                lock.notifyAll()
                return
            }
            markReadyEnd(round, ready, readiness)
            round.started = true
        }
        // Captured again after readiness, so the start context reflects the moment the HTTP work
        // begins and includes the readiness details.
        round.startContext = diagnosticContextSnapshot() + round.readyDetails
        val network = round.network
        logEvent("start", trigger, network, cached(repository.snapshot()), round)
        var httpStarted = false
        var httpStartMs = 0L
        var backoffState: BackoffState? = null
        val attempts = ArrayList<String>()
        val traces = ArrayList<DiscoveryTrace>()
        var published: DiscoverySnapshot? = null
        var failureMessage: String? = null
        var errorCode: String? = null
        var remoteGeneration = "0"
        var costMs = 0L
        var usedRecovery = false

        // Records a rejected attempt and returns the given result. STOP fails the round from
        // ACTIVE or COMMITTING. RETRY fails it only when this was the last candidate and the round
        // is still active. A trace already finished as a verified success only gains an end
        // context. Persist and internal errors end as local_error, and others end as fail.
        fun rejectAttempt(
            last: Boolean,
            trace: DiscoveryTrace,
            endpoint: BootstrapEndpoint,
            attemptStart: Long,
            error: Exception,
            code: String,
            result: AttemptResult,
            generation: String = "0",
        ): AttemptResult {
            if (result == AttemptResult.STOP) {
                round.phase.compareAndSet(Phase.ACTIVE, Phase.FAILED)
                round.phase.compareAndSet(Phase.COMMITTING, Phase.FAILED)
            } else if (last && isActive(round)) {
                round.phase.compareAndSet(Phase.ACTIVE, Phase.FAILED)
            }
            failureMessage = error.message
            errorCode = code
            remoteGeneration = generation
            trace.recordError(error)
            if (code == "parse_error") {
                trace.stage = "parse"
            }
            if (code == "persist_error") {
                trace.stage = "persist"
            }
            if (trace.verified) {
                trace.endContext = diagnosticContextSnapshot()
            } else if (code != "persist_error" && code != "internal") {
                finishAttempt(
                    round, trigger, trace, "fail",
                    if (code != "parse_error") "verify_fail" else "parse_error",
                )
            } else {
                finishAttempt(round, trigger, trace, "local_error", code)
            }
            // Attempt summary in the form host:address:code:elapsedMs, joined with semicolons in
            // the report.
            attempts.add("${endpoint.host}:${trace.address}:$code:${clock.monotonicMillis - attemptStart}")
            DnsLogger.error("Discovery result rejected via ${endpoint.host}: $code", error)
            return result
        }

        // One attempt against one endpoint. Recovery endpoints pass in the trace created before
        // their DNS lookup, and bootstrap endpoints get a new one. RETRY moves to the next
        // endpoint, while SUCCEEDED and STOP end the search.
        fun tryEndpoint(
            nonce: String,
            body: ByteArray,
            endpoint: BootstrapEndpoint,
            addresses: List<InetAddress>,
            existingTrace: DiscoveryTrace?,
            last: Boolean,
        ): AttemptResult {
            if (!isActive(round)) {
                if (existingTrace != null) {
                    existingTrace.cancelReason = terminalFor(round, network) ?: "round_deadline"
                    finishAttempt(round, trigger, existingTrace, "cancelled")
                }
                return AttemptResult.STOP
            }
            val trace = existingTrace
                ?: DiscoveryTrace("${endpoint.host}:${endpoint.port}", "bootstrap", clock).also { traces.add(it) }
            trace.roundId = round.roundId.toString()
            trace.trigger = trigger
            trace.stage = "http"
            DnsLogger.debug(
                "discovery attempt round_id=${round.roundId} trigger=$trigger site=${trace.site} " +
                    "path=${trace.path} stage=http epoch=${network.epoch}"
            )
            val attemptStart = clock.monotonicMillis
            // The address order is shuffled for each attempt, so repeated rounds spread across an
            // endpoint's addresses.
            val ordered = addresses.shuffled(selectionRandom)
            if (DnsLogger.isDebug()()) {
                DnsLogger.debug(
                    "Discovery IP order host=${endpoint.host} port=${endpoint.port} nonce=$nonce " +
                        "before=${addresses.map { it.hostAddress }} after=${ordered.map { it.hostAddress }}"
                )
            }
            val response: ByteArray = try {
                awaitTransport(round) {
                    // Inside the HTTP task, under lock: a round cancelled while the task was
                    // queued stops here. The first task to start records the backoff attempt, once
                    // per round.
                    synchronized(lock) {
                        if (!isActive(round)) {
                            throw CancellationException("Discovery no longer active")
                        }
                        if (!httpStarted) {
                            httpStarted = true
                            httpStartMs = clock.monotonicMillis
                            backoffState = beginBackoffAttempt(network)
                        }
                    }
                    transport.fetch(endpoint, ordered, body, network, deadline, round.cancellation, trace)
                }
            } catch (e: RejectedExecutionException) {
                synchronized(lock) {
                    round.skipped = true
                }
                logEvent("skip", trigger, network, "cleanup_pending", round)
                finishAttempt(round, trigger, trace, "local_error", "cleanup_pending")
                return AttemptResult.STOP
            } catch (e: CancellationException) {
                // Completes any cancellation that was only recorded as a phase before the trace
                // takes its reason.
                applyCancellation(round)
                trace.cancelReason = terminalFor(round, network) ?: "cancelled"
                finishAttempt(round, trigger, trace, "cancelled")
                return AttemptResult.STOP
            } catch (e: InterruptedException) {
                trace.cancelReason = terminalFor(round, network) ?: "interrupted"
                finishAttempt(round, trigger, trace, "cancelled")
                return AttemptResult.STOP
            } catch (e: IOException) {
                val active = isActive(round)
                if (last && active) {
                    round.phase.compareAndSet(Phase.ACTIVE, Phase.FAILED)
                }
                val kind = classifyIoFailure(e)
                trace.recordError(e)
                if (round.phase.get() != Phase.FAILED) {
                    trace.cancelReason = terminalFor(round, network)
                        ?: trace.cancelReason
                        ?: if ((e.message ?: "").contains("deadline", ignoreCase = true) &&
                            clock.monotonicMillis >= deadline
                        ) {
                            "round_deadline"
                        } else {
                            null
                        }
                }
                if (trace.cancelReason != null) {
                    finishAttempt(round, trigger, trace, "cancelled")
                } else {
                    finishAttempt(
                        round, trigger, trace, "fail",
                        when {
                            // For example, the kind "http_error_503" reports http_error, while
                            // too_large and bad_json report parse_error.
                            kind == "timeout" -> "timeout"
                            kind.startsWith("http_error_") -> "http_error"
                            kind != "too_large" && kind != "bad_json" -> "net_error"
                            else -> "parse_error"
                        },
                    )
                }
                attempts.add("${endpoint.host}:${trace.address}:$kind:${clock.monotonicMillis - attemptStart}")
                // Sets a code only if none exists, so an earlier verification or parse code
                // survives later transport errors.
                if (errorCode == null) {
                    failureMessage = e.message
                    errorCode = "transport"
                }
                DnsLogger.warn("Discovery attempt via ${endpoint.host} failed: ${e.message}")
                return AttemptResult.RETRY
            } catch (e: Exception) {
                return rejectAttempt(last, trace, endpoint, attemptStart, e, "internal", AttemptResult.STOP)
            }
            // Checked again after the response, since the round may have ended while the fetch
            // ran.
            if (!isActive(round)) {
                trace.cancelReason = terminalFor(round, network) ?: "cancelled"
                finishAttempt(round, trigger, trace, "cancelled")
                return AttemptResult.STOP
            }
            try {
                trace.stage = "verify"
                // beginCommit is the gate checked against the round's phase. When the repository
                // invokes the trailing callback, the trace is marked verified and reported as a
                // success, and its stage becomes persist.
                published = repository.verifyAndCommit(
                    response,
                    nonce,
                    clock.wallMillis,
                    network.key,
                    { beginCommit(round) },
                ) {
                    trace.verified = true
                    finishAttempt(round, trigger, trace, "success")
                    trace.stage = "persist"
                }
                attempts.add("${endpoint.host}:${trace.address}:ok:${clock.monotonicMillis - attemptStart}")
                // Success clears any error left by earlier endpoints, so the finally block sees a
                // clean outcome.
                failureMessage = null
                errorCode = null
                remoteGeneration = "0"
                return AttemptResult.SUCCEEDED
            } catch (e: CancellationException) {
                applyCancellation(round)
                trace.cancelReason = terminalFor(round, network) ?: "cancelled"
                finishAttempt(round, trigger, trace, "cancelled")
                return AttemptResult.STOP
            } catch (e: DiscoveryParseException) {
                return rejectAttempt(last, trace, endpoint, attemptStart, e, "parse_error", AttemptResult.RETRY)
            } catch (e: DiscoveryVerificationException) {
                // The verification code's name becomes the error code, and the remote generation,
                // when present, goes to the report.
                return rejectAttempt(
                    last, trace, endpoint, attemptStart, e, e.code.name, AttemptResult.RETRY,
                    e.remoteGeneration ?: "0",
                )
            } catch (e: IOException) {
                // An IOException here comes from verify or commit, not the fetch. It is treated as
                // a local persist error and stops the round.
                return rejectAttempt(last, trace, endpoint, attemptStart, e, "persist_error", AttemptResult.STOP)
            } catch (e: Exception) {
                return rejectAttempt(last, trace, endpoint, attemptStart, e, "internal", AttemptResult.STOP)
            }
        }

        try {
            val nonce = DiscoveryRequestEncoder.newNonce()
            val body = DiscoveryRequestEncoder.encode(bootstrap, nonce)
            var result = AttemptResult.RETRY
            // Host and port pairs listed in the current snapshot. Bootstrap endpoints among them
            // are tried first. For example, with bootstraps A, B and C and a snapshot listing B,
            // the order is B, then A and C shuffled.
            val known = (repository.snapshot()?.endpoints ?: emptyList())
                .mapTo(HashSet()) { it.host to it.port }
            val (preferred, others) = repository.bootstrapEndpoints()
                .partition { (it.host to it.port) in known }
            val candidates = preferred.shuffled(selectionRandom) + others.shuffled(selectionRandom)
            // Recovery endpoints come from the current snapshot when one exists, otherwise from
            // the environment config.
            val recovery = repository.snapshot()?.recoveryEndpoints ?: bootstrap.recoveryEndpoints
            for ((index, endpoint) in candidates.withIndex()) {
                result = tryEndpoint(
                    nonce, body, endpoint, endpoint.addresses, null,
                    index == candidates.lastIndex && recovery.isEmpty(),
                )
                if (result != AttemptResult.RETRY) break
            }
            // Recovery is tried only if every bootstrap attempt asked to retry and the round is
            // still active.
            if (result == AttemptResult.RETRY && isActive(round)) {
                val shuffled = recovery.shuffled(selectionRandom)
                for ((index, endpoint) in shuffled.withIndex()) {
                    if (!isActive(round)) break
                    val trace = DiscoveryTrace("${endpoint.host}:${endpoint.port}", "recovery", clock)
                    trace.roundId = round.roundId.toString()
                    trace.trigger = trigger
                    traces.add(trace)
                    usedRecovery = true
                    // A recovery endpoint with no listed addresses is resolved through the system
                    // resolver within the round deadline.
                    val addresses = if (endpoint.addresses.isEmpty()) {
                        trace.stage = "system_dns"
                        DnsLogger.debug(
                            "discovery attempt round_id=${round.roundId} trigger=$trigger " +
                                "site=${trace.site} path=recovery stage=system_dns"
                        )
                        resolveLocally(endpoint.host, network, deadline, round, trace)
                    } else {
                        endpoint.addresses
                    }
                    if (addresses.isNotEmpty()) {
                        if (tryEndpoint(nonce, body, endpoint, addresses, trace, index == shuffled.lastIndex) !=
                            AttemptResult.RETRY
                        ) {
                            break
                        }
                        continue
                    }
                    // An unresolved host fails the round only when it is the last recovery
                    // endpoint and nothing cancelled the attempt.
                    val active = isActive(round)
                    if (index == shuffled.lastIndex && active && trace.cancelReason == null) {
                        round.phase.compareAndSet(Phase.ACTIVE, Phase.FAILED)
                    }
                    if (round.phase.get() != Phase.FAILED) {
                        trace.cancelReason = terminalFor(round, network)
                            ?: trace.cancelReason
                            ?: if (clock.monotonicMillis >= deadline) "round_deadline" else null
                    }
                    finishAttempt(
                        round, trigger, trace,
                        if (trace.cancelReason == null) "fail" else "cancelled",
                        if (trace.cancelReason == null) "dns_error" else null,
                    )
                    // Unresolved attempts are summarised with "-" for the address and the trace's
                    // own cost.
                    attempts.add("${endpoint.host}:-:unresolved:${trace.costMs}")
                }
            }
            // Persist and internal codes are kept. Otherwise a missing result becomes timeout
            // after cancellation or deadline, unless the round already failed. Without an earlier
            // code it becomes transport, with a message only if HTTP began.
            if (published == null && errorCode != "persist_error" && errorCode != "internal") {
                if (round.phase.get() != Phase.FAILED &&
                    (round.cancellation.isCancelled || clock.monotonicMillis >= deadline)
                ) {
                    failureMessage = "discovery round deadline or cancellation"
                    errorCode = "timeout"
                } else if (errorCode == null) {
                    failureMessage = if (httpStarted) "all discovery paths failed" else null
                    errorCode = "transport"
                }
            }
        } catch (e: Exception) {
            round.phase.compareAndSet(Phase.ACTIVE, Phase.FAILED)
            failureMessage = e.message
            errorCode = "internal"
            DnsLogger.error("Discovery round failed", e)
        } finally {
            // The deadline timer is no longer needed and is cancelled without interrupting
            // anything.
            timeout.cancel(false)
            val shouldReport: Boolean
            synchronized(lock) {
                // A late network change or background may cancel the round here. cancelRound has
                // then already logged it and closed it, so nothing more is reported.
                refreshRoundState(round)
                if (!round.cancelled) {
                    // A round that hit its deadline reports timeout, whatever code the attempts
                    // left.
                    if (round.phase.get() == Phase.TIMED_OUT) {
                        errorCode = "timeout"
                    }
                    round.phase.compareAndSet(Phase.ACTIVE, Phase.FAILED)
                    val snapshot = published
                    if (snapshot != null) {
                        // Only a published snapshot resets backoff, and only when this round
                        // actually started HTTP work.
                        backoffState?.let { resetBackoff(it) }
                        DnsLogger.debug(
                            "discovery activated ($trigger) generation=" +
                                "${Uint64Codec.toUnsignedString(snapshot.generation)} " +
                                "nodes=[${snapshot.nodes.joinToString("; ") { it.toString() }}] " +
                                "managed=${snapshot.management.managed} " +
                                "refreshAfter=${snapshot.refreshAfter} expiresAt=${snapshot.expiresAt}"
                        )
                        callback?.let { listener ->
                            try {
                                // Delivered on the callbacks executor, so the listener never runs
                                // under lock.
                                executors.callbacks.execute { listener(snapshot) }
                            } catch (e: RejectedExecutionException) {
                                // Dropped when the callback executor is shut down.
                            }
                        }
                    } else if (!round.skipped) {
                        backoffState?.let { state ->
                            if (backoffStore.load(roundKey)?.attemptId == state.attemptId) {
                                backoffStore.storeFailure(backoff.onFailure(state))
                            }
                        }
                        if (httpStarted) {
                            DnsLogger.warn(
                                "Discovery round ($trigger) failed: ${failureMessage ?: errorCode ?: "unknown"}"
                            )
                        }
                    }
                    // Rounds that never began HTTP, or were skipped because a pool refused them,
                    // are not reported.
                    shouldReport = httpStarted && !round.skipped
                    if (httpStarted) {
                        costMs = clock.monotonicMillis - httpStartMs
                    }
                    DnsLogger.debug(
                        "discovery end round_id=${round.roundId} trigger=$trigger result=" +
                            "${if (snapshot != null) "success" else if (round.skipped) "skipped" else "fail"} " +
                            "code=${errorCode ?: "-"} cost=${costMs}ms"
                    )
                    // Closes the round. cancelled lets selectForQuery waiters leave their loop,
                    // and FINISHED stops any later phase transition.
                    round.cancelled = true
                    round.phase.set(Phase.FINISHED)
                    if (running === round) running = null
                    lock.notifyAll()
                } else {
                    shouldReport = false
                }
            }
            if (shouldReport) {
                runCatching {
                    report(
                        trigger,
                        if (usedRecovery) "recovery" else "bootstrap",
                        published != null,
                        errorCode,
                        attempts,
                        remoteGeneration,
                        clock.monotonicMillis - httpStartMs,
                        round,
                        traces,
                    )
                }
            }
            // Outside lock: a foreground return that arrived while this round was timing out now
            // gets its own check.
            round.handoffNetwork?.let { requestDiscovery(it, "foreground") }
        }
    }

    // Classifies a transport error from its type and message. Timeout types, or messages
    // mentioning deadline or timeout, give "timeout". Otherwise "Discovery HTTP 503" gives
    // http_error_503, "too large" gives too_large, and content-type or empty-body messages give
    // bad_json. Anything else, including a null message, gives net_error.
    private fun classifyIoFailure(error: IOException): String {
        val message = error.message ?: ""
        var kind = "timeout"
        if (error !is SocketTimeoutException && error !is InterruptedIOException &&
            !message.contains("deadline", ignoreCase = true) &&
            !message.contains("timeout", ignoreCase = true)
        ) {
            kind = if (message.startsWith("Discovery HTTP ")) {
                "http_error_" + message.removePrefix("Discovery HTTP ").trim()
            } else if (message.contains("too large", ignoreCase = true)) {
                "too_large"
            } else if (!message.contains("content type", ignoreCase = true) &&
                !message.contains("Empty discovery body")
            ) {
                "net_error"
            } else {
                "bad_json"
            }
        }
        return kind
    }

    // Public entry point for maintenance and handoff. It skips when in the background, when the
    // network is no longer current, or when the snapshot is still fresh; otherwise it submits with
    // backoff applied.
    fun requestDiscovery(network: NetworkSnapshot, trigger: String = "maintenance") {
        if (skipIfBackground(trigger, network)) return
        if (currentNetwork() != network) {
            logEvent("skip", trigger, network, "obsolete")
            return
        }
        if (isRefreshDue(repository.snapshot(), clock.wallMillis)) {
            submitDiscovery(network, trigger)
        } else {
            logEvent("skip", trigger, network, "fresh")
        }
    }

    // Cancels both the pending and the running round as background. A committing round is left to
    // finish.
    fun onBackground(): Unit? = synchronized(lock) {
        lastReadyNetwork = null
        pending?.let { cancelRound(it, "background") }
        running?.let { cancelRound(it, "background") }
    }

    // Network events require readiness before running.
    fun onNetworkChanged(network: NetworkSnapshot, trigger: String) {
        checkNetwork(network, true, trigger)
    }

    // Responses clear a node's health record. Transport failures start a cooldown using the
    // current policy and are reported. Other outcomes change nothing.
    fun onNodeOutcome(nodeId: String, network: NetworkSnapshot, outcome: QueryOutcome) {
        when (outcome) {
            QueryOutcome.RESPONDED -> health.recordSuccess(nodeId, network.key)
            QueryOutcome.TRANSPORT_FAILURE -> {
                health.recordFailure(nodeId, network.key, clock.monotonicMillis, currentPolicy().nodeCooldownMs)
                DnsMonitor.reportNodeFailure(nodeId)
            }
            else -> Unit
        }
    }

    // A readiness change for the current network merges into the pending round and re-evaluates
    // it. With no pending round, a ready state on a network whose last wait ended not ready starts
    // a new request.
    fun onReadinessChanged(state: NetworkReadiness, trigger: String) {
        val shouldRequest: Boolean
        synchronized(lock) {
            val network = currentNetwork()
            if (state.network != network) return
            cancelStalePending(network)
            if (skipIfBackground(trigger, network)) return
            val round = pending
            shouldRequest = if (round != null) {
                // A trigger already merged is not logged again.
                if (round.sources.add(trigger)) {
                    logEvent("merged", trigger, network, "readiness", round)
                }
                if (round.scheduled) evaluateReadiness(round)
                false
            } else if (lastReadyNetwork == network && state.isReady) {
                lastReadyNetwork = null
                true
            } else {
                false
            }
        }
        if (shouldRequest) {
            requestDiscovery(state.network, trigger)
        }
    }

    // Deferred while in the background. It is skipped when a snapshot exists and is not due, even
    // on a different network. Otherwise it runs checkNetwork without requiring readiness and
    // without backoff.
    fun onStartupCheck(network: NetworkSnapshot) {
        synchronized(lock) {
            if (!isForeground()) {
                startupPending = true
                logEvent("skip", "startup", network, "background")
                return
            }
        }
        val snapshot = repository.snapshot()
        if (snapshot != null && !isRefreshDue(snapshot, clock.wallMillis)) {
            DnsLogger.debug(
                "discovery restored (startup) generation=${Uint64Codec.toUnsignedString(snapshot.generation)} " +
                    "refreshAfter=${snapshot.refreshAfter} expiresAt=${snapshot.expiresAt}" +
                    "; reusable across networks until refresh is due"
            )
            logEvent("skip", "startup", network, "fresh")
            return
        }
        checkNetwork(network, false, "startup")
    }

    // Moves a running round past its deadline to TIMED_OUT. A committing round is left to finish.
    fun expireRunningRound(): Unit? = synchronized(lock) {
        running?.takeIf { round ->
            !round.isCommitting && round.deadlineMs?.let { clock.monotonicMillis >= it } == true
        }?.let { enforceDeadline(it) }
    }

    // Starts a round only when a snapshot exists but fails the time check. With no snapshot at
    // all, nothing is submitted.
    fun onBusinessCheckIn(network: NetworkSnapshot) {
        if (skipIfBackground("business", network)) return
        if (network.isAvailable && currentNetwork() == network) {
            val snapshot = repository.snapshot() ?: return
            if (snapshot.isTimeValid(clock.wallMillis)) return
            submitDiscovery(network, "business")
        }
    }

    fun onRediscovery(network: NetworkSnapshot, notificationId: Long) {
        if (skipIfBackground("rediscovery", network)) return
        synchronized(lock) {
            // Each notification ID triggers at most once. The set keeps the most recent 1024 IDs.
            if (!rediscoveryIds.add(notificationId)) return
            while (rediscoveryIds.size > 1024) {
                rediscoveryIds.remove(rediscoveryIds.first())
            }
        }
        submitDiscovery(network, "rediscovery")
    }

    // Returns the plan for the query. If the snapshot fails the time check, a business check-in is
    // triggered but the current plan is returned without waiting. With no plan, a business round
    // is submitted and the caller blocks until it closes or deadlineMs passes. If the network is
    // unchanged, selection then runs again.
    fun selectForQuery(network: NetworkSnapshot, deadlineMs: Long): NodePlan? {
        val plan = select(network)
        val snapshot = repository.snapshot()
        if (snapshot != null && !snapshot.isTimeValid(clock.wallMillis)) {
            onBusinessCheckIn(network)
            return plan
        }
        if (plan != null) return plan
        if (network.isAvailable && currentNetwork() == network && !Thread.currentThread().isInterrupted) {
            val round = submitDiscovery(network, "business") ?: return null
            synchronized(lock) {
                while (!round.cancelled) {
                    val remaining = deadlineMs - clock.monotonicMillis
                    if (remaining <= 0L || Thread.currentThread().isInterrupted) return null
                    try {
                        // Waits in steps of at most 100 ms; wait releases lock, so the round can
                        // progress. For example, 350 ms remaining waits 100 ms, then checks again.
                        lock.wait(minOf(remaining, 100L))
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag before giving up with no plan.
                        Thread.currentThread().interrupt()
                        return null
                    }
                }
            }
            return if (currentNetwork() == network) select(network) else null
        }
        return null
    }

    // ACTIVE until one transition wins. COMMITTING shields the round from cancellation.
    // BACKGROUND, NETWORK_CHANGED and TIMED_OUT record why it was stopped, FAILED records failed
    // attempts, and runRound sets FINISHED when it closes the round.
    private enum class Phase {
        ACTIVE,
        COMMITTING,
        FAILED,
        BACKGROUND,
        NETWORK_CHANGED,
        TIMED_OUT,
        FINISHED,
    }

    // Outcome of one endpoint attempt: RETRY tries the next endpoint, while SUCCEEDED and STOP end
    // the search.
    private enum class AttemptResult {
        RETRY,
        SUCCEEDED,
        STOP,
    }

    // State of one round, shared between the threads of the manager, its timers, the discovery
    // executor and its HTTP and DNS tasks. Fields other than the volatile and atomic ones are read
    // and written under lock or on the round's own thread.
    private class DiscoveryRound(
        val network: NetworkSnapshot,
        val trigger: String,
        val roundId: Long,
        val cancellation: CancellationScope,
        val triggerDetail: String = when (trigger) {
            "startup" -> "startup_check"
            "rediscovery" -> "node_failure"
            "business" -> "business_query"
            "maintenance" -> "periodic_check"
            "foreground" -> "foreground_check"
            else -> "system_network_event"
        },
    ) {
        // The opening trigger plus every trigger merged in later. The report lists the merged
        // ones.
        val sources: LinkedHashSet<String> = linkedSetOf(trigger)

        @Volatile
        var failureReason: String? = null
        var startContext: Map<String, Any?> = emptyMap()
        lateinit var readinessWait: ReadinessWait
        var readyDetails: Map<String, Any?> = emptyMap()
        // Set once the round is ready for evaluateReadiness. Until then, merges do not evaluate
        // it.
        var scheduled = false
        var readyLogged = false
        var future: Future<*>? = null

        // Set whenever the round closes, whether cancelled, rejected, not ready or finished.
        // Waiters and most checks key on it.
        @Volatile
        var cancelled = false

        @Volatile
        var started = false
        // Null until runRound sets it. Deadline checks treat null as no deadline yet.
        var deadlineMs: Long? = null
        // Set when the HTTP pool refuses a task. The round then stores no backoff failure and
        // sends no report.
        var skipped = false
        var handoffNetwork: NetworkSnapshot? = null
        val phase = AtomicReference(Phase.ACTIVE)
        // Physical tasks submitted and not yet released. cleanupRound waits for zero.
        val attemptCount = AtomicInteger()
        // Ensures the cleanup_end line is logged once per round.
        val cleanupClaimed = AtomicBoolean()

        val isCommitting: Boolean
            get() = phase.get() == Phase.COMMITTING
    }
}
