// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, not served publicly). No push service is reachable here:
// a message and its content, passed between activities as a Serializable.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
