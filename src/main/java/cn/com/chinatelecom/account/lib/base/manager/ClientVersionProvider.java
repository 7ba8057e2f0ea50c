package cn.com.chinatelecom.account.lib.base.manager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Watches the cellular network while a login page is open (API 21 on; NetWorkStateReceiver does
 * it below) and tells the page whether the one-click login can run. getClientVersion answers
 * whether cellular is up now.
 */
public class ClientVersionProvider {
    private static volatile boolean cellularAvailable;
    private ConnectivityManager manager;
    private ConnectivityManager.NetworkCallback callback;

    public static boolean getClientVersion() {
        return cellularAvailable;
    }

    public void register(final Context context, Activity activity, WebView webView) {
        cellularAvailable = NetworkUtil.isMobileDataEnabled(context);
        final WeakReference<WebView> webRef = new WeakReference<>(webView);
        final Handler handler = new Handler(Looper.getMainLooper());
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                changed(true);
            }

            @Override
            public void onLost(Network network) {
                changed(false);
            }

            private void changed(final boolean available) {
                cellularAvailable = available;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebView view = webRef.get();
                        String url = view == null ? null : view.getUrl();
                        if (url == null) {
                            return;
                        }
                        JSONObject state = new JSONObject();
                        try {
                            state.put("NetworkType", NetworkUtil.getNetworkType(context));
                            state.put("canAutoLogin", available);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String arg = JSONObject.quote(state.toString());
                        if (url.contains("/sms_login.html")) {
                            view.loadUrl("javascript:sms_login.callBackNetWorkStatus(" + arg + ")");
                        }
                        if (url.contains("/login.html")) {
                            view.loadUrl("javascript:commLogin.callBackNetWorkStatus(" + arg + ")");
                        }
                    }
                });
            }
        };
        manager.registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback);
    }

    public void unregister() {
        if (manager != null && callback != null) {
            manager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }
}
