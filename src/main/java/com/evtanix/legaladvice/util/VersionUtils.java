/*
 * Compares dotted version strings numerically and probes system properties through reflection.
 * isVersionNewer splits both strings on dots, requires every part to be non-empty digits via
 * isDigitsOnly, and then walks the parts in step through the caller's comparator.
 * getPlatformVersion and isHarmonyOs call hidden platform classes by name and turn any failure
 * into an empty string or false, so callers never see an exception.
 */
package com.evtanix.legaladvice.util;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class VersionUtils {
    public static final VersionUtils INSTANCE = new VersionUtils();

    private VersionUtils() {
    }

    public static final boolean isVersionNewer(String versionA,
                                               String versionB,
                                               Comparator<Integer> comparator) {
        Intrinsics.checkNotNullParameter(versionA, "versionA");
        Intrinsics.checkNotNullParameter(versionB, "versionB");
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        // If either side is empty, the result is false.
        if (Intrinsics.areEqual(versionA, "") || Intrinsics.areEqual(versionB, "")) {
            return false;
        }
        List<String> listA = StringsKt.split(versionA, new String[]{"."}, false, 0);
        List<String> listB = StringsKt.split(versionB, new String[]{"."}, false, 0);
        boolean allDigits = true;
        Iterator<String> it = listA.iterator();
        while (it.hasNext()) {
            if (!INSTANCE.isDigitsOnly(it.next())) {
                allDigits = false;
            }
        }
        // Any part that is empty or contains a non-digit makes the whole result false, as with
        // "1.2-beta", "1..2" or a trailing dot.
        if (allDigits) {
            Iterator<String> it2 = listB.iterator();
            while (it2.hasNext()) {
                if (!INSTANCE.isDigitsOnly(it2.next())) {
                    allDigits = false;
                }
            }
            if (allDigits) {
                int maxLen = Math.max(listA.size(), listB.size());
                if (maxLen <= 0) {
                    return true;
                }
                int i = 0;
                while (true) {
                    // Missing or unparsable parts count as 0.
                    String partA = (String) kotlin.collections.CollectionsKt.getOrNull(listA, i);
                    Integer parsedA = partA == null ? null : StringsKt.toIntOrNull(partA);
                    int numA = parsedA != null ? parsedA : 0;
                    String partB = (String) kotlin.collections.CollectionsKt.getOrNull(listB, i);
                    Integer parsedB = partB == null ? null : StringsKt.toIntOrNull(partB);
                    int numB = parsedB != null ? parsedB : 0;
                    // The comparator decides what "newer" means. With natural order, "1.10"
                    // against "1.9" compares 1 with 1, then 10 with 9, and returns true; a
                    // reversed comparator flips this. A part too large for an int parses to null
                    // and counts as 0.
                    int diff = comparator.compare(numA, numB);
                    if (diff > 0) {
                        return true;
                    }
                    if (diff < 0) {
                        return false;
                    }
                    i++;
                    // Reaching the end with every pair equal returns true, so the same string, or
                    // "1.2" against "1.2.0", counts as newer.
                    if (i >= maxLen) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("PrivateApi")
    public static final String getPlatformVersion() {
        String platform;
        String res;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so reflection ignores the Class passed as the
            // receiver.
            Object invoke = method == null ? null : method.invoke(clazz, "hw_sc.build.platform.version");
            if (invoke instanceof String) {
                String value = (String) invoke;
                // A blank or non-String value ends up as "", so the result is never null.
                platform = StringsKt.isBlank(value) ? "" : value;
            } else {
                platform = null;
            }
            if (platform != null) {
                res = platform;
            } else {
                res = "";
            }
            return res;
        } catch (Throwable th) {
            return "";
        }
    }

    public static final boolean isHarmonyOs() {
        try {
            Class clazz = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = clazz.getMethod("getOsBrand");
            Object invoke = getOsBrand == null ? null : getOsBrand.invoke(clazz);
            // The brand is matched against "HARMONY" ignoring case; a missing class or method
            // lands in the catch and gives false.
            return invoke != null && StringsKt.equals("HARMONY", invoke.toString(), true);
        } catch (Throwable th) {
            return false;
        }
    }

    private final boolean isDigitsOnly(String str) {
        if (!(str.length() > 0)) {
            return false;
        }
        int i = 0;
        while (i < str.length()) {
            // Character.isDigit also accepts digits from other scripts, not only 0 to 9.
            if (Character.isDigit(str.charAt(i))) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }
}
