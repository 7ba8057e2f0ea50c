// Stand-in for the Huawei HMS Push SDK (not served publicly). No push service is reachable here:
// a received message holds its fields as given.
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String data;
    private final Map<String, String> dataOfMap = new HashMap<>();

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        return dataOfMap;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public long getSentTime() {
        return 0L;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public String getToken() {
        return null;
    }
}
