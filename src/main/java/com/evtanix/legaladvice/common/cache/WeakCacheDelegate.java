/*
 * Keeps a value behind a WeakReference and exposes it through Kotlin-style property delegate
 * methods. The initializer runs once, in the constructor. getValue returns null once the value has
 * been collected, and setValue swaps in a new weak reference.
 */
package com.evtanix.legaladvice.common.cache;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * 弱引用缓存委托，自动在对象被回收时清理缓存。
 */
public final class WeakCacheDelegate<T> {

    private WeakReference<T> reference;

    public WeakCacheDelegate(Function0<? extends T> initializer) {
        this.reference = new WeakReference<>(initializer.invoke());
    }

    public T getValue(Object thisRef, KProperty<?> property) {
        return reference.get();
    }

    public void setValue(Object thisRef, KProperty<?> property, T value) {
        reference = new WeakReference<>(value);
    }
}
