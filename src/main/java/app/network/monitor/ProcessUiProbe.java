/*
 * A Kotlin function reference that exposes ProcessState.processShowsUi as a no-argument function
 * returning Boolean, through a single shared instance.
 */
package app.network.monitor;

final class ProcessUiProbe extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public static final app.network.monitor.ProcessUiProbe INSTANCE = new ProcessUiProbe();

    @java.lang.Override()
    public final java.lang.Boolean invoke() {
        return ProcessState.processShowsUi();
    }

    ProcessUiProbe() {
        super(0, ProcessState.class, "processShowsUi", "processShowsUi()Z", 1);
    }
}
