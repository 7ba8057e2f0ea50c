/*
 * Process-wide registry mapping event ids to their EventStrategyBean, backed by a static
 * ConcurrentHashMap so puts and lookups from different threads need no extra locking.
 */
package com.evtanix.android.monitor.customize.stragety;

import d.g.a.a.strategy.AggregatorConfig;

import java.util.concurrent.ConcurrentHashMap;

public final class EventStrategyRegistry {
    public static final EventStrategyRegistry INSTANCE = new EventStrategyRegistry();
    private static final ConcurrentHashMap<String, EventStrategyBean> strategies = new ConcurrentHashMap<>();

    //不对外部提供访问权
    private EventStrategyRegistry() {
    }

    public final void putStrategy(String eventId, EventStrategyBean strategyBean) {
        // A later put for the same id replaces the earlier bean; ConcurrentHashMap throws
        // NullPointerException for a null id or bean.
        strategies.put(eventId, strategyBean);
    }

    public final AggregatorConfig getStrategy(String eventId) {
        // Returns null for an unknown id; callers see only the AggregatorConfig view.
        return strategies.get(eventId);
    }

    public final boolean isStrategyOpen(String eventId) {
        EventStrategyBean bean = strategies.get(eventId);
        // An unregistered id counts as closed.
        return bean != null && bean.isOpen();
    }

    public final int getStrategyCount() {
        return strategies.size();
    }
}
