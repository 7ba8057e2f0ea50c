/*
 * Builds one styled CharSequence by appending optional text segments in a fixed order: user,
 * clock-in, date, out, divider, vacation, week, business trip and account type. Each non-null
 * segment goes through createStyledSpan, which covers the whole segment with an optional click
 * handler, foreground color and relative text size. The date and week texts are split at dots so
 * the parts before and after the first dot can be scaled separately. The divider appears only when
 * a date and a week text are both given.
 */
package com.evtanix.legaladvice.util;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.TextPaint;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

import com.evtanix.legaladvice.LegalApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.List;

public final class SpannableTextBuilder {

    public static final SpannableTextBuilder INSTANCE = new SpannableTextBuilder();

    private SpannableTextBuilder() {
    }

    /**
     * Forwards taps to a Kotlin lambda. Taps reach it only when the hosting TextView routes
     * touches to its spans, as LinkMovementMethod does.
     */
    private static class ClickableLinkSpan extends ClickableSpan {

        final Function0<Unit> onClick;

        ClickableLinkSpan(Function0<Unit> onClick) {
            this.onClick = onClick;
        }

        @Override
        public void onClick(View widget) {
            this.onClick.invoke();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the default underline and paints with the paint's linkColor, which TextView
            // fills from its link text color.
            ds.setUnderlineText(false);
            ds.setColor(ds.linkColor);
        }
    }

    /**
     * colorRes takes precedence over the color string, and 0 or an empty string means no color. A
     * scale of exactly 1 adds no size span, and every span covers the full segment.
     */
    private CharSequence createStyledSpan(String text, String color, int colorRes, float scale, Function0<Unit> onClick) {
        SpannableString span = new SpannableString(text);

        if (onClick != null) {
            span.setSpan(new ClickableLinkSpan(onClick), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (colorRes != 0) {
            // Resource colors are resolved through the application context taken from
            // LegalApplication.
            LegalApplication.Companion companion = LegalApplication.Companion;
            Application app = companion.getApplication();
            int colorInt = ContextCompat.getColor(app, colorRes);
            span.setSpan(new ForegroundColorSpan(colorInt), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised string, and
            // nothing here catches it.
            int colorInt = Color.parseColor(color);
            span.setSpan(new ForegroundColorSpan(colorInt), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (scale != 1f) {
            span.setSpan(
                    new RelativeSizeSpan(scale),
                    0,
                    span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return span;
    }

    public final CharSequence buildSpannable(
            String dateText,
            String divider,
            String weekText,
            @FloatRange(from = 0.0) float dateTextScale,
            @FloatRange(from = 0.0) float dateDigitScale,
            @FloatRange(from = 0.0) float dividerScale,
            String clockInText,
            String outText,
            @FloatRange(from = 0.0) float clockInScale,
            @FloatRange(from = 0.0) float outScale,
            String clockInColor,
            int clockInColorRes,
            Function0<Unit> onClockInClick,
            String outColor,
            int outColorRes,
            Function0<Unit> onOutClick,
            String vacationText,
            String businessTripText,
            @FloatRange(from = 0.0) float vacationScale,
            @FloatRange(from = 0.0) float businessScale,
            String vacationColor,
            int vacationColorRes,
            Function0<Unit> onVacationClick,
            String businessColor,
            int businessColorRes,
            Function0<Unit> onBusinessClick,
            String userText,
            String accountTypeText,
            @FloatRange(from = 0.0) float userScale,
            @FloatRange(from = 0.0) float accountScale,
            String userColor,
            int userColorRes,
            String accountTypeColor,
            int accountTypeColorRes
    ) {
        SpannableStringBuilder span = new SpannableStringBuilder();

        if (null != userText) {
            span.append(createStyledSpan(userText, userColor, userColorRes, userScale, null));
        }

        if (clockInText != null) {
            span.append(createStyledSpan(clockInText, clockInColor, clockInColorRes, clockInScale, onClockInClick));
        }

        List<String> datePartList;
        boolean hasDate = false;
        // Kotlin split never returns null and always yields at least one element, so get(0) exists
        // even for empty text. Only the first two parts are used: 12.05.3 appends 12 at
        // dateDigitScale, an unstyled dot, then 05 at dateTextScale, and drops the 3. Text without
        // a dot is appended whole at dateDigitScale.
        if (dateText != null && (datePartList = StringsKt.split(dateText, new String[]{"."}, false, 0)) != null) {
            span.append(createStyledSpan(datePartList.get(0), null, 0, dateDigitScale, null));
            if (datePartList.size() > 1) {
                span.append(".");
                span.append(createStyledSpan(datePartList.get(1), null, 0, dateTextScale, null));
            }
            hasDate = true;
        }

        if (outText != null) {
            span.append(createStyledSpan(outText, outColor, outColorRes, outScale, onOutClick));
        }

        // The divider needs a date appended above, a non-empty divider and a non-null week text.
        // Vacation text can still be appended between the divider and the week.
        if (hasDate &&
                (divider != null && divider.length() > 0) &&
                weekText != null) {
            span.append(createStyledSpan(divider, null, 0, dividerScale, null));
        }

        if (vacationText != null) {
            span.append(createStyledSpan(vacationText, vacationColor, vacationColorRes, vacationScale, onVacationClick));
        }

        if (weekText != null) {
            // Uses the same two-part split as the date and reuses the date scales.
            List<String> weekPartList = StringsKt.split(weekText, new String[]{"."}, false, 0);
            if (weekPartList != null) {
                span.append(createStyledSpan(weekPartList.get(0), null, 0, dateDigitScale, null));
                if (weekPartList.size() > 1) {
                    span.append(".");
                    span.append(createStyledSpan(weekPartList.get(1), null, 0, dateTextScale, null));
                }
            }
        }

        if (businessTripText != null) {
            span.append(createStyledSpan(businessTripText, businessColor, businessColorRes, businessScale, onBusinessClick));
        }

        if (accountTypeText != null) {
            span.append(createStyledSpan(accountTypeText, accountTypeColor, accountTypeColorRes, accountScale, null));
        }

        // Returns the builder itself, so input with every text null gives an empty sequence.
        return span;
    }
}
