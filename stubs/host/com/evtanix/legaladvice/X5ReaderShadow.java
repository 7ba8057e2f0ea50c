/*
 * Plain stand-in for the X5 core's document reader under Robolectric (robolectric.properties). The core is Tencent's
 * browser engine, fetched at run time, and the served SDK refuses its reader; here the reader is always at hand and
 * shows a file plainly: a text file's text, any other type its name and size. Only the reader path is replaced (the
 * core's state as SchemeRouter.openDocumentFile reads it and TbsReaderView); the X5 WebView keeps the SDK's own path.
 * Robolectric instruments each class a registered shadow names, so the rest of the SDK runs uninstrumented.
 */
package com.evtanix.legaladvice;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class X5ReaderShadow {
    /** The types the reader takes, by file extension. */
    static final List<String> TYPES = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");

    private X5ReaderShadow() {
    }

    /** The core that carries the reader counts as initialised. */
    @Implements(QbSdk.class)
    public static class Core {
        @Implementation
        protected static boolean isTbsCoreInited() {
            return true;
        }
    }

    @Implements(TbsReaderView.class)
    public static class Reader extends ShadowViewGroup {
        @Implementation
        protected void __constructor__(Context context, TbsReaderView.ReaderCallback callback) {
        }

        @Implementation
        protected static boolean isSupportExt(Context context, String ext) {
            return ext != null && TYPES.contains(ext.toLowerCase(Locale.ROOT));
        }

        @Implementation
        protected boolean preOpen(String ext, boolean download) {
            return isSupportExt(realViewGroup.getContext(), ext);
        }

        @Implementation
        protected void openFile(Bundle bundle) {
            File file = new File(String.valueOf(bundle.getString("filePath")));
            Context context = realViewGroup.getContext();
            String text;
            try {
                text = file.getName().toLowerCase(Locale.ROOT).endsWith(".txt")
                        ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        : file.getName() + "\n" + Formatter.formatFileSize(context, file.length());
            } catch (IOException e) {
                text = file.getName() + "\n" + e;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(15);
            view.setTextColor(0xFF2E2E2E);
            ScrollView scroll = new ScrollView(context);
            scroll.addView(view);
            realViewGroup.removeAllViews();
            realViewGroup.addView(scroll);
        }

        @Implementation
        protected void onStop() {
            realViewGroup.removeAllViews();
        }
    }
}
