// Stand-in for the OPPO (heytap) push SDK, not served publicly. No push service is reachable here:
// the SDK's result callback under the SDK's own short names: a = unregister result,
// b = set-push-time result, c = notification status, d = push status, e = register result.
package d.h.b.a.b;

public interface a {
    void a(int code);

    void b(int code, String result);

    void c(int code, int status);

    void d(int code, int status);

    void e(int code, String regId);

    void onError(int code, String message);
}
