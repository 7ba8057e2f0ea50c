/*
 * Contract for starting one authentication attempt that reports its outcome to the given callback
 * and is tied to the given cancellation signal.
 */
package cn.com.chinatelecom.account.lib.base.fingerprint;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

public interface AuthenticationDelegate {

    void authenticate(@NonNull CancellationSignal cancellationSignal, @NonNull FingerprintAuth.AuthCallback callback);

}
