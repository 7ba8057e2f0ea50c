/*
 * Small view helpers. They map a membership grade key to background, icon and text-colour
 * resources, build styled tag TextViews, read drawables and strings through the application
 * instance, test strings for usable text, set compound drawables with optional clearing, resolve
 * icons by name and format integers with grouping. The grade helpers compare exact keys, so only
 * "VIP" and "SVIP" get the special resources.
 */
package com.evtanix.legaladvice.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.NumberFormat;
import java.util.Locale;

public final class ViewUtils {
    public static final int getVipBackgroundRes(String key) {
        // Keys match exactly and case-sensitively, so "SVIP-TRIAL", "vip" or null all get the
        // second background.
        return (Intrinsics.areEqual(key, "VIP") || Intrinsics.areEqual(key, "SVIP")) ? R.drawable.bg_fff1db_ffffff : R.drawable.bg_c5ddff_ffffff;
    }

    public static final int getVipIconRes(String key) {
        return (Intrinsics.areEqual(key, "VIP") || Intrinsics.areEqual(key, "SVIP")) ? R.drawable.ic_card_top_icon_vip : R.color.transparent;
    }

    public static final String getVipTextColor(String key) {
        // The fallback is ARGB: alpha D1 over black, which gives slightly translucent black text.
        return (Intrinsics.areEqual(key, "VIP") || Intrinsics.areEqual(key, "SVIP")) ? "#733400" : "#D1000000";
    }

    public static final TextView createTagView(Context context, String text, String bgColor,
                                               String textColor, int topMargin, int marginEnd, int paddingH, int paddingV) {
        // Margins and padding are used as pixels, while setTextSize(12f) is in sp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tagTextView = new TextView(context);
        tagTextView.setGravity(Gravity.CENTER);
        tagTextView.setText(text);
        tagTextView.setBackground(AppUtils2.createRoundRectBackground(bgColor, 2f, null));
        layoutParams.topMargin = topMargin;
        tagTextView.setTextSize(12f);
        try {
            // Color.parseColor throws on a null or unparsable string, and the text falls back to
            // white.
            tagTextView.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            tagTextView.setTextColor(Color.WHITE);
        }
        tagTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
        layoutParams.setMarginEnd(marginEnd);
        tagTextView.setLayoutParams(layoutParams);
        return tagTextView;
    }

    public static final Drawable getDrawable(@DrawableRes int id) {
        Application application = LegalApplication.Companion.getApplication();
        // Before the application is available, this returns null.
        return application == null ? null : ContextCompat.getDrawable(application, id);
    }

    public static final String getString(@StringRes int id) {
        Application application = LegalApplication.Companion.getApplication();
        String string = application == null ? null : application.getString(id);
        // Before the application is available, this returns "" rather than null.
        return string == null ? "" : string;
    }

    public static final boolean isValidText(String $this$isValidText) {
        Intrinsics.checkNotNullParameter($this$isValidText, "<this>");
        // Rejects blank text and the literal "null" in any case, so both "  " and "NULL" give
        // false.
        return (StringsKt.isBlank($this$isValidText) || StringsKt.equals($this$isValidText, "null", true)) ? false : true;
    }

    public static final boolean isNonEmpty(String $this$isNonEmpty) {
        Intrinsics.checkNotNullParameter($this$isNonEmpty, "<this>");
        // Unlike isValidText, only an empty string fails here, so "  " passes while "Null" still
        // fails.
        return (($this$isNonEmpty.length() == 0) || StringsKt.equals($this$isNonEmpty, "null", true)) ? false : true;
    }

    public static final void setCompoundDrawables(TextView $this$setCompoundDrawables2, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Intrinsics.checkNotNullParameter($this$setCompoundDrawables2, "<this>");
        $this$setCompoundDrawables2.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }

    // Each set bit of mask replaces the matching drawable with null.
    public static void setCompoundDrawables$default(TextView textView, Drawable start, Drawable top, Drawable end,
                                                    Drawable bottom, int mask, Object marker) {
        // For example, mask 5 (bits 1 and 4) clears start and end and keeps top and bottom.
        setCompoundDrawables(textView, (mask & 1) != 0 ? null : start, (mask & 2) != 0 ? null : top,
                (mask & 4) != 0 ? null : end, (mask & 8) != 0 ? null : bottom);
    }

    /** The drawable named by a law-card tab's icon name, or a plain placeholder when none has that name. */
    public static int getIconRes(String iconName) {
        Context context = LegalApplication.getApplicationInstance();
        if (context != null && iconName != null && !iconName.isEmpty()) {
            // getIdentifier returns 0 when no drawable in this package has that name, which leads
            // to the placeholder. A null application or an empty name skips the lookup entirely.
            int id = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.ic_law_tab_icon_default;
    }

    public static final int getVipTabIconRes(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Unlike the other grade helpers, a null key throws here.
        return Intrinsics.areEqual(key, "VIP") ? R.drawable.ic_tab_icon_vip : Intrinsics.areEqual(key, "SVIP") ? R.drawable.ic_tab_icon_svip : R.color.transparent;
    }

    public static final String formatNumber(int $this$formatNumber) {
        // Locale.US groups thousands with commas whatever the device locale, so 1234567 gives
        // "1,234,567" and -1200 gives "-1,200".
        String format = NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf($this$formatNumber));
        Intrinsics.checkNotNullExpressionValue(format, "numberFormat.format(this)");
        return format;
    }
}
