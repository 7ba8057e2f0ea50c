/*
 * Turns a resolved InetAddress into its textual host address for the joined address list in DoH
 * debug log lines, through one shared instance.
 */
package com.evtanix.dns.impl.data.resolver;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

// Formats a resolved address for log output.
final class HostFormatter extends Lambda<CharSequence> implements Function1<InetAddress, CharSequence> {
    public static final HostFormatter instance = new HostFormatter();

    @Override
    public final CharSequence invoke(InetAddress it) {
        Intrinsics.checkNotNullParameter(it, "it");

        String address;

        address = it.getHostAddress();
        // A null host address is shown as "?", so the list keeps one entry per address.
        return address == null ? "?" : address;
    }

    HostFormatter() {
        super(1);
    }
}
