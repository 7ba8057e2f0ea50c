/*
 * Binds a membership teaser row made of a title, an equity icon and a mask image. bind stores the
 * context, looks up the views, makes the mask open the VIP web page on tap, and applies the share
 * checkbox. bindContent then fills the title, icon and mask image from the content. bindContent
 * uses the views found by bind, so bind must run first; before that, the title and icon steps find
 * null views and are skipped.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.MaskUpVipTitlePicContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class MaskUpVipTitleBinder extends MessageSelectBinder {
    private Context context;
    private AppCompatImageView equityIconView;
    private AppCompatImageView maskImageView;
    private AppCompatTextView titleView;

    // Static accessor for the bound context.
    public static final Context getContext(MaskUpVipTitleBinder binder) {
        return binder.context;
    }

    /**
     * view and context must be non-null. A missing mask view gets no click handler, but the
     * checkbox is still bound.
     */
    public final void bind(View view, Context context, boolean shareSelectable, boolean isSelected) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.titleView = (AppCompatTextView) view.findViewById(R.id.tvTitle);
        this.equityIconView = (AppCompatImageView) view.findViewById(R.id.ivEquity);
        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.ivMask);
        this.maskImageView = appCompatImageView;
        if (appCompatImageView != null) {
            // Tapping the mask opens the VIP page.
            final class OnMaskClick extends Lambda implements Function1 {
                public final void onClick(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // The context is fetched when the tap happens, not when the listener is made.
                    SchemeRouter.openWebPageWithType$default(SchemeRouter.INSTANCE, MaskUpVipTitleBinder.getContext(MaskUpVipTitleBinder.this), null, 2, null);
                }

                @Override
                public Object invoke(Object obj) {
                    onClick((View) obj);
                    return Unit.INSTANCE;
                }

                OnMaskClick() {
                    super(1);
                }
            }
            // A new listener is attached on every bind.
            ClickUtils.setOnSafeClick(appCompatImageView, new OnMaskClick());
        }
        bindSelect(view, shareSelectable, isSelected);
    }

    public final void bindContent(MaskUpVipTitlePicContent maskUpVipTitlePicContent) {
        // Null content leaves the title, icon and mask as they were.
        if (maskUpVipTitlePicContent == null) {
            return;
        }
        if (!AppUtils2.isBlankString(maskUpVipTitlePicContent.getTitle())) {
            AppCompatTextView appCompatTextView = this.titleView;
            if (appCompatTextView != null) {
                appCompatTextView.setText(maskUpVipTitlePicContent.getTitle());
            }
        } else {
            // A blank title clears the text, so a reused row shows no earlier title.
            AppCompatTextView appCompatTextView2 = this.titleView;
            if (appCompatTextView2 != null) {
                appCompatTextView2.setText("");
            }
        }
        String icon = maskUpVipTitlePicContent.getIcon();
        // A null or empty icon name hides the icon. Otherwise the name is mapped to a bundled
        // resource by ViewUtils.
        if (icon == null || icon.length() == 0) {
            AppCompatImageView appCompatImageView = this.equityIconView;
            if (appCompatImageView != null) {
                appCompatImageView.setVisibility(8);
            }
        } else {
            AppCompatImageView appCompatImageView2 = this.equityIconView;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setVisibility(0);
            }
            AppCompatImageView appCompatImageView3 = this.equityIconView;
            if (appCompatImageView3 != null) {
                appCompatImageView3.setImageResource(ViewUtils.getVipTabIconRes(maskUpVipTitlePicContent.getIcon()));
            }
        }
        // The background image URL is loaded into the mask, with the bundled tab mask drawable
        // given to the loader as the default image.
        new GlideImageLoader().loadImage(this.maskImageView, maskUpVipTitlePicContent.getBgImg(), ViewUtils.getDrawable(R.drawable.ic_tab_mask));
    }
}
