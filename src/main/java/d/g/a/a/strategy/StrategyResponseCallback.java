/*
 * Handles the strategy fetch started by StrategyManager.requestStrategy. A successful result's
 * data is saved as JSON in the strategy storage for the next loadConfigs, and nothing is applied
 * to plugins here.
 */
package d.g.a.a.strategy;

import android.app.Application;

import com.evtanix.android.monitor.strategy.bean.StrategyBean;
import com.evtanix.android.monitor.uploads.client.bean.BaseResponseBean;

import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.http.callback.HttpCallback;
import monitor.util.storage.SpUtils;
import monitor.util.storage.Storage;

public final class StrategyResponseCallback extends HttpCallback<BaseResponseBean<StrategyBean>> {
    final Application application;

    StrategyResponseCallback(Application application) {
        this.application = application;
    }

    @Override
    public void onFailure(Exception e) {
        // No time is recorded on failure, so the next request is not throttled.
        MonitorLog.logException("Monitor.Strategy", e, e.getMessage());
    }

    @Override
    public void onResponse(BaseResponseBean<StrategyBean> result) {
        if (result != null && result.isSuccess()) {
            Storage<String> storage = StrategyManager.getStrategyStorage(StrategyManager.INSTANCE);
            if (storage != null) {
                storage.put(JsonUtils.toJson(result.getData()));
            }
        }
        // Recorded after any response, including null or unsuccessful ones, which starts the
        // five-minute throttle in requestStrategy.
        SpUtils.putLong(application, "lastRequestStrategyTime", System.currentTimeMillis());
    }
}
