package com.evtanix.legaladvice.widget.main;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Default click gate of {@link DeepSearchView}: clicks are always allowed.
 */
final class AlwaysAllowClick extends Lambda<Boolean> implements Function0<Boolean> {
    /**
     * A single shared instance serves as the default for every view.
     */
    public static final AlwaysAllowClick INSTANCE = new AlwaysAllowClick();

    @Override // kotlin.jvm.functions.Function0
    public final Boolean invoke() {
        // Never blocks, so with this gate each click toggles the state.
        return true;
    }

    AlwaysAllowClick() {
        super(0);
    }
}
