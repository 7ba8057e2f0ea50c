/*
 * Fills a web reference row with a title, an optional source line showing an icon and a reference
 * count, and a click that opens the page's scheme URL. bind hides the source line when the source
 * is blank and sizes the count badge by the length of its text. Taps go through onItemClick, which
 * lets a click through only when the interval guard allows it. It then logs the click, opens the
 * URL and increases a counter in AppUtils.
 */
package com.evtanix.legaladvice.view.adapter.about;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLawSearch;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.StringUtils;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;

import org.jetbrains.annotations.NotNull;

public final class MsgReferWebHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView titleView;

    private final RelativeLayout sourceLayout;

    private final AppCompatTextView sourceNameView;

    private final AppCompatTextView referCountView;

    private final AppCompatImageView sourceIcon;

    private final RelativeLayout contentLayout;

    public MsgReferWebHolder(@NonNull View view) {
        super(view);
        titleView = view.findViewById(R.id.tvTitle);
        sourceLayout = view.findViewById(R.id.rlSource);
        sourceNameView = view.findViewById(R.id.tvSourceName);
        referCountView = view.findViewById(R.id.tvReferCount);
        sourceIcon = view.findViewById(R.id.ivSource);
        // All views are looked up once here and reused across binds.
        contentLayout = view.findViewById(R.id.clLawTabListContent);

    }

    private final void onItemClick(@NotNull final MsgCardAboutLawSearch info, View it) {
        // Nothing happens when checkClickInterval returns false; otherwise logging, navigation and
        // the counter increase run in that order.
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", ViewUtils.getString(R.string.str_about_web_list));
            SchemeRouter.openScheme(itemView.getContext(), info.getScheme_url(), null, null, 12, null);
            AppUtils.increaseMarketDialogCount();
        }
    }


    public final void bind(@NonNull MsgCardAboutLawSearch info) {

        // A blank title leaves the text view untouched.
        if (!StringUtils.isBlankString(info.getTitle())) {
            titleView.setText(info.getTitle());
        }
        if (!StringUtils.isBlankString(info.getSource())) {
            sourceLayout.setVisibility(View.VISIBLE);
            sourceNameView.setText(info.getSource());
            String refer = info.getRefer();
            if (refer != null) {
                ViewGroup.LayoutParams layoutParams = referCountView.getLayoutParams();
                RelativeLayout.LayoutParams param = null;
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    param = (RelativeLayout.LayoutParams) layoutParams;
                }

                // A count of two or more characters gets a 15dp wide badge and a single character
                // gets 13dp; for example, "12" gets 15dp and "7" gets 13dp.
                if (refer.length() > 1) {
                    if (param != null) {
                        param.width = DensityUtils.dpToPx(itemView.getContext(), 15.0F);
                    }
                } else {
                    if (param != null) {
                        param.width = DensityUtils.dpToPx(itemView.getContext(), 13.0F);
                    }
                }
                // The layout params are written back only when they are RelativeLayout params;
                // other parent types keep their size.
                if (param != null) {
                    referCountView.setLayoutParams(param);
                }

                referCountView.setText(info.getRefer());
            }
            GlideImageLoader glideImageLoader = new GlideImageLoader();
            // The icon is drawn with 2dp rounded corners and falls back to the default source
            // drawable.
            glideImageLoader.loadRoundedImage(sourceIcon, info.getIcon(), DensityUtils.dpToPx(itemView.getContext(), 2.0F), ViewUtils.getDrawable(R.drawable.ic_law_source_default));
        } else {
            sourceLayout.setVisibility(View.GONE);
        }
        // Clicks are enabled only when the scheme URL is non-blank; the lambda captures this item.
        if (!StringUtils.isBlankString(info.getScheme_url())) {
            contentLayout.setClickable(true);
            contentLayout.setOnClickListener(view -> onItemClick(info, view));
        } else {
            contentLayout.setClickable(false);
        }

    }
}
