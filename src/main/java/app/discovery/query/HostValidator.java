/*
 * Offers stateless checks used by discovery for domains, wildcard names, hostnames, URL paths and
 * encoded numeric values. Each check combines a precompiled regular expression with explicit
 * length and label rules. The name checks also reject anything IpAddresses.parseRoutable accepts,
 * so literal addresses never pass as names. isValidWildcard builds on the private isValidDomain,
 * and the getters expose other patterns to callers.
 */
package app.discovery.query;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Validation of domains, hostnames, wildcard names, paths and encoded values
 * against precompiled patterns.
 */
public final class HostValidator {
    /**
     * Single shared instance; the patterns are static and compiled once when the class loads.
     */
    public static final HostValidator INSTANCE = new HostValidator();

    private static final Regex domainPattern = new Regex("");
    private static final Regex hostPattern = new Regex("");
    private static final Regex encodedPattern = new Regex("");
    private static final Regex urlPattern = new Regex("");
    private static final Regex emailPattern = new Regex("");
    private static final Regex domainNamePattern = new Regex("");
    private static final Regex ipPattern = new Regex("");
    private static final Regex wildcardPattern = new Regex("");
    private static final Regex labelPattern = new Regex("");

    private HostValidator() {}

    // Every label must be 1..63 characters and must not start or end with '-';
    // the name itself must not parse as an IP address.
    private final boolean isValidDomain(String domain) {
        // One trailing dot is stripped before splitting, so "svc.test." and "svc.test" get the
        // same verdict.
        String nd = StringsKt.removeSuffix(domain, ".");
        List<String> labels = StringsKt.split(nd, new char[]{}, false, 0);
        boolean labelsValid;
        checkLabels: {
            if (!(labels instanceof Collection) || !labels.isEmpty()) {
                Iterator<String> iterator = labels.iterator();

                while (iterator.hasNext()) {
                    String label = iterator.next();
                    int length = label.length();
                    if (1 <= length && length <= 63 && !StringsKt.startsWith(label, "-", false) && !StringsKt.endsWith(label, "-", false)) {
                        continue;
                    }

                    labelsValid = false;
                    break checkLabels;
                }
            }

            // Reached both when every label passes and when the split yields no labels.
            labelsValid = true;
        }

        // The IP check runs on the dot-stripped name, and only after the labels pass.
        return labelsValid && IpAddresses.INSTANCE.parseRoutable(nd) == null;
    }

    public final Regex getHostPattern() {
        return hostPattern;
    }

    public final Regex getDomainPattern() {
        return domainPattern;
    }

    public final Regex getUrlPattern() {
        return urlPattern;
    }

    public final Regex getDomainNamePattern() {
        return domainNamePattern;
    }

    public final Regex getEmailPattern() {
        return emailPattern;
    }

    // True when the value matches the encoded pattern and parses as an unsigned 64-bit number.
    public final boolean isDecodable(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // The pattern check runs first, so parseUnsigned only sees values of the expected shape.
        // Any Throwable from parsing, not only a format error, gives false.
        if (encodedPattern.matches(value)) {
            try {
                Uint64Codec.INSTANCE.parseUnsigned(value);
                return true;
            } catch (Throwable e) {
                // not decodable
            }
        }

        return false;
    }

    public final boolean isValidHostname(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        boolean valid;
        checkHostname: {
            int length = value.length();
            // Unlike isValidDomain, no trailing dot is removed and hyphens at label ends are not
            // checked; the 253 limit applies to the whole string.
            if (1 <= length && length <= 253 && ipPattern.matches(value)) {
                List<String> labels = StringsKt.split(value, new char[]{}, false, 0);
                boolean labelsValid;
                checkLabels: {
                    if (!(labels instanceof Collection) || !labels.isEmpty()) {
                        Iterator<String> iterator = labels.iterator();

                        while (iterator.hasNext()) {
                            int labelLength = iterator.next().length();
                            if (!(1 <= labelLength && labelLength <= 63)) {
                                labelsValid = false;
                                break checkLabels;
                            }
                        }
                    }

                    labelsValid = true;
                }

                // A value that parses as a routable IP address is rejected even when every earlier
                // check passes.
                if (labelsValid && IpAddresses.INSTANCE.parseRoutable(value) == null) {
                    valid = true;
                    break checkHostname;
                }
            }

            valid = false;
        }

        return valid;
    }

    public final boolean isValidWildcard(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        int length = value.length();
        // The text after "*." must pass isValidDomain, so "*.zone.test" passes only if "zone.test"
        // does. removePrefix leaves a value without "*." unchanged, so such a value is judged by
        // wildcardPattern and isValidDomain on the whole string.
        return 1 < length + 0 && 2 <= length && length <= 256 && wildcardPattern.matches(value) && this.isValidDomain(StringsKt.removePrefix(value, "*."));
    }

    // A path starts with a single '/' and contains no '?', '#', '\\' or control characters.
    public final boolean isValidPath(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        int length = value.length();
        // Examples: "/dns-query" passes this test, while "//host/x" and "dns-query" fail it.
        if (1 <= length && length <= 2048 && value.charAt(0) == '/' && !StringsKt.startsWith(value, "//", false)) {
            for (int index = 0; index < value.length(); ++index) {
                char ch = value.charAt(index);
                // Control characters below 32 and DEL (127) are rejected along with '?', '#' and
                // backslash, so "/a?b" fails.
                if (ch == '?' || ch == '#' || ch == '\\' || Intrinsics.compare(ch, 32) < 0 || ch == 127) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
