/*
 * Wraps Android click listeners so a tap reaches the caller's action only after
 * ClickGuard.checkClickInterval approves it, and in the login variants only after
 * LoginHelper.requireLogin calls back. Each public setter installs an anonymous
 * View.OnClickListener whose onClick forwards to a private static invoke method, along with the
 * captured view and action. The gate is always tested first, so a rejected tap never reaches the
 * login step. The alias setters further down reuse the same path.
 */
package com.evtanix.legaladvice.util;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ClickUtils {
    /**
     * Any listener already on the view is replaced. A null view or action throws here through the
     * Intrinsics checks, not on the first tap.
     */
    public static final void setOnSafeClick(View $this$setOnSafeClick, final Function1<? super View, Unit> clickAction) {
        Intrinsics.checkNotNullParameter($this$setOnSafeClick, "<this>");
        Intrinsics.checkNotNullParameter(clickAction, "clickAction");
        $this$setOnSafeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickUtils.invokeSafeClick(clickAction, view);
            }
        });
    }

    private static final void invokeSafeClick(Function1 clickAction, View it) {
        Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
        // Every listener in this class makes this same call with 0L, 1 and null, so they all share
        // whatever rule ClickGuard applies. When it returns false, the tap is dropped silently.
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            // If onClick receives a null view, this throws before the action sees it.
            Intrinsics.checkNotNullExpressionValue(it, "it");
            clickAction.invoke(it);
        }
    }

    /**
     * Despite its name, this setter sends taps through invokeLoginCheckListener. The
     * OnClickListener therefore runs behind the login step, just like setOnLoginCheckClick but for
     * a plain listener.
     */
    public static final void setOnSafeClickListener(final View $this$setOnSafeClickListener, final View.OnClickListener clickAction) {
        Intrinsics.checkNotNullParameter($this$setOnSafeClickListener, "<this>");
        Intrinsics.checkNotNullParameter(clickAction, "clickAction");
        $this$setOnSafeClickListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickUtils.invokeLoginCheckListener($this$setOnSafeClickListener, clickAction, view);
            }
        });
    }

    public static final void setOnLoginCheckClick(final View $this$setOnLoginCheckClickListener, final Function1<? super View, Unit> clickAction) {
        Intrinsics.checkNotNullParameter($this$setOnLoginCheckClickListener, "<this>");
        Intrinsics.checkNotNullParameter(clickAction, "clickAction");
        $this$setOnLoginCheckClickListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickUtils.invokeLoginCheckClick($this$setOnLoginCheckClickListener, clickAction, view);
            }
        });
    }

    private static final void invokeLoginCheckClick(View $this_setOnLoginCheckClickListener, final Function1<? super View, Unit> clickAction, final View it) {
        Intrinsics.checkNotNullParameter($this_setOnLoginCheckClickListener, "$this_setOnLoginCheckClickListener");
        Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            // The view's context is handed to requireLogin, and the action runs only if
            // requireLogin invokes this callback. The tapped view is captured so the action still
            // receives it when the callback runs.
            LoginHelper.requireLogin($this_setOnLoginCheckClickListener.getContext(), new Function0<Unit>() {
                @Override
                public final Unit invoke() {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    clickAction.invoke(it);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private static final void invokeLoginCheckListener(View $this_setOnLoginCheckClickListener, final View.OnClickListener clickAction, final View it) {
        Intrinsics.checkNotNullParameter($this_setOnLoginCheckClickListener, "$this_setOnLoginCheckClickListener");
        Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
        // This follows the same order as invokeLoginCheckClick: first the gate, then login, then
        // the listener with the original view.
        if (ClickGuard.checkClickInterval(0L, 1, null)) {
            LoginHelper.requireLogin($this_setOnLoginCheckClickListener.getContext(), new Function0<Unit>() {
                @Override
                public final Unit invoke() {
                    clickAction.onClick(it);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    // Names the screens use for the same listeners.

    public static void setOnClick(View view, Function1<? super View, Unit> clickAction) {
        setOnSafeClick(view, clickAction);
    }

    public static void onClick(View view, Function1<? super View, Unit> clickAction) {
        setOnSafeClick(view, clickAction);
    }

    public static void onSafeClick(View view, Function1<? super View, Unit> clickAction) {
        setOnSafeClick(view, clickAction);
    }

    /** A click listener that drops taps inside the default interval. */
    public static void setOnClickListener(View view, final View.OnClickListener clickAction) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener runs straight after the gate, with no login step and no
                // Intrinsics checks on the view or the listener.
                if (ClickGuard.checkClickInterval(0L, 1, null)) {
                    clickAction.onClick(v);
                }
            }
        });
    }

    public static boolean isValidClick(long interval, int mask, Object marker) {
        // This passes the caller's own interval, mask and marker, whereas the setters above always
        // pass 0L, 1 and null.
        return ClickGuard.checkClickInterval(interval, mask, marker);
    }
}
