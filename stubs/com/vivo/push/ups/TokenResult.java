// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the return code of a token request and the token, if any.
package com.vivo.push.ups;

public class TokenResult extends CodeResult {
    private final String token;

    public TokenResult(int returnCode, String token) {
        super(returnCode);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
