package com.evtanix.legaladvice.util;

import android.view.View;

import f.e0.c.a;
import f.e0.c.l;
import f.e0.d.n;
import f.w;

/**
 * Click listeners that drop repeated taps and can require login before running the action.
 */
public final class ClickUtils {
    public static final void setOnSafeClick(View $this$setOnSafeClick, final l<? super View, w> clickAction) {
        n.f($this$setOnSafeClick, "<this>");
        n.f(clickAction, "clickAction");
        $this$setOnSafeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickUtils.invokeSafeClick(clickAction, view);
            }
        });
    }

    private static final void invokeSafeClick(l clickAction, View it) {
        n.f(clickAction, "$clickAction");
        // The interval check runs before the action, so a tap inside the default interval is
        // dropped and never queued.
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            n.e(it, "it");
            clickAction.invoke(it);
        }
    }

    /**
     * Despite its name this also routes through the login check, the same as setOnLoginCheckClick.
     */
    public static final void setOnSafeClickListener(final View $this$setOnSafeClickListener, final View.OnClickListener clickAction) {
        n.f($this$setOnSafeClickListener, "<this>");
        n.f(clickAction, "clickAction");
        $this$setOnSafeClickListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickUtils.invokeLoginCheckListener($this$setOnSafeClickListener, clickAction, view);
            }
        });
    }

    public static final void setOnLoginCheckClick(final View $this$setOnLoginCheckClickListener, final l<? super View, w> clickAction) {
        n.f($this$setOnLoginCheckClickListener, "<this>");
        n.f(clickAction, "clickAction");
        $this$setOnLoginCheckClickListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ClickUtils.invokeLoginCheckClick($this$setOnLoginCheckClickListener, clickAction, view);
            }
        });
    }

    private static final void invokeLoginCheckClick(View $this_setOnLoginCheckClickListener, final l clickAction, final View it) {
        n.f($this_setOnLoginCheckClickListener, "$this_setOnLoginCheckClickListener");
        n.f(clickAction, "$clickAction");
        // The interval is checked at tap time, not when the login finishes, so the action may run
        // later, once login completes.
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            // The action goes in a callback because it only runs if requireLogin calls it back.
            LoginHelper.requireLogin($this_setOnLoginCheckClickListener.getContext(), new a<w>() {
                @Override
                public final w invoke() {
                    n.e(it, "it");
                    clickAction.invoke(it);
                    return w.a;
                }
            });
        }
    }

    private static final void invokeLoginCheckListener(View $this_setOnLoginCheckClickListener, final View.OnClickListener clickAction, final View it) {
        n.f($this_setOnLoginCheckClickListener, "$this_setOnLoginCheckClickListener");
        n.f(clickAction, "$clickAction");
        if (ClickGuard.checkClickInterval$default(0L, 1, null)) {
            LoginHelper.requireLogin($this_setOnLoginCheckClickListener.getContext(), new a<w>() {
                @Override
                public final w invoke() {
                    clickAction.onClick(it);
                    return w.a;
                }
            });
        }
    }
}
