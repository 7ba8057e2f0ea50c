package cn.com.chinatelecom.account.lib.app.helper;

/** The last background pre-login's outcome: -1 none yet, 0 a number was got, 1 it failed. */
public final class AuthStatus {
    public static int preCodeState = -1;

    private AuthStatus() {
    }
}
