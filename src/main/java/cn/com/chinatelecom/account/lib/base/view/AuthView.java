package cn.com.chinatelecom.account.lib.base.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth;
import cn.com.chinatelecom.account.lib.base.h5api.JSKitOnClient;
import cn.com.chinatelecom.account.lib.base.manager.LoginPageController;

/**
 * The login page's view: a full-size WebViewHost with the "JSKitOnClient" bridge. Page loads are
 * told to the controller; a file chooser the page opens is answered through getAuthWebChromeClient.
 */
public class AuthView extends FrameLayout {
    private final Activity activity;
    private WebViewHost webView;
    private AuthWebChromeClient chromeClient;
    private String contView;

    public AuthView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void init(final LoginPageController controller, String contView, FingerprintAuth fingerprint,
                     FingerprintAuth.DismissListener reloadListener) {
        this.contView = contView == null ? "auth" : contView;
        webView = new WebViewHost(activity);
        webView.addJavascriptInterface(new JSKitOnClient(activity, controller, webView, fingerprint, reloadListener),
                "JSKitOnClient");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                controller.setCurrentUrl(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                controller.notifyError(-8000, description);
            }
        });
        chromeClient = new AuthWebChromeClient(activity);
        webView.setWebChromeClient(chromeClient);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getContView() {
        return contView;
    }

    public WebViewHost getAuthWebView() {
        return webView;
    }

    public AuthWebChromeClient getAuthWebChromeClient() {
        return chromeClient;
    }

    /** Opens the system file chooser for the page (request codes 10000 and 10001) and hands its answer back. */
    public static class AuthWebChromeClient extends WebChromeClient {
        private final Activity activity;
        private ValueCallback<Uri> single;
        private ValueCallback<Uri[]> multiple;

        AuthWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            multiple = callback;
            try {
                activity.startActivityForResult(params.createIntent(), 10001);
            } catch (Exception e) {
                receiveDataFor5(null);
            }
            return true;
        }

        public void receiveData(Uri uri) {
            if (single != null) {
                single.onReceiveValue(uri);
                single = null;
            }
        }

        public void receiveDataFor5(Uri uri) {
            if (multiple != null) {
                multiple.onReceiveValue(uri == null ? null : new Uri[]{uri});
                multiple = null;
            }
        }
    }
}
