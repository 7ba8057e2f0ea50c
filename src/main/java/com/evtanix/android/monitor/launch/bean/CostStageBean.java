/*
 * Mutable record of one named launch stage: start, end, cost, error text and type, and a finish
 * flag. androidx Keep keeps the class from being removed or renamed by code shrinking.
 */
package com.evtanix.android.monitor.launch.bean;

import androidx.annotation.Keep;

@Keep
public final class CostStageBean {

    private final String name;
    private long start;
    private long end;
    private long cost;
    private String error;
    private String errorType;
    private boolean isFinish;

    /**
     * The error fields start as empty strings rather than null, while the timestamps and cost
     * start at 0 and isFinish starts false.
     */
    public CostStageBean(String name) {
        this.name = name;
        errorType = "";
        error = "";
    }

    public final long getCost() {
        return this.cost;
    }

    public final long getEnd() {
        return this.end;
    }

    public final String getError() {
        return this.error;
    }

    public final String getErrorType() {
        return this.errorType;
    }

    public final String getName() {
        return this.name;
    }

    public final long getStart() {
        return this.start;
    }

    public final boolean isFinish() {
        return this.isFinish;
    }

    /**
     * Cost is stored as given and never derived from start and end, so a caller that sets only the
     * endpoints still reads 0 here.
     */
    public final void setCost(long cost) {
        this.cost = cost;
    }

    public final void setEnd(long end) {
        this.end = end;
    }

    public final void setError(String error) {
        this.error = error;
    }

    public final void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public final void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public final void setStart(long start) {
        this.start = start;
    }
}
