/*
 * Binds one reference web page entry to its row: title, summary, source with icon, publish date
 * and a bottom divider. Each part is written only when its field is not blank. The source block is
 * shown or hidden as a whole. When the entry has a scheme URL the row becomes clickable, and a
 * click goes through a click-interval check, logs an event and opens the URL through SchemeRouter.
 */
package com.evtanix.legaladvice.view.adapter.refer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.data.WebInfoReferData;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.DateUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;

import unnamed.TextViewStyleKt;

/**
 * desc : 参考网页链接条目
 */
public final class ReferWebHolder extends RecyclerView.ViewHolder {

    /**
     * Row container that receives the click listener.
     */
    private final LinearLayout webLayout;
    private final AppCompatImageView sourceIcon;
    private final AppCompatTextView sourceView;
    private final AppCompatTextView dateView;
    private final AppCompatTextView titleView;
    private final AppCompatTextView descView;
    private final View bottomLine;


    /**
     * Looks up every child view once so each bind only sets values.
     */
    public ReferWebHolder(View view) {
        super(view);
        this.webLayout = view.findViewById(R.id.llWebLayout);
        this.sourceIcon = view.findViewById(R.id.ivSource);
        this.sourceView = view.findViewById(R.id.tvSource);
        this.dateView = view.findViewById(R.id.tvDate);
        this.titleView = view.findViewById(R.id.tvTitle);
        this.descView = view.findViewById(R.id.tvDes);
        this.bottomLine = view.findViewById(R.id.btmLine);
    }

    @SuppressLint("SetTextI18n")
    public final void bind(WebInfoReferData info) {

        // The divider shows only when getShowBtmLine is Boolean.TRUE; null or false hide it.
        bottomLine.setVisibility(Boolean.TRUE.equals(info.getShowBtmLine()) ? View.VISIBLE : View.GONE);
        //标题
        if (!AppUtils2.isBlankString(info.getTitle())) {
            // The title is styled, then prefixed with the refer value and the "、" separator, so
            // refer 2 and title "X" give "2、X".
            TextViewStyleKt.applyFillAndStroke(titleView);
            titleView.setText(info.getRefer() + "、" + info.getTitle());
        }

        //内容
        if (!AppUtils2.isBlankString(info.getContent())) {
            descView.setText(info.getContent());
        }

        //来源
        if (!AppUtils2.isBlankString(info.getSource())) {
            // Visibility follows getSource, while the text shown comes from getPublish_source. The
            // icon is then loaded with corners of 2dp converted to pixels, and
            // ic_law_source_default is passed as the default drawable.
            sourceIcon.setVisibility(View.VISIBLE);
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(info.getPublish_source());
            //图标加载
            new GlideImageLoader().loadRoundedImage(sourceIcon, info.getIcon(), DensityUtils.dp2px(itemView.getContext(), 2.0F), ViewUtils.getDrawable(R.drawable.ic_law_source_default));
        } else {
            sourceIcon.setVisibility(View.GONE);
            sourceView.setVisibility(View.GONE);
        }

        //发布时间
        if (!AppUtils2.isBlankString(info.getPublish_time())) {
            String publishTime = info.getPublish_time();
            // The publish time is read as seconds and scaled to milliseconds before formatting as
            // yyyy-MM-dd, so "86400" becomes 86400000. A non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            dateView.setText(DateUtils.formatTime((publishTime == null ? 0L : Long.parseLong(publishTime)) * 1000L, "yyyy-MM-dd"));
        }

        //点击事件
        if (!AppUtils2.isBlankString(info.getScheme_url())) {
            webLayout.setClickable(true);
            // The listener captures this bind's info, so each rebind replaces it with the current
            // row's data.
            webLayout.setOnClickListener(view -> openInfoLink(ReferWebHolder.this, info, view));
        } else {
            webLayout.setClickable(false);
        }
    }


    /**
     * 用户点击参考Web链接响应方法
     */
    private static void openInfoLink(ReferWebHolder holder, WebInfoReferData info, View view) {
        // Proceeds only when ClickGuard.checkClickInterval returns true.
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            // 打点
            EventLogger.logClick("Fazhi_da_fazhiCommu_answer_reference", ViewUtils.getString(R.string.str_about_web_list));
            // The URL and the holder's context are read at click time and handed to SchemeRouter
            // to open the page.
            String url = info.getScheme_url();
            Context context = holder.itemView.getContext();
            SchemeRouter.startSchemePage$default(context, url, null, null, 12, null);
        }
    }

}
