package cn.com.chinatelecom.account.lib.app.net;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** Makes the SDK's https requests use TLS 1.2 with the platform's trusted certificates; runs once. */
public final class SslInit {
    private static boolean done;

    private SslInit() {
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
