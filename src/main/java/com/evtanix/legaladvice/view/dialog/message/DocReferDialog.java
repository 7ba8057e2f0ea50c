/*
 * Shows one or more referenced documents as text in a dialog, from a DocReferData list passed in
 * the arguments under "text_list". createContentView looks up the views and attaches a
 * TextPagerAdapter to a ViewPager2, whose page callback updates the page indicator and the header
 * icon and label. bindData then fills either a single scrolling text view, for exactly one
 * document, or the pager for any other count. The view fields are late-initialised, so
 * createContentView must run before bindData or the update methods, or they throw.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.DocReferData;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.dialog.message.adapter.TextPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DocReferDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    /**
     * Filled only in bindData by appending, and indexed by page position in updateTopLabel and the
     * indicator's total.
     */
    private final List<DocReferData> dataList = new ArrayList();
    private AppCompatTextView pageIndicator;
    private AppCompatTextView singleText;
    private AppCompatImageView topImage;
    private AppCompatTextView topLabel;
    private FrameLayout singleScroll;
    private TextPagerAdapter adapter;
    private ViewPager2 viewPager;

    /**
     * Picks the header icon from the lowercased text after the last dot of the file name. doc and
     * docx share one icon, pdf and txt each have their own, and png, jpg and jpeg share one. A
     * null name, a name without a dot (empty extension) or any other extension falls back to the
     * doc icon; for example "Report.PDF" becomes "pdf".
     */
    private final int iconForFile(DocReferData docReferData) {
        String str;
        String fileName = docReferData.getFileName();
        if (fileName != null) {
            String extension = StringsKt.substringAfterLast(fileName, '.', "");
            if (extension != null) {
                str = extension.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(str, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            } else {
                str = null;
            }
        } else {
            str = null;
        }
        if (str != null) {
            // Each hash branch is confirmed with equals, so an unmatched string that shares a hash
            // falls through to the default icon.
            int hashCode = str.hashCode();
            if (hashCode != 99640) {
                if (hashCode != 105441) {
                    if (hashCode != 110834) {
                        if (hashCode != 111145) {
                            if (hashCode != 115312) {
                                if (hashCode != 3088960) {
                                    if (hashCode == 3268712 && str.equals("jpeg")) {
                                        return R.drawable.ic_doc_png;
                                    }
                                } else if (str.equals("docx")) {
                                    return R.drawable.ic_doc_doc;
                                }
                            } else if (str.equals("txt")) {
                                return R.drawable.ic_doc_txt;
                            }
                        } else if (str.equals("png")) {
                            return R.drawable.ic_doc_png;
                        }
                    } else if (str.equals("pdf")) {
                        return R.drawable.ic_doc_pdf;
                    }
                } else if (str.equals("jpg")) {
                    return R.drawable.ic_doc_png;
                }
            } else if (str.equals("doc")) {
                return R.drawable.ic_doc_doc;
            }
        }
        return R.drawable.ic_doc_doc;
    }

    /**
     * Shows the 1-based page over the total; for example, index 2 with 5 documents reads "3/5".
     */
    private static final void setIndicatorText(DocReferDialog docReferDialog, int i) {
        Intrinsics.checkNotNullParameter(docReferDialog, "this$0");
        AppCompatTextView appCompatTextView = docReferDialog.pageIndicator;
        if (appCompatTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageIndicator");
            appCompatTextView = null;
        }
        appCompatTextView.setText((i + 1) + "/" + docReferDialog.dataList.size());
    }

    @SuppressLint("SetTextI18n")
    private final void updateIndicator(int i) {
        AppCompatTextView appCompatTextView = this.pageIndicator;
        if (appCompatTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageIndicator");
            appCompatTextView = null;
        }
        // Posted to the indicator's message queue, so the text changes after the current
        // page-change dispatch returns.
        appCompatTextView.post(() -> setIndicatorText(this, i));
    }

    /**
     * Sets the header icon and the file name without its extension for the document at index i.
     * Any exception, such as an index outside dataList, is logged and swallowed, leaving the
     * header unchanged.
     */
    private final void updateTopLabel(int i) {
        try {
            DocReferData docReferData = this.dataList.get(i);
            AppCompatImageView appCompatImageView = this.topImage;
            if (appCompatImageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("topImage");
                appCompatImageView = null;
            }
            appCompatImageView.setImageResource(iconForFile(docReferData));
            AppCompatTextView appCompatTextView = this.topLabel;
            if (appCompatTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("topLabel");
                appCompatTextView = null;
            }
            appCompatTextView.setText(FilePathResolver.INSTANCE.removeExtension(docReferData.getFileName()));
        } catch (Exception e) {
            Logger.debug("DocReferDialog", "e: "+e);
        }
    }

    @Override
    public void bindData(View view) {
        super.bindData(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing list is treated as empty, which takes the pager branch with nothing to
            // page through.
            List<DocReferData> parcelableArrayList = arguments.getParcelableArrayList("text_list");
            this.dataList.addAll(parcelableArrayList == null ? CollectionsKt.<DocReferData>emptyList() : parcelableArrayList);
            // Exactly one document bypasses the pager and shows its content in the single scroll
            // area. updateTopLabel is called directly because no page callback sets the header in
            // this branch. Zero or several documents use the pager.
            if (this.dataList.size() == 1) {
                ViewPager2 viewPager2 = this.viewPager;
                if (viewPager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    viewPager2 = null;
                }
                viewPager2.setVisibility(View.GONE);
                FrameLayout frameLayout2 = this.singleScroll;
                if (frameLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollViewSingle");
                    frameLayout2 = null;
                }
                frameLayout2.setVisibility(View.VISIBLE);
                DocReferData docReferData = this.dataList.get(0);
                AppCompatTextView appCompatTextView = this.singleText;
                if (appCompatTextView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textViewSingle");
                    appCompatTextView = null;
                }
                appCompatTextView.setText(docReferData.getContent());
                updateTopLabel(0);
                return;
            }
            ViewPager2 viewPager22 = this.viewPager;
            if (viewPager22 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                viewPager22 = null;
            }
            viewPager22.setVisibility(View.VISIBLE);
            FrameLayout frameLayout3 = this.singleScroll;
            if (frameLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollViewSingle");
                frameLayout3 = null;
            }
            frameLayout3.setVisibility(View.GONE);
            TextPagerAdapter textPagerAdapter = this.adapter;
            if (textPagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                textPagerAdapter = null;
            }
            // The full list goes to the adapter, then the pager jumps to the first page without a
            // smooth scroll.
            textPagerAdapter.appendItems(this.dataList);
            ViewPager2 viewPager23 = this.viewPager;
            if (viewPager23 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                viewPager23 = null;
            }
            viewPager23.setCurrentItem(0, false);
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.dialog_doc_refer, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.viewPager)");
        this.viewPager = (ViewPager2) findViewById;
        View findViewById2 = inflate.findViewById(R.id.pageIndicator);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.pageIndicator)");
        this.pageIndicator = (AppCompatTextView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.topImage);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.topImage)");
        this.topImage = (AppCompatImageView) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.topLabel);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.topLabel)");
        this.topLabel = (AppCompatTextView) findViewById4;
        View findViewById5 = inflate.findViewById(R.id.scrollViewSingle);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.scrollViewSingle)");
        this.singleScroll = (FrameLayout) findViewById5;
        View findViewById6 = inflate.findViewById(R.id.textViewSingle);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.textViewSingle)");
        this.singleText = (AppCompatTextView) findViewById6;
        // The adapter must exist before it is attached to the pager below and before bindData
        // appends items to it.
        this.adapter = new TextPagerAdapter();
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            viewPager2 = null;
        }
        TextPagerAdapter textPagerAdapter = this.adapter;
        if (textPagerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            textPagerAdapter = null;
        }
        viewPager2.setAdapter(textPagerAdapter);
        ViewPager2 viewPager22 = this.viewPager;
        if (viewPager22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            viewPager22 = null;
        }
        // Each page selection refreshes both the indicator and the header for the selected index.
        viewPager22.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                updateIndicator(i);
                updateTopLabel(i);
            }
        });
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The list is copied into a new ArrayList for putParcelableArrayList, so later changes to
         * the caller's list do not reach the stored arguments.
         */
        public final DocReferDialog newInstance(List<DocReferData> list) {
            Intrinsics.checkNotNullParameter(list, "textList");
            DocReferDialog docReferDialog = new DocReferDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("text_list", new ArrayList<>(list));
            Unit unit = Unit.INSTANCE;
            docReferDialog.setArguments(bundle);
            return docReferDialog;
        }
    }
}
