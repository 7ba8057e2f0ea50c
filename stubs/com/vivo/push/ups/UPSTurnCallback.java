// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the outcome of turning push on.
package com.vivo.push.ups;

public interface UPSTurnCallback {
    void onResult(CodeResult result);
}
