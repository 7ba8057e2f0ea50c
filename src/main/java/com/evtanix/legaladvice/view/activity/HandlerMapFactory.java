/*
 * Kotlin zero-argument function object that returns a new empty SparseArray of activity-result
 * handlers. DoucumentActivity passes the shared INSTANCE to LazyKt.lazy, which invokes it once per
 * activity.
 */
package com.evtanix.legaladvice.view.activity;

import android.util.SparseArray;

import com.evtanix.legaladvice.callback3.ActivityResultRegistry.ActivityResultHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HandlerMapFactory extends Lambda<SparseArray<ActivityResultHandler>> implements Function0<SparseArray<ActivityResultHandler>> {
    public static final HandlerMapFactory INSTANCE = new HandlerMapFactory();

    @Override
    public final SparseArray<ActivityResultHandler> invoke() {
        return new SparseArray<>();
    }

    HandlerMapFactory() {
        super(0);
    }
}
