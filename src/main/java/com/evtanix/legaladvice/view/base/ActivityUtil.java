/*
 * Static helpers that set up and style the shared title bar in an activity's layout, finding each
 * view by id on a BaseActivity. BaseActivity and BaseBindingActivity call initTitleView once
 * during onCreate. It positions the guidelines and attaches the back handler. The share button
 * appears only when a screen calls setShareClickListener itself. The other setters change the
 * title text, visibility and background, and most of them do nothing when the target view is not
 * in the layout.
 */
package com.evtanix.legaladvice.view.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActivityUtil {

    public static final void initTitleView(@NonNull BaseActivity activity,
        @Nullable Function0<Unit> onBack) {


        // Layouts without the included title bar skip the whole setup, so the back and home
        // listeners are never attached there.
        if (activity.findViewById(R.id.includeTitleBack) != null) {

            // Always passes true, so the guidelines take the 0.22/0.78 positions even if no share
            // listener is ever set.
            updateGuidelines(activity,true);
            // 设置返回事件监听器
            View ivBack = activity.findViewById(R.id.ivBack);
            if (ivBack != null) {
                // The callback is captured here at setup time, so changing the activity's
                // backAction later does not change this listener.
                ivBack.setOnClickListener(v -> ActivityUtil.onBackClicked(onBack, activity, v));
            }
            // 设置我的主页事件监听器
            View ivGoHomePage = activity.findViewById(R.id.ivGoHomePage);
            if (ivGoHomePage != null) {
                ivGoHomePage.setOnClickListener(v -> ActivityUtil.onGoHomeClicked(v));
            }
            // 分享功能（由业务自行调用 setShareClickListener）
        }
    }

    private static final void onBackClicked(@Nullable Function0<Unit> onBack, BaseActivity activity, View v) {
        // A null callback falls back to closing the activity; a non-null one replaces that default
        // completely, so it must finish the activity itself if that is wanted.
        if (onBack == null) {
            activity.finish();
        } else {
            onBack.invoke();
        }
    }

    private static final void onGoHomeClicked(View v) {
    }

    public static final void setShareClickListener(@NonNull BaseActivity activity, @Nullable Function0<Unit> onShare) {
        View ivShare = activity.findViewById(R.id.ivShare);
        if (ivShare != null) {
            // The share icon becomes visible as soon as a listener is registered, even when
            // onShare is null, and in that case taps do nothing.
            ivShare.setVisibility(View.VISIBLE);
            ClickUtils.setOnSafeClick(ivShare, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (onShare != null) {
                        onShare.invoke();
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public static final void setBackButtonVisible(@NonNull BaseActivity activity, boolean visible) {
        // There is no null check here: the layout must contain ivBack as an AppCompatImageView,
        // otherwise this throws.
        AppCompatImageView imageView = (AppCompatImageView) activity.findViewById(R.id.ivBack);
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final void setTitleBarBackground(@NonNull BaseActivity activity, @NonNull Drawable bgDrawable) {
        ConstraintLayout containerLayout = (ConstraintLayout) activity.findViewById(R.id.includeTitleBack);
        if (containerLayout != null) {
            containerLayout.setBackground(bgDrawable);
        }
    }

    @SuppressLint("CheckResult")
    public static final void loadTitleBackground(@NonNull BaseActivity activity, @NonNull String bgUrl) {

        // Glide.with ties the request to the activity's lifecycle; the title view is looked up
        // again when the image arrives rather than captured beforehand.
        Glide.with(activity).load(bgUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                ConstraintLayout containerLayout = (ConstraintLayout) activity.findViewById(R.id.includeTitleBack);
                if (containerLayout != null) {
                    containerLayout.setBackground(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }
        });
    }

    public static final void setTitleBarVisible(@NonNull BaseActivity activity, boolean visible) {
        // Unlike most setters here, this one has no null check, so the layout must include
        // includeTitleBack.
        View view = activity.findViewById(R.id.includeTitleBack);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static final void updateGuidelines(BaseActivity activity, boolean showShare) {

        // 动态调整 guideline 位置
        Guideline guidelineStart = activity.findViewById(R.id.guidelineStart);
        if (guidelineStart != null) {
            // With showShare true the middle area spans 0.22 to 0.78, which is 56% of the width;
            // false gives 0.28 to 0.72, which is 44%.
            guidelineStart.setGuidelinePercent(showShare ? 0.22f : 0.28f);
        }

        Guideline guidelineEnd = activity.findViewById(R.id.guidelineEnd);
        if (guidelineEnd != null) {
            guidelineEnd.setGuidelinePercent(showShare ? 0.78f : 0.72f);
        }
    }

    /**
     * 设置标题文字
     */
    public static final void setTitleText(@NonNull BaseActivity activity, @NonNull String text) {
        AppCompatTextView tvTitle = activity.findViewById(R.id.tvTitle);
        // A missing title view is ignored without any error.
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }
}
