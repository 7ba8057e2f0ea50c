/*
 * Runnable posted to a WebView to call requestFocus on it after a white-screen check.
 */
package web.monitor.whitescreen;

import android.webkit.WebView;

final class WebViewFocusRunnable implements Runnable {

    @Override
    public final void run() {
        view.requestFocus();
    }

    final WebView view;

    WebViewFocusRunnable(WebView view) {
        this.view = view;
    }
}
