package app.discovery.query;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import f.k0.j_2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Validation of domains, hostnames, wildcard names, paths and encoded values
 * against precompiled patterns.
 */
public final class HostValidator {
    public static final HostValidator INSTANCE = new HostValidator();

    private static final j_2 domainPattern = new j_2("");
    private static final j_2 hostPattern = new j_2("");
    private static final j_2 encodedPattern = new j_2("");
    private static final j_2 urlPattern = new j_2("");
    private static final j_2 emailPattern = new j_2("");
    private static final j_2 domainNamePattern = new j_2("");
    private static final j_2 ipPattern = new j_2("");
    private static final j_2 wildcardPattern = new j_2("");
    private static final j_2 labelPattern = new j_2("");

    private HostValidator() {}

    // Every label must be 1..63 characters and must not start or end with '-';
    // the name itself must not parse as an IP address.
    private final boolean isValidDomain(String domain) {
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

            labelsValid = true;
        }

        return labelsValid && IpAddresses.INSTANCE.parseRoutable(nd) == null;
    }

    public final j_2 getHostPattern() {
        return hostPattern;
    }

    public final j_2 getDomainPattern() {
        return domainPattern;
    }

    public final j_2 getUrlPattern() {
        return urlPattern;
    }

    public final j_2 getDomainNamePattern() {
        return domainNamePattern;
    }

    public final j_2 getEmailPattern() {
        return emailPattern;
    }

    // True when the value matches the encoded pattern and parses as an unsigned 64-bit number.
    public final boolean isDecodable(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if (encodedPattern.d(value)) {
            Object result;
            try {
                result = f.n.b(Uint64Codec.INSTANCE.parseUnsigned(value));
            } catch (Throwable e) {
                result = f.n.b(f.o.a(e));
            }

            if (f.n.g(result)) {
                return true;
            }
        }

        return false;
    }

    public final boolean isValidHostname(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        boolean valid;
        checkHostname: {
            int length = value.length();
            if (1 <= length && length <= 253 && ipPattern.d(value)) {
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
        return 1 < length + 0 && 2 <= length && length <= 256 && wildcardPattern.d(value) && this.isValidDomain(StringsKt.removePrefix(value, "*."));
    }

    // A path starts with a single '/' and contains no '?', '#', '\\' or control characters.
    public final boolean isValidPath(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        int length = value.length();
        if (1 <= length && length <= 2048 && value.charAt(0) == '/' && !StringsKt.startsWith(value, "//", false)) {
            for (int index = 0; index < value.length(); ++index) {
                char ch = value.charAt(index);
                if (ch == '?' || ch == '#' || ch == '\\' || Intrinsics.compare(ch, 32) < 0 || ch == 127) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
