/*
 * Singleton AggregatorConfig whose isOpen reports whether online monitoring is on, based on the
 * OnlineConfigBean stored by setOnlineConfig. OpenStateInitializer computes the answer lazily on
 * the first isOpen call, and the answer is then cached in openState$delegate. setOnlineConfig must
 * therefore run before that first call, and a config still null at that point yields false for
 * good.
 */
package com.evtanix.android.monitor.online.strategy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OnlineMonitorSwitch extends DefaultOnlineStrategy {

    private static final Lazy openState$delegate = LazyKt.lazy(OpenStateInitializer.INSTANCE);
    public static final OnlineMonitorSwitch INSTANCE = new OnlineMonitorSwitch();
    private static OnlineConfigBean onlineConfig;

    private OnlineMonitorSwitch() {
    }

    private final boolean checkOpen() {
        return (Boolean)openState$delegate.getValue();
    }

    @Override
    public boolean isOpen() {
        return checkOpen();
    }

    public final void setOnlineConfig(OnlineConfigBean onlineConfigBean) {
        onlineConfig = onlineConfigBean;
    }

    public static final /* synthetic */ OnlineConfigBean getOnlineConfig(OnlineMonitorSwitch $this) {
        return $this.onlineConfig;
    }

    static final class OpenStateInitializer extends Lambda<Boolean> implements Function0<Boolean> {
        public static final OpenStateInitializer INSTANCE = new OpenStateInitializer();

        OpenStateInitializer() {
            super(0);
        }

        @Override
        public final Boolean invoke() {
            OnlineConfigBean onlineConfigBean = OnlineMonitorSwitch.getOnlineConfig(OnlineMonitorSwitch.INSTANCE);
            // The sampling in OnlineConfigBean.isOpen runs only once here, so a single random draw
            // decides the cached state.
            return onlineConfigBean != null? onlineConfigBean.isOpen(): false;
        }
    }
}
