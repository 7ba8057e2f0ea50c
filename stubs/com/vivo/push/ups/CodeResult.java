// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the return code of a call (0 means success).
package com.vivo.push.ups;

public class CodeResult {
    private final int returnCode;

    public CodeResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
