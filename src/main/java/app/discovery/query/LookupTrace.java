/*
 * Records the progress of one lookup so that other threads can read it while it runs. Callers set
 * flags, state, stage and timing through the setters and append entries to the shared log.
 */
package app.discovery.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mutable trace of a single lookup: started and finished flags, state, detail,
 * cache hit, elapsed time, stage and an event log.
 * <p>
 * The event log is a synchronized list and the scalar fields are volatile.
 */
public final class LookupTrace {
    /**
     * Wrapped by Collections.synchronizedList, so each single call is synchronized, but iterating
     * needs a lock on the list itself. getLog returns this live list, not a copy.
     */
    private final List<String> log;

    private volatile boolean started;

    /**
     * Defaults before any update: state "none", detail "", stage "not_run", both flags false and
     * elapsed time 0.
     */
    private volatile String state = "none";

    private volatile String detail = "";

    private volatile boolean cacheHit;

    private volatile boolean finished;

    private volatile long elapsedMillis;

    private volatile String stage = "not_run";

    public LookupTrace() {
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        this.log = log;
    }

    public final List<String> getLog() {
        return this.log;
    }

    public final boolean isStarted() {
        return this.started;
    }

    public final String getState() {
        return this.state;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final boolean isCacheHit() {
        return this.cacheHit;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final long getElapsedMillis() {
        return this.elapsedMillis;
    }

    public final String getStage() {
        return this.stage;
    }

    /**
     * Each field is volatile on its own, so a reader sees every single write but may see, for
     * example, finished set to true before a later setElapsedMillis has landed.
     */
    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void setState(String state) {
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.state = state;
    }

    public final void setDetail(String detail) {
        Intrinsics.checkNotNullParameter(detail, "<set-?>");
        this.detail = detail;
    }

    public final void setCacheHit(boolean cacheHit) {
        this.cacheHit = cacheHit;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public final void setStage(String stage) {
        Intrinsics.checkNotNullParameter(stage, "<set-?>");
        this.stage = stage;
    }
}
