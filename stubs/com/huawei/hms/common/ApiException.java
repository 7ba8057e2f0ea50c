// Stand-in for the Huawei HMS Push SDK (not served publicly). No push service is reachable here:
// the error a failed HMS call throws, with its status code.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
