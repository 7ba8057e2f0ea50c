/*
 * Runs one address query through the platform DnsResolver on a given network and blocks the caller
 * until the answer arrives, the monotonic deadline passes or the lookup is cancelled. A
 * DnsAnswerCallback settles an AddressFuture, and a CancelLookup queued on the ActionQueue can
 * cancel both that future and the platform query. Timeouts, cancellation and interrupts leave as a
 * DnsException; the callback's own error leaves unwrapped.
 */
package app.network.monitor;

import android.net.DnsResolver;
import android.os.CancellationSignal;

import app.discovery.query.DnsException;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Isolates the API 29 DnsResolver callback path.
 *
 * 封装 API 29 DnsResolver 回调桥接逻辑。
 * 返回值只表达系统解析给出的原始地址结果，仍不判断地址和封禁状态。
 * 回调执行器拒绝任务（RejectedExecutionException）时，改为在当前线程直接运行回调。
 */
@android.annotation.TargetApi(value = 29)
public final class DnsResolverApi29 {
    public static final app.network.monitor.DnsResolverApi29 INSTANCE = new DnsResolverApi29();

    private DnsResolverApi29() {
    }

    public final java.util.List<java.net.InetAddress> queryAddresses(@org.jetbrains.annotations.NotNull()
    android.net.Network network, @org.jetbrains.annotations.NotNull()
    java.lang.String hostname, long deadlineMonotonicMillis, @org.jetbrains.annotations.NotNull()
    app.discovery.query.ActionQueue cancellation, @org.jetbrains.annotations.NotNull()
    app.network.monitor.Clock2 clock, @org.jetbrains.annotations.NotNull()
    java.util.concurrent.Executor callbackExecutor) {
        try {
            // Wraps the caller's executor so that a rejected callback still runs; without this the
            // future would stay unsettled until the deadline.
            Executor executor = runnable -> executeSafely(callbackExecutor, runnable);
            Callable<List<InetAddress>> callable = () -> emptyList();
            AddressFuture completion = new AddressFuture(callable);
            CancellationSignal signal = new CancellationSignal();
            // The cancel action is registered before the isClosed check below, so a close that
            // happens after the check finds it already queued.
            AutoCloseable registration = cancellation.enqueue(new CancelLookup(completion, signal));
            try {
                if (cancellation.isClosed()) {
                    // Caught just below and turned into a CANCELLED DnsException.
                    throw new CancellationException();
                }
                // With deadline 5000 and monotonic now 5000, the lookup fails as DEADLINE before
                // any query is sent.
                if (deadlineMonotonicMillis - clock.getMonotonicMillis() <= 0L) {
                    throw new TimeoutException();
                }
                DnsResolver.getInstance().query(network, hostname, 0, executor, signal, new DnsAnswerCallback(completion));
                // Remaining time is measured again after the query starts; for example, now 4800
                // leaves a 200 ms wait.
                long remaining = deadlineMonotonicMillis - clock.getMonotonicMillis();
                if (remaining <= 0L) {
                    throw new TimeoutException();
                }
                // get returns the answer list. It throws CancellationException if CancelLookup
                // cancelled the future, or ExecutionException wrapping the callback's error.
                return (List<InetAddress>) completion.get(remaining, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // Both the future and the platform query are cancelled, so the query stops and a
                // late answer has no effect on the future.
                completion.cancel(false);
                signal.cancel();
                throw new DnsException(DnsException.ErrorKind.DEADLINE, "System lookup deadline elapsed", e, null, null, false, 56, null);
            } catch (CancellationException e) {
                throw new DnsException(DnsException.ErrorKind.CANCELLED, "System lookup cancelled", e, null, null, false, 56, null);
            } catch (InterruptedException e) {
                // An interrupt cancels the lookup the same way and restores the thread's interrupt
                // flag before failing.
                completion.cancel(false);
                signal.cancel();
                Thread.currentThread().interrupt();
                throw new DnsException(DnsException.ErrorKind.CANCELLED, "System lookup interrupted", e, null, null, false, 56, null);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                Exception error = cause instanceof Exception ? (Exception) cause : null;
                // The callback's error, such as UnknownHostException or the platform DnsException,
                // is rethrown itself rather than wrapped; a cause that is not an Exception leaves
                // the ExecutionException.
                throw error != null ? error : e;
            } finally {
                // Runs on every exit path and closes the registration returned by enqueue.
                registration.close();
            }
        } catch (Throwable thrown) {
            // Rethrows everything unchanged, checked exceptions included, even though the method
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    private static final java.util.List emptyList() {
        return Collections.emptyList();
    }

    private static final void executeSafely(java.util.concurrent.Executor callbackExecutor, java.lang.Runnable it) {
        try {
            callbackExecutor.execute(it);
        } catch (RejectedExecutionException e) {
            // Fallback: the callback runs on the thread that called execute.
            it.run();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
