/*
 * Schedules latency probes for DNS answer records on the current network. onRecords keeps only
 * usable records and the addresses the network allows, and requires all of them to share one
 * hostname and one policy fingerprint. It then skips the batch if the same version set is already
 * being probed or was probed within the last minute, and otherwise spends a token and submits a
 * ProbeJob that has a 4-second deadline and a cancel timer. runProbe records a cooldown, probes up
 * to 16 distinct addresses, publishes each sample, and calls onComplete once every address of a
 * round has a sample. The lock guards active, cooldowns, tokens and lastRefill, and probing itself
 * runs without holding it.
 */
package app.dns.probe;

import app.discovery.query.ActionQueue;
import app.discovery.query.AnswerKey;
import app.discovery.query.AnswerRecord;
import app.discovery.query.NetworkSnapshot;
import app.discovery.query.ProbeKey;
import app.discovery.query.ProbeSample;
import net.zalrorix.resolver.spi.NetworkResolver;
import app.network.monitor.Clock2;
import app.network.monitor.DnsLogger;
import dns.monitor.report.DnsMonitor;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class IpProbeScheduler {
    /**
     * Receives every sample through setServerConfig as soon as it is taken, even if its round
     * never completes.
     */
    private final NetworkResolver answers;
    private final LatencyProbe probe;
    private final Clock2 clock;
    private final ExecutorPools executors;
    /**
     * Extra acceptance test that isUsable applies only after the network, address and TTL checks
     * have passed.
     */
    private final Function2<AnswerRecord, NetworkSnapshot, Boolean> isCurrent;
    /**
     * Called with one round's records, the network and that round's samples once the sampled
     * addresses equal all of the round's addresses.
     */
    private final Function3<List<AnswerRecord>, NetworkSnapshot, List<ProbeSample>, Unit> onComplete;

    private final Object lock = new Object();
    /**
     * Holds at most one job per ProbeKey. The task's done() removes an entry only while it still
     * maps to that same job.
     */
    private final HashMap<ProbeKey, ProbeJob> active = new HashMap<>();
    /**
     * Insertion order lets trimCooldowns evict the oldest entry first. runProbe removes a key
     * before putting it back so that a refreshed key moves to the end.
     */
    private final LinkedHashMap<ProbeKey, Cooldown> cooldowns = new LinkedHashMap<>();
    /**
     * Token bucket capped at 12 that refills at 24 tokens per minute, one every 2.5 seconds. Each
     * job that is scheduled costs one token.
     */
    private double tokens = 12.0;
    private long lastRefill;

    public IpProbeScheduler(
            NetworkResolver answers,
            LatencyProbe probe,
            Clock2 clock,
            ExecutorPools executors,
            Function2<? super AnswerRecord, ? super NetworkSnapshot, Boolean> isCurrent,
            Function3<? super List<AnswerRecord>, ? super NetworkSnapshot, ? super List<ProbeSample>, Unit> onComplete) {
        Intrinsics.checkParameterIsNotNull(answers, "answers");
        Intrinsics.checkParameterIsNotNull(probe, "probe");
        Intrinsics.checkParameterIsNotNull(clock, "clock");
        Intrinsics.checkParameterIsNotNull(executors, "executors");
        Intrinsics.checkParameterIsNotNull(isCurrent, "isCurrent");
        Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");

        this.answers = answers;
        this.probe = probe;
        this.clock = clock;
        this.executors = executors;
        this.isCurrent = (Function2) isCurrent;
        this.onComplete = (Function3) onComplete;
        // Starting the refill clock at construction means the first refill counts elapsed time
        // from here, on top of the initial 12 tokens.
        lastRefill = clock.getMonotonicMillis();
    }

    /**
     * Lets the anonymous FutureTask in onRecords reach the active map from its done() callback.
     */
    public static final /* synthetic */ HashMap access$getActive$p(IpProbeScheduler scheduler) {
        return scheduler.active;
    }

    public static final /* synthetic */ Object access$getLock$p(IpProbeScheduler scheduler) {
        return scheduler.lock;
    }

    /**
     * Closes the job's state first so a probe already running sees isClosed, then interrupts the
     * task and removes it from the probe executor in case it has not started yet. Cancelling the
     * task triggers its done(), which drops the job from active and cancels the timer.
     */
    private final void cancelJob(ProbeJob job) {
        job.getState().close();
        job.getTask().cancel(true);
        executors.getProbe().remove(job.getTask());
    }

    /**
     * Runs on the probe executor without the lock, except for the short cooldown update. Every
     * exit leaves onComplete uncalled for any round that is not yet complete.
     */
    private final void runProbe(ProbeJob job) {
        if (job.getState().isClosed() || clock.getMonotonicMillis() >= job.getDeadline()) return;

        // Every record has to be usable right now. Otherwise no cooldown is recorded and nothing
        // is probed, so a later onRecords call can schedule the same versions again.
        boolean allCurrent = true;
        for (AnswerRecord record : (List<AnswerRecord>) job.getRecords()) {
            if (!isUsable(record, job.getKey().getNetwork(), clock.getMonotonicMillis())) {
                allCurrent = false;
                break;
            }
        }
        if (!allCurrent) return;

        // The cooldown is stored when probing starts, not when it finishes, so onRecords ignores
        // an identical version set for 60 seconds even if this probe later fails.
        synchronized (lock) {
            cooldowns.remove(job.getKey());
            cooldowns.put(
                    job.getKey(),
                    new Cooldown(
                            clock.getMonotonicMillis(),
                            CollectionsKt.toSet(CollectionsKt.map(
                                    job.getRecords(),
                                    new Function1<AnswerRecord, Pair<AnswerKey, Long>>() {
                                        public Pair<AnswerKey, Long> invoke(AnswerRecord record) {
                                            return TuplesKt.to(record.getKey(), record.getWriteSequence());
                                        }
                                    })))
            );
            trimCooldowns(cooldowns);
            Unit unit = Unit.INSTANCE;
        }

        // Flattens the records into (record, address) pairs, keeping record order and then address
        // order.
        ArrayList<Pair<AnswerRecord, InetAddress>> candidates = new ArrayList<>();
        for (Object element : job.getRecords()) {
            AnswerRecord record = (AnswerRecord) element;
            Iterable addresses = record.getAddresses();
            for (InetAddress address : (Iterable<InetAddress>) addresses) {
                candidates.add(TuplesKt.to(record, address));
            }
        }

        // Keeps the first pair for each address, so an address listed in two records is probed
        // once, under the first record.
        ArrayList<Pair<AnswerRecord, InetAddress>> unique = new ArrayList<>();
        HashSet<InetAddress> seen = new HashSet<>();
        Iterator<Pair<AnswerRecord, InetAddress>> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            Pair<AnswerRecord, InetAddress> next = iterator.next();
            if (seen.add(next.getSecond())) {
                unique.add(next);
            }
        }

        ArrayList<ProbeSample> samples = new ArrayList<>();
        try {
            // The probe may throw InterruptedException without declaring it.
            if (false) {
                throw (InterruptedException) null;
            }
            // At most the first 16 distinct addresses are probed. A round whose addresses fall
            // past this cap never reaches the completion check below.
            for (Pair pair : CollectionsKt.take(unique, 16)) {
                AnswerRecord record = (AnswerRecord) pair.getFirst();
                InetAddress address = (InetAddress) pair.getSecond();

                // Each probe gets min(500, remaining) milliseconds. With 1200 ms left the timeout
                // is 500, and with 300 ms left it is 300.
                long remainingMs = job.getDeadline() - clock.getMonotonicMillis();
                // This returns rather than skips, so one stale record, a closed state, an
                // interrupt or an expired deadline ends the whole job.
                if (remainingMs <= 0 ||
                        job.getState().isClosed() ||
                        Thread.currentThread().isInterrupted() ||
                        !isUsable(record, job.getKey().getNetwork(), clock.getMonotonicMillis())) {
                    return;
                }

                int timeoutMs = (int) Math.min(500L, remainingMs);

                Long rttMs = probe.probe(
                        address,
                        job.getKey().getPort(),
                        job.getKey().getNetwork(),
                        timeoutMs,
                        job.getState()
                );

                // Samples from a job that was closed during the probe are not reported to the
                // monitor.
                if (!job.getState().isClosed()) {
                    DnsMonitor.INSTANCE.reportProbe((Long) rttMs);
                }

                // The state is checked again because the probe may have used its whole timeout, or
                // the job may have been cancelled or its record gone stale in the meantime.
                if (job.getState().isClosed() ||
                        clock.getMonotonicMillis() >= job.getDeadline() ||
                        !isUsable(record, job.getKey().getNetwork(), clock.getMonotonicMillis())) {
                    return;
                }

                long completedAt = clock.getMonotonicMillis();
                ProbeSample sample = new ProbeSample(
                        job.getKey(),
                        address,
                        record.getRoundId(),
                        completedAt,
                        rttMs
                );
                answers.setServerConfig(sample);
                samples.add(sample);

                // A round is every record and every sample that carries the current record's
                // roundId.
                Iterable iterable = job.getRecords();
                ArrayList matchingRecords = new ArrayList();
                for (Object element : iterable) {
                    AnswerRecord it = (AnswerRecord) element;
                    if (it.getRoundId() == record.getRoundId()) {
                        matchingRecords.add(element);
                    }
                }

                Iterable sampleIterable = samples;
                ArrayList matchingSamples = new ArrayList();
                Iterator sampleIterator = sampleIterable.iterator();
                while (sampleIterator.hasNext()) {
                    Object element = sampleIterator.next();
                    ProbeSample it = (ProbeSample) element;
                    if (it.getRoundId() == record.getRoundId()) {
                        matchingSamples.add(element);
                    }
                }

                List questionRecords = matchingRecords;
                List probeSamples = matchingSamples;
                // Skipping here is enough, because the check at the top of the next iteration then
                // ends the loop.
                if (job.getState().isClosed() || clock.getMonotonicMillis() >= job.getDeadline()) {
                    continue;
                }

                Set<InetAddress> probedAddresses = CollectionsKt.toSet(
                        CollectionsKt.map(
                                probeSamples,
                                new Function1<ProbeSample, InetAddress>() {
                                    public InetAddress invoke(ProbeSample sample) {
                                        return sample.getAddress();
                                    }
                                }
                        )
                );

                Set<InetAddress> answerAddresses = CollectionsKt.toSet(
                        CollectionsKt.flatMap(
                                questionRecords,
                                new Function1<AnswerRecord, Iterable<InetAddress>>() {
                                    public Iterable<InetAddress> invoke(AnswerRecord record) {
                                        return record.getAddresses();
                                    }
                                }
                        )
                );

                // For a round whose records hold the addresses A and B, the sets differ after A is
                // sampled and become equal after B. Only then, and only if every record of the
                // round is still usable, does onComplete fire.
                if (Intrinsics.areEqual(probedAddresses, answerAddresses)) {
                    boolean allUsable = true;
                    for (AnswerRecord item : (Iterable<AnswerRecord>) questionRecords) {
                        if (!isUsable(item, job.getKey().getNetwork(), clock.getMonotonicMillis())) {
                            allUsable = false;
                            break;
                        }
                    }

                    if (allUsable) {
                        onComplete.invoke(questionRecords, job.getKey().getNetwork(), probeSamples);
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            DnsLogger.INSTANCE.warn("IP probe task failed", e);
            DnsMonitor.INSTANCE.reportSdkError("probe", e);
        }
    }

    /**
     * Entry point for the job's Callable, which runs the probe and returns Unit.
     */
    private static final Unit runProbeTask(IpProbeScheduler scheduler, ProbeJob job) {
        scheduler.runProbe(job);
        return Unit.INSTANCE;
    }

    /**
     * Entry point for the timer Runnable, which cancels a job once its 4-second deadline has
     * passed.
     */
    private static final void cancelJobTask(IpProbeScheduler scheduler, ProbeJob job) {
        scheduler.cancelJob(job);
    }

    /**
     * Removes the oldest inserted keys until no more than 1024 remain.
     */
    private final <K, V> void trimCooldowns(LinkedHashMap<K, V> map) {
        while (map.size() > 1024) {
            Set<K> keys = map.keySet();
            Intrinsics.checkExpressionValueIsNotNull(keys, "map.keys");
            map.remove(CollectionsKt.first(keys));
        }
    }

    /**
     * A record is usable only if it belongs to this network's key, has at least one address, its
     * age falls in [0, ttl), and isCurrent agrees. For a record obtained at 1000 ms with a TTL of
     * 30000 ms, checking at 31000 ms gives an age of 30000, which is not below the TTL, so the
     * result is false. isCurrent is not called when an earlier check fails.
     */
    private final boolean isUsable(AnswerRecord record, NetworkSnapshot network, long now) {
        if (Intrinsics.areEqual(record.getKey().getNetworkKey(), network.getKey())
                && !record.getAddresses().isEmpty()) {
            long ttlMillis = record.getTtlMillis();
            long ageMillis = now - record.getObtainedAtElapsedMillis();

            return 0L <= ageMillis && ageMillis < ttlMillis &&
                    ((Boolean) isCurrent.invoke(record, network)).booleanValue();
        }
        return false;
    }

    /**
     * Copies the jobs under the lock, then checks and cancels them outside it, so isCurrent and
     * cancelJob run without the lock held. It cancels only jobs that have a stale record.
     * Deadlines are left to the timer.
     */
    public final void cancelExpired() {
        List<ProbeJob> jobs;
        synchronized (lock) {
            Collection values = active.values();
            Intrinsics.checkExpressionValueIsNotNull(values, "active.values");
            jobs = CollectionsKt.toList(values);
        }

        Iterable jobIterable = jobs;
        ArrayList staleJobs = new ArrayList();

        Iterator jobIterator = jobIterable.iterator();
        while (jobIterator.hasNext()) {
            Object element = jobIterator.next();
            ProbeJob job = (ProbeJob) element;

            boolean anyStale = false;
            for (AnswerRecord record : (List<AnswerRecord>) job.getRecords()) {
                if (!isUsable(record, job.getKey().getNetwork(), clock.getMonotonicMillis())) {
                    anyStale = true;
                    break;
                }
            }

            if (anyStale) {
                staleJobs.add(element);
            }
        }

        Iterator cancelIterator = staleJobs.iterator();
        while (cancelIterator.hasNext()) {
            cancelJob((ProbeJob) cancelIterator.next());
        }
    }

    /**
     * Turns one batch of answer records into at most one probe job. The batch is dropped when
     * nothing is left after filtering, when it mixes hostnames or fingerprints, when it duplicates
     * the active job or a recent cooldown, or when no token is available.
     */
    public final void onRecords(List<AnswerRecord> records, NetworkSnapshot network) {
        Intrinsics.checkParameterIsNotNull(records, "records");
        Intrinsics.checkParameterIsNotNull(network, "network");

        if (!network.isConnected()) {
            return;
        }

        long now = clock.getMonotonicMillis();

        ArrayList usable = new ArrayList();
        for (AnswerRecord record : records) {
            if (isUsable(record, network, now)) {
                usable.add(record);
            }
        }

        // Each usable record is copied with its address list replaced by the addresses the network
        // allows. Records that end up with no addresses are dropped in the next step.
        ArrayList filtered = new ArrayList();
        for (AnswerRecord record : (ArrayList<AnswerRecord>) usable) {
            Iterable addresses = record.getAddresses();
            ArrayList allowedAddresses = new ArrayList();
            for (Object element : addresses) {
                if (network.allowsAddress((InetAddress) element)) {
                    allowedAddresses.add(element);
                }
            }

            // Copy the record with only its addresses replaced.
            filtered.add(
                    AnswerRecord.copy(
                            record,
                            null,
                            allowedAddresses,
                            0L,
                            0L,
                            0L,
                            0L,
                            null,
                            0L,
                            253,
                            null
                    )
            );
        }

        Iterable withAddressesIterable = filtered;
        ArrayList withAddresses = new ArrayList();
        Iterator recordIterator = withAddressesIterable.iterator();
        while (recordIterator.hasNext()) {
            Object element = recordIterator.next();
            AnswerRecord record = (AnswerRecord) element;
            if (!record.getAddresses().isEmpty()) {
                withAddresses.add(element);
            }
        }

        // The first remaining record sets the hostname and policy fingerprint that every other
        // record must match.
        AnswerRecord representative = (AnswerRecord) CollectionsKt.firstOrNull(withAddresses);
        if (representative == null) return;

        // One mismatching record drops the whole batch rather than only that record.
        boolean hasMixedRounds = false;
        for (AnswerRecord record : (ArrayList<AnswerRecord>) withAddresses) {
            if (!Intrinsics.areEqual(record.getKey().getHostname(), representative.getKey().getHostname())
                    || !Intrinsics.areEqual(record.getPolicyFingerprint(), representative.getPolicyFingerprint())) {
                hasMixedRounds = true;
                break;
            }
        }
        if (hasMixedRounds) return;

        synchronized (lock) {
            // The probe port is always 443.
            ProbeKey key = new ProbeKey(
                    representative.getKey().getHostname(),
                    network,
                    representative.getPolicyFingerprint(),
                    443
            );

            // The version set of (AnswerKey, writeSequence) pairs identifies this batch for both
            // the active-job check and the cooldown check.
            Set<Pair<AnswerKey, Long>> versions = CollectionsKt.toSet(
                    CollectionsKt.map(
                            withAddresses,
                            new Function1<AnswerRecord, Pair<AnswerKey, Long>>() {
                                public Pair<AnswerKey, Long> invoke(AnswerRecord record) {
                                    return TuplesKt.to(record.getKey(), record.getWriteSequence());
                                }
                            })
            );

            ProbeJob existing = active.get(key);
            if (existing != null) {
                Set<Pair<AnswerKey, Long>> existingVersions = CollectionsKt.toSet(
                        CollectionsKt.map(
                                existing.getRecords(),
                                new Function1<AnswerRecord, Pair<AnswerKey, Long>>() {
                                    public Pair<AnswerKey, Long> invoke(AnswerRecord record) {
                                        return TuplesKt.to(record.getKey(), record.getWriteSequence());
                                    }
                                }
                        )
                );

                // An identical version set leaves the running job alone. A different set cancels
                // it, and the new batch then goes through the cooldown and token checks.
                if (Intrinsics.areEqual(existingVersions, versions)) {
                    return;
                }

                cancelJob(existing);
                Unit unit = Unit.INSTANCE;
            }

            Cooldown cooldown = cooldowns.get(key);
            // With no cooldown the age is Long.MAX_VALUE, which makes inCooldown false.
            long cooldownAgeMillis = cooldown != null ? now - cooldown.getStarted() : Long.MAX_VALUE;

            // For a cooldown that started at 10000 ms, a check at 50000 ms gives an age of 40000.
            // That is under 60000, so an equal version set is skipped. A negative age or a
            // different set is not treated as a cooldown.
            boolean inCooldown =
                    cooldownAgeMillis >= 0 &&
                            cooldownAgeMillis < 60000L &&
                            Intrinsics.areEqual(cooldown != null ? cooldown.getVersions() : null, versions);

            if (inCooldown) {
                return;
            }

            // Refilling happens only here. For example, 0.2 tokens plus 5000 ms at 24 per 60000 ms
            // gives 2.2 tokens. lastRefill moves forward even when the batch is then dropped for
            // lack of a token.
            tokens = Math.min(12.0, tokens + (Math.max(0L, now - lastRefill) * 24.0 / 60000));
            lastRefill = now;

            // Without a whole token the batch is dropped, not queued.
            if (tokens < 1.0) {
                return;
            }

            // The 4000 ms deadline matches the delay of the cancel timer below.
            ProbeJob job = new ProbeJob(key, withAddresses, now + 4000);

            job.setTask(new FutureTask<Unit>(
                    new Callable<Unit>() {
                        public Unit call() {
                            return runProbeTask(IpProbeScheduler.this, job);
                        }
                    }
            ) {
                // Runs when the task finishes, fails or is cancelled. A replacement job may
                // already hold the key, so only the same job is removed. The timer is cancelled
                // because it is no longer needed.
                protected void done() {
                    synchronized (access$getLock$p(IpProbeScheduler.this)) {
                        if (access$getActive$p(IpProbeScheduler.this).get(key) == job) {
                            access$getActive$p(IpProbeScheduler.this).remove(key);
                        }

                        // The future is null when the timer rejected scheduling before setFuture
                        // ran.
                        Future<?> future = job.getFuture();
                        if (future != null) {
                            future.cancel(false);
                        }

                        Unit unit = Unit.INSTANCE;
                    }
                }
            });

            // The job is registered and the token spent before anything is submitted, so done()
            // can always find and remove the entry.
            active.put(key, job);
            tokens -= 1.0;

            try {
                // The timer future is set before the task is submitted, so done() can cancel it
                // even if the probe finishes at once.
                job.setFuture(
                        executors.getTimer().schedule(
                                new Runnable() {
                                    public void run() {
                                        cancelJobTask(IpProbeScheduler.this, job);
                                    }
                                },
                                4000L,
                                TimeUnit.MILLISECONDS
                        )
                );

                executors.getProbe().execute((Runnable) job.getTask());
            } catch (RejectedExecutionException e) {
                tokens = Math.min(12.0, tokens + 1.0);
                cancelJob(job);
            }

            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Value holder for when a version set was last probed. Equality and hash use both fields.
     */
    private static final class Cooldown {
        private final long started;
        private final Set<Pair<AnswerKey, Long>> versions;

        public Cooldown(long started, Set<Pair<AnswerKey, Long>> versions) {
            Intrinsics.checkParameterIsNotNull(versions, "versions");
            this.started = started;
            this.versions = versions;
        }

        public final long getStarted() {
            return started;
        }

        public final Set<Pair<AnswerKey, Long>> getVersions() {
            return versions;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Cooldown)) {
                return false;
            }
            Cooldown cooldown = (Cooldown) other;
            if (started != cooldown.started) {
                return false;
            }
            if (!Intrinsics.areEqual(versions, cooldown.versions)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(started) * 31 + versions.hashCode();
        }

        @Override
        public String toString() {
            return "Cooldown(started=" + started + ", versions=" + versions + ")";
        }
    }

    /**
     * A single probe attempt. Its ActionQueue is passed to the probe and checked for closure, and
     * cancelJob closes it. The deadline is absolute monotonic time.
     */
    private static final class ProbeJob {
        public FutureTask<Unit> task;
        private Future<?> future;
        private final ActionQueue state = new ActionQueue(null, null, 3, null);
        private final long deadline;
        private final ProbeKey key;
        private final List<AnswerRecord> records;

        public ProbeJob(ProbeKey key, List<AnswerRecord> records, long deadline) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(records, "records");
            this.key = key;
            this.records = records;
            this.deadline = deadline;
        }

        public final Future<?> getFuture() {
            return future;
        }

        public final ActionQueue getState() {
            return state;
        }

        public final long getDeadline() {
            return deadline;
        }

        public final ProbeKey getKey() {
            return key;
        }

        public final List<AnswerRecord> getRecords() {
            return records;
        }

        /**
         * Throws when called before setTask has run. onRecords sets the task before any code reads
         * it.
         */
        public final FutureTask<Unit> getTask() {
            FutureTask<Unit> futureTask = task;
            if (futureTask != null) {
                return futureTask;
            }
            Intrinsics.throwUninitializedPropertyAccessException("task");
            throw null;
        }

        public final void setFuture(Future<?> future) {
            this.future = future;
        }

        public final void setTask(FutureTask<Unit> futureTask) {
            Intrinsics.checkParameterIsNotNull(futureTask, "<set-?>");
            this.task = futureTask;
        }
    }
}
