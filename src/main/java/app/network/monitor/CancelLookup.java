/*
 * A no-argument Kotlin function that stops one pending system lookup from both ends when invoked.
 * It cancels, without interrupting, the AddressFuture the caller waits on, and it cancels the
 * CancellationSignal handed to the platform query.
 */
package app.network.monitor;

final class CancelLookup extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    @org.jetbrains.annotations.NotNull()
    private final app.network.monitor.AddressFuture completion;

    @org.jetbrains.annotations.NotNull()
    private final android.os.CancellationSignal signal;

    public final void cancelBoth() {
        completion.cancel(false);
        signal.cancel();
    }

    @java.lang.Override()
    public kotlin.Unit invoke() {
        cancelBoth();
        return kotlin.Unit.INSTANCE;
    }

    CancelLookup(@org.jetbrains.annotations.NotNull()
    app.network.monitor.AddressFuture completion, @org.jetbrains.annotations.NotNull()
    android.os.CancellationSignal signal) {
        super(0);
        this.completion = completion;
        this.signal = signal;
    }
}
