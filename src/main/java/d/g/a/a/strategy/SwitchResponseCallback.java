/*
 * Handles the switch fetch started in StrategyManager.initUploader. A successful result is saved
 * as JSON in the switch storage and applied to running plugins at once. When the main switch is
 * on, a strategy request is made first.
 */
package d.g.a.a.strategy;

import android.app.Application;

import com.evtanix.android.monitor.strategy.bean.SwitchBean;
import com.evtanix.android.monitor.uploads.client.bean.BaseResponseBean;

import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.http.callback.HttpCallback;
import monitor.util.storage.Storage;

public final class SwitchResponseCallback extends HttpCallback<BaseResponseBean<SwitchBean>> {
    final String url;
    final Application application;

    SwitchResponseCallback(String url, Application application) {
        this.url = url;
        this.application = application;
    }

    @Override
    public void onFailure(Exception e) {
        MonitorLog.logException("Monitor.Strategy", e, e.getMessage());
    }

    @Override
    public void onResponse(BaseResponseBean<SwitchBean> result) {
        if (result != null) {
            // Null or unsuccessful results leave the stored switch and the plugins unchanged.
            if (!result.isSuccess()) {
                return;
            }
            Storage<String> storage = StrategyManager.getSwitchStorage(StrategyManager.INSTANCE);
            if (storage != null) {
                storage.put(JsonUtils.toJson(result.getData()));
            }
            SwitchBean switchBean = result.getData();
            if (switchBean != null) {
                // The strategy request is throttled by requestStrategy and its result is only
                // stored, so running plugins are changed here only through handleSwitch.
                if (1 == switchBean.getMainSwitch()) {
                    StrategyManager.startStrategyRequest(StrategyManager.INSTANCE, this.application);
                }
                StrategyManager.applySwitchToPlugins(StrategyManager.INSTANCE, result.getData());
            }
        }
    }
}
