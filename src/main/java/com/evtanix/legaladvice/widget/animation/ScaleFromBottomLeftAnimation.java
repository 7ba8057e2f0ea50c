/*
 * Builds a scale-in animation that grows a view from nothing to full size around its bottom-left
 * corner, decelerating as it ends. The duration is fixed when the object is built, and
 * createAnimation returns a new animation on every call.
 */
package com.evtanix.legaladvice.widget.animation;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ScaleFromBottomLeftAnimation {
    public static final Companion Companion = new Companion(null);

    private final long duration;

    // Falls back to a duration of 300 ms when bit 0 of the mask is set.
    public ScaleFromBottomLeftAnimation(long duration, int mask, DefaultConstructorMarker marker) {
        this(((mask & 1) != 0) ? 300L : duration);
    }

    public final Animation createAnimation() {
        // Pivot type 1 is RELATIVE_TO_SELF, so the pivot (0, 1) is the left edge at the bottom; x
        // and y both go from 0 to 1 around that corner.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.0f, 1, 1.0f);
        animation.setDuration(this.duration);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ScaleFromBottomLeftAnimation(long duration) {
        this.duration = duration;
    }
}
