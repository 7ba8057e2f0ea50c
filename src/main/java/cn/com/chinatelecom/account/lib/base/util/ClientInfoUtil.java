package cn.com.chinatelecom.account.lib.base.util;

import android.content.Context;

import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the SDK adds to its pages' user agent: its version and the network type. */
public final class ClientInfoUtil {

    private ClientInfoUtil() {
    }

    public static Map<String, String> getUserAgentExtras(Context context) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("CtaSdk", "3.8.2");
        extras.put("NetType", NetworkUtil.getNetworkType(context));
        return extras;
    }
}
