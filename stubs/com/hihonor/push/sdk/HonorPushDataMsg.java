// Stand-in for the Honor Push SDK (com.hihonor.push.sdk, not served publicly). No push service is reachable here:
// a received data message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
