// Stand-in for com.github.barteksc:android-pdf-viewer (not served by Maven Central or Google): a
// vertical list of the file's pages, each drawn with the platform's android.graphics.pdf.PdfRenderer (or, where
// that has no native PDF library, by PlainPdfPages).
// Only the members PdfViewActivity calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    public interface OnPageErrorListener {
        void onPageError(int page, Throwable t);
    }

    public interface OnPageScrollListener {
        void onPageScrolled(int page, float positionOffset);
    }

    private final LinearLayout pages;
    private int pageCount;
    private OnPageScrollListener scrollListener;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (scrollListener == null) return;
            int range = Math.max(1, pages.getHeight() - getHeight());
            float offset = Math.min(1f, Math.max(0f, y / (float) range));
            int page = pageCount == 0 ? 0 : Math.min(pageCount - 1, (int) (offset * pageCount));
            scrollListener.onPageScrolled(page, offset);
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public final class Configurator {
        private final File file;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;
        private OnPageScrollListener onPageScroll;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScroll = listener;
            return this;
        }

        /** Pages always scroll; kept for the caller's chain. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /** Pages are stacked vertically; horizontal paging is not offered. */
        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        /** Zooming is not offered; kept for the caller's chain. */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public void load() {
            pages.removeAllViews();
            pageCount = 0;
            scrollListener = onPageScroll;
            int width = getResources().getDisplayMetrics().widthPixels;
            List<Bitmap> drawn = new ArrayList<>();
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        drawn.add(bitmap);
                    } catch (Exception e) {
                        if (onPageError != null) onPageError.onPageError(i, e);
                    }
                }
            } catch (Exception | LinkageError e) {
                drawn.clear();
            }
            if (drawn.isEmpty()) {
                // No pages from the platform (no native PDF library on this host): the file is read plainly.
                try {
                    drawn = PlainPdfPages.render(file, width);
                } catch (Exception e) {
                    if (onError != null) onError.onError(e);
                    return;
                }
            }
            for (Bitmap bitmap : drawn) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            pageCount = drawn.size();
        }
    }
}
