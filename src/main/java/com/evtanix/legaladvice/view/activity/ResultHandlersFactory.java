/*
 * Stateless Function0 singleton used as the initializer for MainActivity's lazy resultHandlers.
 * Each invoke builds a new empty SparseArray from request codes to handlers, and the lazy calls it
 * on first access.
 */
package com.evtanix.legaladvice.view.activity;

import android.util.SparseArray;

import com.evtanix.legaladvice.callback3.ActivityResultRegistry;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ResultHandlersFactory
        extends Lambda<SparseArray<ActivityResultRegistry.ActivityResultHandler>>
        implements Function0<SparseArray<ActivityResultRegistry.ActivityResultHandler>> {
    public static final ResultHandlersFactory INSTANCE;

    @Override
    public final SparseArray<ActivityResultRegistry.ActivityResultHandler> invoke() {
        return new SparseArray<>();
    }

    ResultHandlersFactory() {
        super(0);
    }

    static {
        INSTANCE = new ResultHandlersFactory();
    }
}
