package com.evtanix.legaladvice.view.fragment;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Swallows clicks on the content panel so they don't reach the surrounding layout that closes the page.
 */
final class NoOpClickListener extends Lambda implements Function1 {

    /**
     * Stateless, so one instance is shared.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public Object invoke(Object p1) {
        onClick((View) p1);
        return Unit.INSTANCE;
    }

    NoOpClickListener() {
        super(1);
    }

    /**
     * Empty on purpose: consuming the click is the whole effect.
     */
    public final void onClick(View it) {
    }
}
