/*
 * Styles a clickable text range in a given color without an underline; its own onClick does
 * nothing, so PrivacyDialog adds behavior through anonymous subclasses.
 */
package com.evtanix.legaladvice.view.dialog.privacy;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class LinkSpan extends ClickableSpan {
    private Context context;

    private int linkColor;

    public LinkSpan(Context context, int linkColor) {
        this.context = context;
        this.linkColor = linkColor;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Replaces ClickableSpan's default styling, which applies the paint's link color and an
        // underline.
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Click handling is supplied by subclasses
    }

}
