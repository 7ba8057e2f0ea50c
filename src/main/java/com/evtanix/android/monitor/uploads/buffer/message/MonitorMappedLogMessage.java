/*
 * Log entry wrapping one AggregationParam: its content is the JSON from JsonUtils.toJson, and
 * parse rebuilds the entry from that JSON with JsonUtils.fromJson. applyLogger adds nothing, so no
 * user or network metadata is attached, unlike the file-based entry.
 */
package com.evtanix.android.monitor.uploads.buffer.message;

import androidx.annotation.Keep;

import log.appinfo.CacheCreatorProvider;
import log.cache.LogMessage;
import com.evtanix.android.monitor.aggregator.AggregationParam;
import monitor.util.JsonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class MonitorMappedLogMessage extends LogMessage {

    private AggregationParam message;

    @Override
    public String getLogMessageContent() {
        if (message != null) {
            return JsonUtils.toJson(message);
        }
        return null;
    }

    public final AggregationParam getMessage() {
        return message;
    }

    public final void setMessage(AggregationParam message) {
        this.message = message;
    }

    @Override
    public void applyLogger(CacheCreatorProvider config) {

    }


    public static final class MappedLogMessageFactory {
        private MappedLogMessageFactory() {

        }

        /**
         * create wraps the given param without copying it, so later changes to the param show up
         * in the content.
         */
        public final MonitorMappedLogMessage create(AggregationParam param) {
            MonitorMappedLogMessage MappedLogMessage = new MonitorMappedLogMessage();
            MappedLogMessage.setMessage(param);
            return MappedLogMessage;
        }

        public final MonitorMappedLogMessage parse(String data) {
            if (data != null) {
                AggregationParam message = JsonUtils.fromJson(data, AggregationParam.class);
                // A null result from fromJson makes parse return null rather than an empty entry,
                // as null input does.
                if (message != null) {
                    MonitorMappedLogMessage mappedLogMessage = new MonitorMappedLogMessage();
                    mappedLogMessage.setMessage(message);
                    return mappedLogMessage;
                }
            }

            return null;
        }

        /* synthetic */ public MappedLogMessageFactory(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * Shared factory instance, reached as MonitorMappedLogMessage.Companion by
     * MappedLogCache.parseLog.
     */
    public static final MappedLogMessageFactory Companion = new MappedLogMessageFactory(null);
}
