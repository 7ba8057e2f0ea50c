/*
 * Shows a local PDF file with a page counter and an optional feedback link. initViews reads
 * "file_path", "title" and "show_feedback" from the launch intent, sets up the views and then
 * calls loadPdf. loadPdf turns on vertical swiping and double-tap in the PDFView. A failed load
 * deletes the file and shows a toast, a failed page only shows a toast, and scroll events update
 * the "current/total" text.
 */
package com.evtanix.legaladvice.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;

/**
 * PDF文件预览页面
 */
public final class PdfViewActivity extends BaseActivity {
    private PDFView pdfView;
    private TextView pageNumView;
    private String filePath;
    private TextView feedbackView;

    private static final String TAG = PdfViewActivity.class.getSimpleName();

    public static final PdfViewActivity.Companion companion = new PdfViewActivity.Companion((DefaultConstructorMarker)null);

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        super.initViews();

        String title = "";
        boolean showFeedback = false;
        var intent = getIntent();
        if (intent != null) {
            this.filePath = intent.getStringExtra("file_path");
            title = intent.getStringExtra("title");
            showFeedback = intent.getBooleanExtra("show_feedback", false);
        }
        // The title is applied only when the extra is present and not empty.
        if (!(title == null || title.length() == 0)) {
            this.showTitle(title);
        }

        this.pdfView = (PDFView)this.findViewById(R.id.pdf_view);
        this.pageNumView = (TextView)this.findViewById(R.id.page_num);
        this.feedbackView = (TextView)this.findViewById(R.id.tvFeedback);
        // The feedback view keeps its layout state unless show_feedback is true.
        if (showFeedback) {
            if (this.feedbackView != null) {
                this.feedbackView.setVisibility(View.VISIBLE);
            }

            if (this.feedbackView != null) {
                this.feedbackView.setOnClickListener(((v) -> onFeedbackClick(this, v)));
            }
        }
        this.loadPdf();
    }

    private void loadPdf() {
        // Nothing loads when no path was passed or the layout has no pdf_view.
        if (!(this.filePath == null || this.filePath.length() == 0)) {
            PDFView pdfs = this.pdfView;
            if (pdfs != null) {
                pdfs.fromFile(new File(this.filePath))
                        .onError((param) -> onLoadError(this, param))
                        .onPageError((page, it) -> onPageError(page, it))
                        .onPageScroll((page, offset) -> updatePageIndicator(this, page, offset))
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .load();
            }
        }
    }

    private static final void onLoadError(PdfViewActivity activity, Throwable t) {
        (new File(activity.filePath)).delete();
        ToastUtils.showText("PDF文档加载失败，请重新加载");
        RouterLogger.instance.logException(TAG, "openPdfFile onError Exception:e={}", t);
    }


    private static final void onPageError(int page, Throwable t) {
        ToastUtils.showText("PDF文档加载失败");
        RouterLogger.instance.logException(TAG, "openPdfFile onPageError Exception:e={}", t);
    }

    /**
     * Treats offset as a fraction of the whole document, so offset / (1 / pageCount) equals offset
     * * pageCount. Example: with 10 pages, offset 0.45 gives 4.5, which truncates to 4, plus one
     * shows "5/10"; offset 1.0 gives 11, which is clamped to 10.
     */
    private static final void updatePageIndicator(PdfViewActivity activity, int page, float offset) {
        int pageCount = 0;
        if (activity.pdfView != null) {
            pageCount = activity.pdfView.getPageCount();
        }

        // A page count of zero, before loading or without a view, leaves the indicator text
        // unchanged.
        if (pageCount != 0) {
            float floatOffset = offset / (1.0F / pageCount);
            var currentPage = (int)(floatOffset) + 1;
            currentPage  = Math.min(currentPage, pageCount);
            String text = currentPage + "/" + pageCount;
            TextView textView = activity.pageNumView;
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    private static final void onFeedbackClick(PdfViewActivity activity, View v) {
        if (ClickGuard.isNotFastClick(0L, 1, null)) {
            SchemeRouter.openWebView(activity, WebUrls.instance.getProductUrl(), "意见反馈", 0, null, null, 56, null);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_view;
    }

    /**
     * Companion has no members; its public constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
