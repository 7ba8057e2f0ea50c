/*
 * Runs one fingerprint authentication on API 23+ while a FingerprintDialog is shown: authenticate
 * stores the caller's callback, builds and shows the dialog, then starts FingerprintManager with
 * the given CancellationSignal. The system reports to the inner FingerprintCallback, which updates
 * the dialog through showMessage and forwards success or error to the stored callback. Closing the
 * dialog, whether from a button, on success or through dismissDialog, cancels the signal and any
 * error countdown in the dismiss listener.
 */
package cn.com.chinatelecom.account.lib.base.fingerprint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import cn.com.chinatelecom.account.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintAuthenticator implements AuthenticationDelegate {

    private FingerprintManager fingerprintManager;
    private Activity activity;
    /**
     * One callback object is reused across attempts; it reads the dialog and callback fields when
     * an event arrives, so it reports to the latest authenticate call.
     */
    private FingerprintCallback authCallback = new FingerprintCallback();
    private FingerprintDialog dialog;
    private FingerprintAuth.AuthCallback callback;

    public FingerprintAuthenticator(Activity activity) {
        this.activity = activity;
        this.fingerprintManager = getFingerprintManager(activity);
    }

    public void dismissDialog() {
        Dialog current = dialog;
        if (current != null) {
            current.dismiss();
        }
    }

    @Override
    public void authenticate(final CancellationSignal cancellationSignal, FingerprintAuth.AuthCallback callback) {
        this.callback = callback;
        // Each call builds a new dialog and replaces the field, so dismissDialog and the callbacks
        // act on the latest one.
        dialog = new FingerprintDialog(activity, R.style.CtAccountFingerprintDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // This runs on every dismissal, so the scan and the error countdown both stop
                // however the dialog closes.
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                FingerprintAuthenticator.this.dialog.cancelCountdown();
            }
        });
        // A tap outside the dialog leaves it open and the scan running.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new FingerprintDialog.DialogListener() {
            @Override
            public void onOtherWays() {
                if (FingerprintAuthenticator.this.callback != null) {
                    FingerprintAuthenticator.this.callback.onOtherWays();
                    // Cancelling an already-cancelled signal does nothing, so this and the dismiss
                    // listener can both cancel it.
                    cancellationSignal.cancel();
                }
            }

            @Override
            public void onCancel() {
                cancellationSignal.cancel();
            }
        });
        dialog.show();

        // The crypto object is null, so a success proves only that an enrolled finger matched; no
        // key is unlocked.
        fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
    }

    public boolean hasEnrolledFingerprints() {
        if (fingerprintManager != null) {
            return fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }


    /**
     * Uses the class-typed getSystemService overload; the result may be null, which the two query
     * methods turn into false.
     */
    private FingerprintManager getFingerprintManager(Context context) {
        if (fingerprintManager == null) {
            this.fingerprintManager = context.getSystemService(FingerprintManager.class);
        }
        return this.fingerprintManager;
    }

    public boolean isHardwareDetected() {
        if (fingerprintManager != null) {
            return fingerprintManager.isHardwareDetected();
        }
        return false;
    }

    private class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // Any code other than cancellation shows the error layout with its countdown and
            // reports -60001 to the caller; cancellation only closes the dialog and does not call
            // the callback.
            if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                if (dialog != null) {
                    dialog.showMessage(FingerprintDialog.SHOW_ERROR, errString.toString());
                }
                if (callback != null) {
                    callback.onError(-60001, "生物认证失败");
                }
            } else {
                if (dialog != null) {
                    dialog.showMessage(FingerprintDialog.SHOW_MESSAGEERORR, errString.toString());
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (dialog != null) {
                dialog.showMessage(FingerprintDialog.SHOW_FAIL, "指纹验证失败，请再试一次");
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            super.onAuthenticationHelp(helpCode, helpString);
            // Empty help strings are skipped so the current notice stays on screen.
            if (dialog != null && !TextUtils.isEmpty(helpString)) {
                dialog.showMessage(FingerprintDialog.SHOW_MESSAGE, helpString.toString());

            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            // SHOW_SUCCESS equals SHOW_NORMAL, so success draws the normal state; the caller is
            // notified before the dialog closes.
            if (dialog != null) {
                dialog.showMessage(FingerprintDialog.SHOW_SUCCESS, "指纹识别成功");
                if (callback != null) {
                    callback.onSuccess();
                }
                dialog.dismiss();
            }
        }
    }
}
