/*
 * Default printer behind LogSink: writes each line to the Android log at info level, but only when
 * DnsLogger reports debug mode.
 */
package dns.monitor.report;

import android.util.Log;

import app.network.monitor.DnsLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LogLineWriter extends Lambda implements Function1 {
    public static final LogLineWriter INSTANCE = new LogLineWriter();

    public final void write(String str) {
        if (DnsLogger.INSTANCE.isDebug()) {
            try {
                // Any RuntimeException from logging is swallowed, so printing never fails the
                // caller.
                Log.i("AcmeDnsMonitor", str);
            } catch (RuntimeException ignore) {
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        write((String) obj);
        return Unit.INSTANCE;
    }

    LogLineWriter() {
        super(1);
    }
}
