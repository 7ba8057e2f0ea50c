// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the outcome of a token registration.
package com.vivo.push.ups;

public interface UPSRegisterCallback {
    void onResult(TokenResult result);
}
