/*
 * Turns host text into a lowercase ASCII DNS name or throws IllegalArgumentException. The checks
 * run in order: the text must be non-empty with no surrounding whitespace, contain no banned
 * characters, pass IDN conversion under STD3 rules, be 1 to 253 characters long and follow the
 * per-label rules. Last, any string made only of digits and dots is rejected.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import java.net.IDN;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class HostnameValidator {
  public static final HostnameValidator INSTANCE = new HostnameValidator();

  private HostnameValidator() {
  }

  public final String normalizeHostname(String hostname) {
    Intrinsics.checkNotNullParameter(hostname, "hostname");
    // Surrounding whitespace makes trim differ from the input, so ' example.com' is rejected
    // rather than trimmed.
    if (!(hostname.length() > 0) || !Intrinsics.areEqual(hostname, StringsKt.trim(hostname).toString())) {
      throw new IllegalArgumentException("Invalid hostname".toString());
    }
    boolean isAscii = true;
    for (int i = 0; i < hostname.length(); i++) {
      char ch = hostname.charAt(i);
      // isAscii stays true only while no character is whitespace or one of / \ : @ ? # [ ] *. This
      // rejects URL, user@host, host:port and bracketed forms before IDN conversion.
      if (CharsKt.isWhitespace(ch) || StringsKt.contains("/\\:@?#[]*", ch, false)) {
        isAscii = false;
        break;
      }
    }
    if (!isAscii) {
      throw new IllegalArgumentException("Expected a DNS hostname".toString());
    }
    String normalized;
    try {
      // Non-ASCII labels become xn-- labels, and a conversion failure is rethrown below with the
      // original exception as its cause.
      String ascii = IDN.toASCII(hostname, 2);
      Intrinsics.checkNotNullExpressionValue(ascii, "toASCII(hostname, IDN.USE_STD3_ASCII_RULES)");
      String lower = ascii.toLowerCase(Locale.ROOT);
      Intrinsics.checkNotNullExpressionValue(lower, "(this as java.lang.String).toLowerCase(locale)");
      // One trailing dot is dropped, so 'Example.COM.' normalizes to 'example.com'.
      normalized = StringsKt.removeSuffix(lower, ".");
    } catch (IllegalArgumentException ex) {
      throw new IllegalArgumentException("Invalid international hostname", ex);
    }
    int totalLength = normalized.length();
    boolean validDnsLength = 1 <= totalLength && totalLength <= 253;
    boolean validLabels = false;
    if (validDnsLength) {
      List<String> labels = StringsKt.split(normalized, new char[]{'.'}, false, 0);
      boolean failed = false;
      // An empty label, as in 'a..b', fails the 1 to 63 length test below.
      if (!(labels instanceof Collection) || !labels.isEmpty()) {
        Iterator<String> it = labels.iterator();
        while (it.hasNext()) {
          String label = it.next();
          int len = label.length();
          // Labels may use only a-z, 0-9 and '-', with no '-' at either end, so 'a-b' passes and
          // '-ab' fails.
          if ((1 <= len && len <= 63)
              && StringsKt.first(label) != '-'
              && StringsKt.last(label) != '-') {
            boolean labelOk = true;
            for (int i = 0; i < label.length(); i++) {
              char ch = label.charAt(i);
              boolean allowed = ('a' <= ch && ch <= 'z')
                  || ('0' <= ch && ch <= '9')
                  || ch == '-';
              if (!allowed) {
                labelOk = false;
                break;
              }
            }
            if (labelOk) {
              continue;
            }
          }
          failed = true;
          break;
        }
      }
      validLabels = !failed;
    }
    if (!validLabels) {
      throw new IllegalArgumentException("Invalid DNS labels".toString());
    }
    boolean looksLikeIp = true;
    for (int i = 0; i < normalized.length(); i++) {
      char ch = normalized.charAt(i);
      boolean digitOrDot = ('0' <= ch && ch <= '9') || ch == '.';
      if (!digitOrDot) {
        looksLikeIp = false;
        break;
      }
    }
    if (looksLikeIp) {
      throw new IllegalArgumentException("IP literals are not hostnames".toString());
    }
    return normalized;
  }
}
