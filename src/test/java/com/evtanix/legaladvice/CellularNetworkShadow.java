package com.evtanix.legaladvice;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The device's cellular network under Robolectric (robolectric.properties): a request bound to a
 * network (Network.openConnection, as the carrier SDK's pre-login does) goes out through this
 * machine's own network stack, which Robolectric's Network lacks.
 */
@Implements(Network.class)
public class CellularNetworkShadow extends ShadowNetwork {
    @Implementation
    protected URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
