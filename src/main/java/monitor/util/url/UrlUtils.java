package monitor.util.url;

import java.net.URI;

/**
 * URL helpers for the HTTP and web monitors: a URL is reported without its query and fragment,
 * grouped by host.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * True for an absolute http or https URL with a host.
     */
    public static boolean isValidUrl(String url) {
        URI uri = parse(url);
        if (uri == null || uri.getHost() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * scheme://host[:port]/path, without query and fragment; the text before any '?' or '#' when
     * the URL doesn't parse.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        URI uri = parse(url);
        if (uri == null || uri.getScheme() == null || uri.getRawAuthority() == null) {
            return stripQuery(url);
        }
        String path = uri.getRawPath();
        String authority = uri.getRawAuthority();
        String userInfo = uri.getRawUserInfo();
        if (userInfo != null) {
            authority = authority.substring(userInfo.length() + 1);
        }
        return uri.getScheme() + "://" + authority + (path != null ? path : "");
    }

    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * The host name, or null when the URL has none.
     */
    public static String extractHost(String url) {
        URI uri = parse(url);
        return uri != null ? uri.getHost() : null;
    }

    public static String getHost(String url) {
        return extractHost(url);
    }

    public static String extractDomain(String url) {
        return extractHost(url);
    }

    private static URI parse(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            return new URI(url.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
