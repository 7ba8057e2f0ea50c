package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.InetAddress;
import java.net.URL;

/**
 * Gets the cellular network for the pre-login, which the carrier answers only over its own
 * network: the active network when it already is cellular, otherwise a requested one (Wi-Fi stays
 * up). The request is given up after ROUTE_TIMEOUT_MS.
 */
public class NetworkRouter {
    private static final long ROUTE_TIMEOUT_MS = 3000;

    public interface RouteCallback {
        void onRouteReady(Network network, long cost);

        void onRouteFailed(int code, String desc, long cost);
    }

    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback networkCallback;

    public void route(Context context, String host, final RouteCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            callback.onRouteFailed(80800, "no connectivity service", 0);
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            callback.onRouteReady(null, SystemClock.elapsedRealtime() - start);
            return;
        }
        // getActiveNetwork needs API 23; below it the cellular network is always requested.
        Network active = Build.VERSION.SDK_INT >= 23 ? manager.getActiveNetwork() : null;
        NetworkInfo activeInfo = active == null ? null : manager.getNetworkInfo(active);
        if (activeInfo != null && activeInfo.isConnected() && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            callback.onRouteReady(active, SystemClock.elapsedRealtime() - start);
            return;
        }
        final boolean[] answered = {false};
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (answered) {
                    if (answered[0]) {
                        return;
                    }
                    answered[0] = true;
                }
                callback.onRouteReady(network, SystemClock.elapsedRealtime() - start);
            }

            @Override
            public void onUnavailable() {
                synchronized (answered) {
                    if (answered[0]) {
                        return;
                    }
                    answered[0] = true;
                }
                callback.onRouteFailed(80801, "cellular network unavailable", SystemClock.elapsedRealtime() - start);
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                manager.requestNetwork(request, networkCallback, (int) ROUTE_TIMEOUT_MS);
            } else {
                // The timeout argument and onUnavailable need API 26; below it the request is
                // given up here.
                manager.requestNetwork(request, networkCallback);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (answered) {
                            if (answered[0]) {
                                return;
                            }
                            answered[0] = true;
                        }
                        release();
                        callback.onRouteFailed(80801, "cellular network unavailable", SystemClock.elapsedRealtime() - start);
                    }
                }, ROUTE_TIMEOUT_MS);
            }
        } catch (Exception e) {
            synchronized (answered) {
                answered[0] = true;
            }
            callback.onRouteFailed(80802, String.valueOf(e), SystemClock.elapsedRealtime() - start);
        }
    }

    /** Gives the requested cellular network back. */
    public void release() {
        if (manager != null && networkCallback != null) {
            try {
                manager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            networkCallback = null;
        }
    }

    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return url;
        }
    }

    /** The host's IPv4 address as an int (first byte highest), or -1. */
    public static int lookupHost(String host) {
        try {
            return ipToInt(InetAddress.getByName(host).getHostAddress());
        } catch (Exception e) {
            return -1;
        }
    }

    public static int ipToInt(String ip) {
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        int value = 0;
        for (String p : parts) {
            value = (value << 8) | (Integer.parseInt(p) & 0xff);
        }
        return value;
    }

    /** The int with its byte order reversed, as requestRouteToHost takes it. */
    public static int toNetworkByteOrder(int value) {
        return Integer.reverseBytes(value);
    }
}
