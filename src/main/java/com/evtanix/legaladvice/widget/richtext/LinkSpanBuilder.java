package com.evtanix.legaladvice.widget.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Rich text of the server's messages and titles, split into runs (parse) and turned into spans
 * (appendSpans). A text is either a JSON array of runs ({"text","textColor","bgColor","link"}) or
 * text with inline marks: {@code <font color="#.." bgcolor="#..">}, {@code <span style="color:#..;
 * background-color:#..">}, {@code <em>}/{@code <b>}/{@code <strong>} (highlight),
 * {@code <a href="..">} and {@code [text](url)} links.
 */
public final class LinkSpanBuilder {

    /** The colour of highlighted and linked runs that name no colour. */
    public static final String HIGHLIGHT_COLOR = "#396AF6";

    private static final Pattern MARK = Pattern.compile(
            "<(font|span|a|em|b|strong)((?:\\s[^>]*)?)>(.*?)</\\1>|\\[([^\\]]+)]\\(([^)\\s]+)\\)",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)\\s*=\\s*[\"']([^\"']*)[\"']");
    private static final Pattern STYLE = Pattern.compile("([\\w-]+)\\s*:\\s*([^;]+)");

    private LinkSpanBuilder() {
    }

    /** The runs of a rich text; an empty list for an empty text. */
    public static ArrayList<RichTextItem> parse(String content) {
        ArrayList<RichTextItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return items;
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("[{")) {
            try {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject run = array.optJSONObject(i);
                    if (run != null) {
                        items.add(new RichTextItem(run.optString("text", ""), emptyToNull(run.optString("textColor")),
                                emptyToNull(run.optString("bgColor")), run.isNull("link") ? null : emptyToNull(run.optString("link"))));
                    }
                }
                return items;
            } catch (Exception e) {
                items.clear();
            }
        }
        Matcher matcher = MARK.matcher(content);
        int last = 0;
        while (matcher.find()) {
            if (matcher.start() > last) {
                items.add(new RichTextItem(unescape(content.substring(last, matcher.start())), null, null, null));
            }
            if (matcher.group(1) == null) {
                items.add(new RichTextItem(matcher.group(4), HIGHLIGHT_COLOR, null, matcher.group(5)));
            } else {
                items.add(markedRun(matcher.group(1).toLowerCase(), matcher.group(2), unescape(stripTags(matcher.group(3)))));
            }
            last = matcher.end();
        }
        if (last < content.length()) {
            items.add(new RichTextItem(unescape(content.substring(last)), null, null, null));
        }
        return items;
    }

    /**
     * Appends the runs to the builder with their colours; runs with a link become tappable and
     * hand their link to onLinkClick. Returns false when there is no builder or nothing to add.
     */
    public static boolean appendSpans(Context context, SpannableStringBuilder builder, List<RichTextItem> items,
                                      Function1<? super String, Unit> onLinkClick) {
        if (builder == null || items == null || items.isEmpty()) {
            return false;
        }
        for (RichTextItem item : items) {
            if (item == null || TextUtils.isEmpty(item.text)) {
                continue;
            }
            int start = builder.length();
            builder.append(item.text);
            int end = builder.length();
            Integer textColor = parseColor(item.textColor);
            if (textColor != null) {
                builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Integer bgColor = parseColor(item.bgColor);
            if (bgColor != null) {
                int radius = context == null ? 8 : Math.round(4 * context.getResources().getDisplayMetrics().density);
                for (int i = start; i < end; i++) {
                    builder.setSpan(new RoundBackgroundSpan(bgColor, textColor != null ? textColor : Color.BLACK,
                            i == start, i == end - 1, radius, 5f), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (item.isLink()) {
                final String link = item.link;
                final int linkColor = textColor != null ? textColor : Color.parseColor(HIGHLIGHT_COLOR);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (onLinkClick != null) {
                            onLinkClick.invoke(link);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return true;
    }

    private static RichTextItem markedRun(String tag, String attrs, String text) {
        String color = null;
        String background = null;
        String link = null;
        Matcher attr = ATTR.matcher(attrs == null ? "" : attrs);
        while (attr.find()) {
            String name = attr.group(1).toLowerCase();
            String value = attr.group(2).trim();
            if (name.equals("color")) {
                color = value;
            } else if (name.equals("bgcolor") || name.equals("background") || name.equals("bg")) {
                background = value;
            } else if (name.equals("href")) {
                link = value;
            } else if (name.equals("style")) {
                Matcher style = STYLE.matcher(value);
                while (style.find()) {
                    String key = style.group(1).toLowerCase();
                    if (key.equals("color")) {
                        color = style.group(2).trim();
                    } else if (key.equals("background-color") || key.equals("background")) {
                        background = style.group(2).trim();
                    }
                }
            }
        }
        if (color == null && !tag.equals("font") && !tag.equals("span")) {
            color = HIGHLIGHT_COLOR;
        }
        return new RichTextItem(text, color, background, link);
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String stripTags(String text) {
        return text.replaceAll("<[^>]+>", "");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
