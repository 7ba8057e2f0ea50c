/*
 * Entry point for fingerprint login: it builds a FingerprintAuthenticator only on API 23 and
 * above, and forwards availability checks, dismissal and authentication to it. Below API 23 the
 * delegate stays null, so callers check isAvailable before calling authenticate. Outcomes come
 * back through AuthCallback. Each authenticate call makes a fresh CancellationSignal, so one
 * signal is never shared across attempts.
 */
package cn.com.chinatelecom.account.lib.base.fingerprint;

import android.app.Activity;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * 指纹识别 {@link android.hardware.fingerprint.FingerprintManager}
 *
 */


public class FingerprintAuth {

    private Activity activity;
    private AuthenticationDelegate delegate;

    public FingerprintAuth(Activity activity) {
        this.activity = activity;
        if (isSupported()) {
            delegate = new FingerprintAuthenticator(activity);
        }
    }

    public static FingerprintAuth create(Activity activity) {
        return new FingerprintAuth(activity);
    }


    /**
     * API 23 (M) is the level FingerprintManager needs; the query and cancel methods check this
     * before touching the delegate.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public boolean isHardwareDetected() {
        if (isSupported()) {
            return ((FingerprintAuthenticator) delegate).isHardwareDetected();
        } else {
            return false;
        }
    }

    public boolean hasEnrolledFingerprints() {
        if (isSupported()) {
            return ((FingerprintAuthenticator) delegate).hasEnrolledFingerprints();
        } else {
            return false;
        }
    }

    public void cancel() {
        if (isSupported()) {
            ((FingerprintAuthenticator) delegate).dismissDialog();
        }
    }


    /**
     * The support check runs first, so the hardware and enrollment checks reach the delegate only
     * when it exists.
     */
    public boolean isAvailable() {
        return isSupported() && isHardwareDetected() && hasEnrolledFingerprints();
    }

    public void authenticate(AuthCallback callback) {
        delegate.authenticate(new CancellationSignal(), callback);
    }


    public interface AuthCallback {
        void onSuccess();

        void onOtherWays();

        void onError(int code, String message);

    }


    public interface DismissListener {
        void onDismiss();
    }


}
