/*
 * Wraps a PlatformInfo as a no-argument function that returns its app key, read again on each
 * invoke rather than captured at construction.
 */
package app.monitor.block;

import monitor.platform.PlatformInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BlockVersionSupplier extends Lambda<String> implements Function0<String> {
    final PlatformInfo appConfig;

    @Override
    public final String invoke() {
        return appConfig.getAppKey();
    }

    BlockVersionSupplier(PlatformInfo platformInfo) {
        super(0);
        appConfig = platformInfo;
    }
}
