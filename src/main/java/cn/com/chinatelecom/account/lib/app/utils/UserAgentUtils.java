/*
 * Builds a WebView user agent by appending client extras from ClientInfoUtil to the default string
 * from WebSettings.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import cn.com.chinatelecom.account.lib.base.util.ClientInfoUtil;

import java.util.Map;

public class UserAgentUtils {
    public static String getUserAgent(Context paramContext, WebSettings paramWebSettings) {
        Map localMap = ClientInfoUtil.getUserAgentExtras(paramContext);
        String str1 = paramWebSettings.getUserAgentString();
        return str1 + joinMapEntries(localMap, "/");
    }

    /**
     * Appends " key<divider>value" for each entry, in the map's iteration order; {"a":"1"} with
     * "/" gives " a/1". A null or empty map gives an empty string, and an empty divider falls back
     * to "/".
     */
    public static String joinMapEntries(Map<String, String> map, String divider) {
        StringBuilder str1 = new StringBuilder();
        if ((map == null) || (map.isEmpty()))
            return str1.toString();
        if (TextUtils.isEmpty(divider))
            divider = "/";
        for (Map.Entry localEntry : map.entrySet()) {
            str1.append(" ");
            str1.append((String) localEntry.getKey());
            str1.append(divider);
            str1.append((String) localEntry.getValue());
        }
        return str1.toString();
    }
}
