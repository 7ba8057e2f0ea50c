// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the error a failed setup throws.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
