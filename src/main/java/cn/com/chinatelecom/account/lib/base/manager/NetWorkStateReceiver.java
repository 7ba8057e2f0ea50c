/*
 * Turns connectivity broadcasts into a notice for the login page: when cellular data connects it
 * posts canAutoLogin true, and when no network is available it posts false. Other changes, such as
 * Wi-Fi connecting while a network is already available, post nothing. The notice runs on the main
 * thread, builds a JSON object with the network type and the flag, and calls a page function
 * chosen by the WebView's current URL. WebView and Activity are held weakly so a registered
 * receiver does not keep them alive.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Both references stay null when the no-argument constructor is used, and onReceive then posts
     * nothing.
     */
    public WeakReference<WebView> webViewRef = null;
    private WeakReference<Activity> activityRef;

    private Handler handler = new Handler(Looper.getMainLooper());

    public NetWorkStateReceiver() {

    }

    public NetWorkStateReceiver(WebView webView, Activity activity) {
        webViewRef = new WeakReference<>(webView);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // The two API-level branches run the same checks.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            if (handler != null && context != null) {
                String netWorkType = NetworkUtil.getNetworkType(context);
                // A notice is posted only with both references set and a non-empty network type
                // from NetworkUtil.getNetworkType, so an empty type suppresses any notice.
                if (isMobileConnected(intent) && webViewRef != null && activityRef != null && !TextUtils.isEmpty(netWorkType)) {
                    // 蜂窝网络连接可用，可以自动登录
                    handler.post(new NetworkStateRunnable(webViewRef, activityRef, true, netWorkType));
                } else {
                    // Example: Wi-Fi connects while a network is available, so isMobileConnected
                    // is false, this test fails and nothing is posted. With no network at all,
                    // false is posted, provided getNetworkType still returns a non-empty value.
                    if (webViewRef != null && activityRef != null && !NetworkUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(netWorkType)) {
                        // 没有网络可用，不能自动登录
                        handler.post(new NetworkStateRunnable(webViewRef, activityRef, false, netWorkType));
                    }
                }
            }
        } else {
            if (handler != null && context != null) {
                String netWorkType = NetworkUtil.getNetworkType(context);
                if (isMobileConnected(intent) && webViewRef != null && activityRef != null && !TextUtils.isEmpty(netWorkType)) {
                    // 蜂窝网络连接可用，可以自动登录
                    handler.post(new NetworkStateRunnable(webViewRef, activityRef, true, netWorkType));
                } else {
                    if (webViewRef != null && activityRef != null && !NetworkUtil.isNetworkAvailable(context) && !TextUtils.isEmpty(netWorkType)) {
                        // 没有网络可用，不能自动登录
                        handler.post(new NetworkStateRunnable(webViewRef, activityRef, false, netWorkType));
                    }
                }
            }
        }
    }

    // 判断蜂窝网络是否已连接
    public boolean isMobileConnected(Intent intent) {
        try {
            if (intent == null) {
                return false;
            }

            Bundle b = intent.getExtras();
            if (b == null) {
                return false;
            }

            NetworkInfo mobNetInfo = (NetworkInfo) b.get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (mobNetInfo == null) {
                return false;
            }

            //当前接入点的联网状态
            State state = mobNetInfo.getState();
            if (null == state) {// 无网络
                return false;
            }
            String mobStateStr = state.name();
            // Comparing the enum name with "CONNECTED" has the same effect as comparing the state
            // with State.CONNECTED.
            if (TextUtils.isEmpty(mobStateStr) || !"CONNECTED".equals(mobStateStr)) {
                return false;
            }
            // 蜂窝网络
            if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 描述：网络状态改变的时候，通知js网络改变了
     */
    private static final class NetworkStateRunnable implements Runnable {
        /**
         * The default is always replaced by the constructor argument.
         */
        boolean canAutoLogin = true;
        private String netWorkType;

        //弱引用
        private final WeakReference<WebView> webViewWeakReference;
        private final WeakReference<Activity> activityWeakReference;

        public NetworkStateRunnable(WeakReference<WebView> weakReferenceWebView, WeakReference<Activity> weakReferenceActivity, boolean canAutoLogin, String netWorkType) {
            this.webViewWeakReference = weakReferenceWebView;
            this.canAutoLogin = canAutoLogin;
            this.netWorkType = netWorkType;
            this.activityWeakReference = weakReferenceActivity;
        }

        @Override
        public void run() {
            if (webViewWeakReference == null || activityWeakReference == null) {
                // Activity or WebView has been killed
                // Activity或者WebView已经被回收了
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The page reads the keys "NetworkType" and "canAutoLogin".
                    jsonObject.put("NetworkType", netWorkType);
                    jsonObject.put("canAutoLogin", canAutoLogin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    WebView webView = webViewWeakReference.get();
                    Activity activity = activityWeakReference.get();

                    if (webView != null && activity != null) {
                        String urlStr = webView.getUrl();
                        // The two URL checks are independent. "/sms_login.html" does not contain
                        // "/login.html", because an underscore precedes "login", so an SMS login
                        // page gets only the sms_login call.
                        if (!TextUtils.isEmpty(urlStr)) {
                            if (urlStr.contains("/sms_login.html")) {
                                // JSONObject.quote passes the JSON as an escaped string literal,
                                // so the page function must parse it.
                                webView.loadUrl("javascript:sms_login.callBackNetWorkStatus(" + JSONObject.quote(jsonObject.toString()) + ")");
                            }
                            if (urlStr.contains("/login.html")) {
                                webView.loadUrl("javascript:commLogin.callBackNetWorkStatus(" + JSONObject.quote(jsonObject.toString()) + ")");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }


}
