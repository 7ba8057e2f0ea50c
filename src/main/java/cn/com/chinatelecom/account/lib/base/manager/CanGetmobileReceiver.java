/*
 * Reacts to each broadcast it receives by posting a main-thread task that reads the access code
 * cached in AccessCodeManager and passes it to the page's preGetMobileUtil.callBackGetMobileNum as
 * a JSON string. The WebView and Activity are held weakly, and the callback is skipped once either
 * has been collected.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CanGetmobileReceiver extends BroadcastReceiver {

    /**
     * Posting to the main looper keeps the WebView call on the UI thread, whatever thread delivers
     * the broadcast.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private WeakReference<WebView> webViewRef;
    private WeakReference<Activity> activityRef;

    public CanGetmobileReceiver(WebView webView, Activity activity) {
        webViewRef = new WeakReference<>(webView);
        activityRef = new WeakReference<>(activity);

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (handler != null) {
                // The intent's contents are not read; each broadcast posts a new task sharing the
                // same weak references.
                handler.post(new GetMobileRunnable(webViewRef, activityRef));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：读取缓存的accessCode，通过js回调给页面
     */
    private static final class GetMobileRunnable implements Runnable {
        //弱引用
        private final WeakReference<WebView> webViewWeakReference;
        private final WeakReference<Activity> activityWeakReference;

        public GetMobileRunnable(WeakReference<WebView> weakReferenceWebView, WeakReference<Activity> weakReferenceActivity) {
            this.webViewWeakReference = weakReferenceWebView;
            this.activityWeakReference = weakReferenceActivity;
        }

        @Override
        public void run() {
            if (webViewWeakReference == null || activityWeakReference == null) {
                // Activity or WebView has been killed
                // Activity或者WebView已经被回收了
            } else {
                // The constructor always sets the references, so a collected WebView or Activity
                // shows up here as get() returning null.
                WebView webView = webViewWeakReference.get();
                Activity activity = activityWeakReference.get();

                AuthCodeCache authCodeCache = AccessCodeManager.getCurrentAccessCode();

                JSONObject jsonObject = new JSONObject();
                // With no cached access code the page receives "{}", which has no result field.
                if (authCodeCache != null) {
                    try {
                        jsonObject.put("result", 0);
                        jsonObject.put("accessCode", authCodeCache.authCode);
                        jsonObject.put("accessCodeVaildTime", authCodeCache.expiredTime);
                        jsonObject.put("encryptMobile", authCodeCache.phoneNumber);
                        jsonObject.put("accessOperator", authCodeCache.operatorType);
                        jsonObject.put("accessCodeCreateTime", authCodeCache.saveTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //通知页面，发送一个accessCode到网页上
                if (webView != null && activity != null) {
                    try {
                        // JSONObject.quote turns the JSON text into an escaped JavaScript string
                        // literal, so the page function receives a string to parse, not an object.
                        webView.loadUrl("javascript:preGetMobileUtil.callBackGetMobileNum(" + JSONObject.quote(jsonObject.toString()) + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
