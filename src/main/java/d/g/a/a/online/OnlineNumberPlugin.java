/*
 * Reports whether the app is in the foreground ("online") or background ("offline") as a plugin of
 * the monitoring framework. Foreground changes and metric initialization go through one
 * OnlineNumberMonitor, which is created on first use together with the OnlineNumberRequest it
 * wraps. The request's AppInfoConfig is built from the inherited application, pluginId and
 * appConfig at that moment. createAggregatorConfig writes the strategy's JSON config into the
 * shared OnlineMonitorSwitch singleton, and the monitor checks that singleton before it sends
 * anything.
 */
package d.g.a.a.online;

import d.g.a.a.online.monitor.OnlineNumberMonitor;
import d.g.a.a.online.request.AppInfoConfig;
import d.g.a.a.online.request.OnlineNumberRequest;
import d.g.a.a.plugin.PluginBase;
import d.g.a.a.strategy.AggregatorConfig;
import monitor.util.JsonUtils;
import monitor.util.MonitorLog;

import com.evtanix.android.monitor.online.strategy.OnlineConfigBean;
import com.evtanix.android.monitor.online.strategy.OnlineMonitorSwitch;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class OnlineNumberPlugin extends PluginBase {
    @Override
    public void onForegroundChanged(boolean inFront) {
        // True sends "online" and false sends "offline". The monitor ignores a repeat of the state
        // it last sent, so repeated callbacks produce at most one event per change.
        if (inFront) {
            getOnlineNumberMonitor().sendOnline();
        } else {
            getOnlineNumberMonitor().sendOffline();
        }
    }

    private static final String TAG = "Monitor.OnlineNumber";
    /**
     * Built on the first getOnlineNumberRequest call, which happens when the monitor is first
     * created, so the inherited fields are read then and not at construction.
     */
    private final Lazy onlineNumberRequest = LazyKt.lazy((Function0<OnlineNumberRequest>) new Function0<OnlineNumberRequest>() {
        @NotNull
        @Override
        public final OnlineNumberRequest invoke() {
            // A null pluginId becomes "" because AppInfoConfig rejects a null appId with an
            // exception.
            AppInfoConfig appInfoConfig = new AppInfoConfig(application, pluginId == null ? "" : pluginId, appConfig);
            return new OnlineNumberRequest(appInfoConfig);
        }
    });
    private final Lazy onlineNumberMonitor = LazyKt.lazy(new Function0<OnlineNumberMonitor>() {
        @NotNull
        @Override
        public final OnlineNumberMonitor invoke() {
            return new OnlineNumberMonitor(getOnlineNumberRequest());
        }
    });

    @NotNull
    @Override
    public String getName() {
        return "online";
    }

    /**
     * Parses the strategy JSON into OnlineMonitorSwitch, which sendOnline and sendOffline consult
     * through isOpen.
     */
    @NotNull
    @Override
    public AggregatorConfig createAggregatorConfig(@NotNull StrategyConfigListBean bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        String config = bean.getConfig();
        // A null config, or a parse result of null, leaves the switch's earlier config in place.
        // The same singleton is returned in every case.
        if (config != null) {
            OnlineConfigBean configBean = JsonUtils.fromJson(config, OnlineConfigBean.class);
            if (configBean != null) {
                OnlineMonitorSwitch.INSTANCE.setOnlineConfig(configBean);
            }
        }
        return OnlineMonitorSwitch.INSTANCE;
    }

    @Override
    public boolean acceptsGatherSwitch(int i) {
        // Accepts every gather switch value.
        return true;
    }

    @Override
    protected void onStart() {
        MonitorLog.logDebug(TAG, "HXOnlineNumberMonitorPlugin startPlugin");
    }

    @Override
    protected void onStop() {
        MonitorLog.logDebug(TAG, "HXOnlineNumberMonitorPlugin stopPlugin");
    }

    /**
     * Sends "online" here, so the monitor's status is already "online" when a later
     * onForegroundChanged(true) arrives. That repeat is logged as an error and dropped.
     */
    @Override
    protected void initMetrics() {
        getOnlineNumberMonitor().sendOnline();
    }

    @Override
    protected void release() {
        MonitorLog.logDebug(TAG, "HXOnlineNumberMonitorPlugin destroyPlugin");
    }

    /**
     * The lazy value is created on the first call and the same instance is returned afterwards.
     * The property lookup follows the Kotlin delegate pattern.
     */
    private final OnlineNumberRequest getOnlineNumberRequest() {
        Lazy lazy = this.onlineNumberRequest;
        KProperty property = delegates[0];
        return (OnlineNumberRequest) lazy.getValue();
    }

    private final OnlineNumberMonitor getOnlineNumberMonitor() {
        Lazy lazy = this.onlineNumberMonitor;
        KProperty property = delegates[1];
        return (OnlineNumberMonitor) lazy.getValue();
    }

    /**
     * Kotlin property metadata for the two lazy delegates. Index 0 belongs to the request and
     * index 1 to the monitor, matching the two getters.
     */
    private static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnlineNumberPlugin.class), "mOnlineNumberRequest", "getMOnlineNumberRequest()Lcom/evtanix/android/monitor/online/request/OnlineNumberRequest;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnlineNumberPlugin.class), "mOnlineNumberMonitor", "getMOnlineNumberMonitor()Lcom/evtanix/android/monitor/online/monitor/OnlineNumberMonitor;"))};

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
