package com.evtanix.legaladvice.widget.markdown;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.gallaren.afm.listener.LinkClickListener;
import com.gallaren.afm.styles.StyleSheet;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.core.MarkwonTheme;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A text view that shows markdown (rendered with Markwon) either at once or "printed" a few
 * characters at a time, as answers stream in. Links go to the LinkClickListener; links with the
 * file: scheme name a file tag and go to the file tag listener.
 */
public class ChatMarkDownTextView extends AppCompatTextView {

    private static final String FILE_SCHEME = "file:";
    private static final int LINK_COLOR = Color.parseColor("#396AF6");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private Markwon markwon;
    private boolean linksStyled;
    private LinkClickListener linkClickListener;
    private Function1<? super String, Unit> fileTagClickListener;

    private int baseDelay = 30;
    private int randomRange = 10;
    private String printSource = "";
    private int printedLength;
    private boolean printing;

    private final Runnable printStep = new Runnable() {
        @Override
        public void run() {
            if (printedLength >= printSource.length()) {
                printing = false;
                render(printSource);
                return;
            }
            printedLength = Math.min(printSource.length(), printedLength + 1 + random.nextInt(3));
            render(printSource.substring(0, printedLength));
            handler.postDelayed(this, baseDelay + (randomRange > 0 ? random.nextInt(randomRange + 1) : 0));
        }
    };

    public ChatMarkDownTextView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMarkDownTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The pause between two printed steps: baseDelay ms plus up to randomRange ms. */
    public void setPrintSpeed(int baseDelay, int randomRange) {
        this.baseDelay = Math.max(0, baseDelay);
        this.randomRange = Math.max(0, randomRange);
    }

    public void setFileTagClickListener(Function1<? super String, Unit> listener) {
        this.fileTagClickListener = listener;
    }

    /** The listener of the markdown's links; the text is drawn in Markwon's theme with the app's link colour (the style sheet is not read). */
    public void applyStyles(StyleSheet styles, LinkClickListener listener) {
        this.linkClickListener = listener;
        // Built once per view: its link resolver reads the current listener when a link is tapped.
        if (linksStyled) {
            return;
        }
        linksStyled = true;
        this.markwon = Markwon.builder(getContext())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
                        builder.linkColor(LINK_COLOR).isLinkUnderlined(false);
                    }

                    @Override
                    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
                        builder.linkResolver((view, link) -> onLinkClick(link));
                    }
                })
                .build();
    }

    /** Shows the text as it is, ending any printing. */
    public void setPlainText(String text) {
        stopPrint();
        printSource = text == null ? "" : text;
        printedLength = printSource.length();
        setText(printSource);
    }

    /** Shows the markdown at once, ending any printing. */
    public void setMarkdownText(String markdown) {
        stopPrint();
        printSource = markdown == null ? "" : markdown;
        printedLength = printSource.length();
        render(printSource);
    }

    public boolean isPrinting() {
        return printing;
    }

    /** Prints the markdown from its start. */
    public void printText(String markdown) {
        printPartial(markdown, 0);
    }

    /** Shows the markdown up to from at once, then prints the rest. */
    public void printPartial(String markdown, int from) {
        stopPrint();
        printSource = markdown == null ? "" : markdown;
        printedLength = Math.max(0, Math.min(from, printSource.length()));
        render(printSource.substring(0, printedLength));
        startPrinting();
    }

    /**
     * The streamed text grew to markdown: printing goes on to its new end (from its start when
     * restart is true).
     */
    public void appendText(String markdown, boolean restart) {
        printSource = markdown == null ? "" : markdown;
        if (restart || printedLength > printSource.length()) {
            printedLength = 0;
        }
        if (!printing) {
            startPrinting();
        }
    }

    public void stopPrint() {
        handler.removeCallbacks(printStep);
        printing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPrint();
    }

    private void startPrinting() {
        printing = true;
        handler.removeCallbacks(printStep);
        handler.post(printStep);
    }

    private void render(String markdown) {
        if (markwon == null) {
            markwon = Markwon.create(getContext());
        }
        markwon.setMarkdown(this, markdown);
    }

    private void onLinkClick(String link) {
        if (link != null && link.startsWith(FILE_SCHEME) && fileTagClickListener != null) {
            fileTagClickListener.invoke(link.substring(FILE_SCHEME.length()).replaceFirst("^/+", ""));
            return;
        }
        if (linkClickListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("link", link);
            linkClickListener.onLinkClick(data);
        }
    }
}
