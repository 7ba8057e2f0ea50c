/*
 * Opens a local file in an embedded TbsReaderView: initData reads the file path and a feedback
 * flag from the intent, builds the reader inside R.id.llContainer, and asks the reader whether the
 * extension is supported before opening. When the flag is set, a feedback link opens a web page
 * through SchemeRouter, guarded against fast repeated taps. The companion builds the launch intent
 * and finds the extension; onDestroy stops the reader.
 */
package com.evtanix.legaladvice.view.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public final class WebDocActivity extends BaseActivity {
    public static final com.evtanix.legaladvice.view.activity.web.WebDocActivity.Companion Companion = new com.evtanix.legaladvice.view.activity.web.WebDocActivity.Companion();
    private TbsReaderView readerView;
    private ViewGroup container;
    private File file;
    private TextView feedbackView;

    /**
     * Creates a fresh reader on each call and adds it to the container at full size; only a true
     * answer from preOpen leads to openFile with a bundle holding the file path and a temp
     * directory under the app's external Downloads folder, otherwise a short toast is shown.
     */
    private final void openDocument() {
        // Reader callbacks are ignored
        TbsReaderView tbsReaderView = new TbsReaderView(this, (actionType, args, result) -> {
        });
        this.readerView = tbsReaderView;
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.addView(tbsReaderView, new LinearLayout.LayoutParams(-1, -1));
        }
        File file2 = this.file;
        String path = file2 == null ? null : file2.getPath();
        Bundle bundle = new Bundle();
        bundle.putString("filePath", path);
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        bundle.putString("tempPath", (externalFilesDir == null ? null : externalFilesDir.toString()) + "/tbsfile");
        TbsReaderView tbsReaderView2 = this.readerView;
        // The extension comes from Companion.getFileExtension, so a path of /x/report.docx asks
        // preOpen about docx; a null answer counts as unsupported.
        Boolean valueOf = tbsReaderView2 != null ? Boolean.valueOf(tbsReaderView2.preOpen(Companion.getFileExtension(path), false)) : null;
        if (Boolean.TRUE.equals(valueOf)) {
            TbsReaderView tbsReaderView3 = this.readerView;
            if (tbsReaderView3 != null) {
                tbsReaderView3.openFile(bundle);
                return;
            }
            return;
        }
        Toast.makeText(this, "不支持该类型文档", 0).show();
    }

    @Override
    protected void initData() {
        String stringExtra;
        Intent intent = getIntent();
        Boolean bool = null;
        if (intent == null) {
            stringExtra = null;
        } else {
            stringExtra = intent.getStringExtra("file_path");
        }
        Intent intent2 = getIntent();
        if (intent2 != null) {
            bool = Boolean.valueOf(intent2.getBooleanExtra("show_feedback", false));
        }
        this.file = new File(stringExtra);
        // The container must be found before openDocument, which adds the reader to it; the
        // feedback view is only looked up and shown when show_feedback was true.
        this.container = (ViewGroup) findViewById(R.id.llContainer);
        WebDocActivity webDocActivity = this;
        webDocActivity.openDocument();
        if (Boolean.TRUE.equals(bool)) {
            TextView textView = (TextView) findViewById(R.id.tvFeedback);
            this.feedbackView = textView;
            if (textView != null) {
                textView.setVisibility(0);
            }
            TextView textView2 = this.feedbackView;
            if (textView2 != null) {
                textView2.setOnClickListener(it -> {
                    // ClickGuard filters rapid repeated taps before opening the feedback page.
                    if (ClickGuard.isNotFastClick(0L, 1, null)) {
                        SchemeRouter.openWebView(this, WebUrls.instance.getProductUrl(), "意见反馈", 0, null, null, 56, null);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TbsReaderView tbsReaderView = this.readerView;
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_doc;
    }

    public static final class Companion {
        private Companion() {
        }

        // Text after the last dot, or the whole path when it has none
        public final String getFileExtension(String path) {
            // A null path gives an empty string, so openDocument then asks preOpen about an empty
            // extension.
            if (path == null) {
                return "";
            }
            String substring = path.substring(path.lastIndexOf(".") + 1);
            return substring == null ? "" : substring;
        }

        /**
         * Sets the file_path and show_feedback extras that initData reads; a null showFeedback is
         * read back there as false.
         */
        public final void startWebDoc(Context context, String filePath, Boolean showFeedback) {
            Intent intent = new Intent(context, WebDocActivity.class);
            intent.putExtra("file_path", filePath);
            intent.putExtra("show_feedback", showFeedback);
            context.startActivity(intent);
        }
    }
}
