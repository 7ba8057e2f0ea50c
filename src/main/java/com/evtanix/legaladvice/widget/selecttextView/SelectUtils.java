package com.evtanix.legaladvice.widget.selecttextView;

import android.content.res.Resources;

/** Screen measures for placing the text-selection popups. */
public final class SelectUtils {

    private SelectUtils() {
    }

    /** The display height in pixels. */
    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
