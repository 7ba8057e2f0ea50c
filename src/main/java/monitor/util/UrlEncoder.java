package monitor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL form encoding in UTF-8; null gives "".
 */
public final class UrlEncoder {

    public static final UrlEncoder INSTANCE = new UrlEncoder();

    private UrlEncoder() {
    }

    public final String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
