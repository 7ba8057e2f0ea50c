/*
 * A progress bar whose indeterminate drawable is replaced with an app resource at construction,
 * with a shared layout-params object for centering it in a FrameLayout. DefaultLayoutParams builds
 * the params on the first call to Companion.getDefaultLayoutParams, and the same instance is
 * returned on every later call.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evtanix.legaladvice.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class LoadingProgressBar extends ProgressBar {

    public static final LoadingProgressBar.Companion Companion = new LoadingProgressBar.Companion((DefaultConstructorMarker) null);

    /**
     * Kotlin's lazy, synchronized by default, runs the INSTANCE function once and caches the
     * result; all callers share one object, so changing it changes it for each of them.
     */
    private static final Lazy<FrameLayout.LayoutParams> defaultLayoutParams = LazyKt.lazy(LoadingProgressBar.DefaultLayoutParams.INSTANCE);

    public LoadingProgressBar(@NonNull Context context) {
        this(context, null);
    }

    public LoadingProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.bg_enterprise_detail_loading_progress));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NonNull
        public final FrameLayout.LayoutParams getDefaultLayoutParams() {
            return (FrameLayout.LayoutParams) LoadingProgressBar.defaultLayoutParams.getValue();
        }
    }

    static final class DefaultLayoutParams extends Lambda<FrameLayout.LayoutParams> implements Function0<FrameLayout.LayoutParams> {
        public static final LoadingProgressBar.DefaultLayoutParams INSTANCE = new LoadingProgressBar.DefaultLayoutParams();

        @NonNull
        @Override
        public final FrameLayout.LayoutParams invoke() {
            // -2 is wrap content for both width and height, and the gravity centers the bar inside
            // its FrameLayout parent.
            return new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
        }

        DefaultLayoutParams() {
            // Arity 0, matching the no-argument invoke.
            super(0);
        }
    }
}
