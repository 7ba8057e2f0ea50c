/*
 * A FutureTask over resolved address lists that is finished from outside. complete stores a result
 * and fail stores an error, which get then rethrows wrapped in ExecutionException. Nothing in this
 * class runs the callable.
 */
package app.network.monitor;

import java.util.concurrent.Callable;

public final class AddressFuture extends java.util.concurrent.FutureTask<java.util.List<? extends java.net.InetAddress>> {

    AddressFuture(@org.jetbrains.annotations.NotNull()
    java.util.concurrent.Callable<java.util.List<java.net.InetAddress>> callable) {
        super((Callable<java.util.List<? extends java.net.InetAddress>>) (Callable) callable);
    }

    public final void complete(@org.jetbrains.annotations.NotNull()
    java.util.List<? extends java.net.InetAddress> addresses) {
        set(addresses);
    }

    public final void fail(@org.jetbrains.annotations.NotNull()
    java.lang.Exception error) {
        setException(error);
    }
}
