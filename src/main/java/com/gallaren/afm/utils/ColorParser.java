package com.gallaren.afm.utils;

/**
 * Parses the sizes of the style sheets: "px" is a density-independent pixel, "rpx" a responsive
 * pixel (750rpx = the screen width); the result is in device pixels.
 */
public final class ColorParser {

    private ColorParser() {
    }

    /** A size string such as "12px", "0.5px" or "32rpx"; 0 when it can't be read. */
    public static int parseSize(String size) {
        if (size == null) {
            return 0;
        }
        String s = size.trim().toLowerCase();
        try {
            if (s.endsWith("rpx")) {
                float value = Float.parseFloat(s.substring(0, s.length() - 3));
                return Math.round(value * DisplayUtils.getScreenWidth() / 750f);
            }
            if (s.endsWith("px")) {
                s = s.substring(0, s.length() - 2);
            }
            return DisplayUtils.dpToPx(Float.parseFloat(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
