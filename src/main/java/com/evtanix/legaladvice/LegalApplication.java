package com.evtanix.legaladvice;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.infra.monitor.PerformanceMonitorInit;
import com.evtanix.legaladvice.infra.monitor.StartupTimer;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.DebugUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app: holds the application singleton and the WeChat API, restores the saved server
 * environment and registers the HTTP services at start. SDKs that need the user's privacy consent
 * start later, through initDeferredSdks.
 */
public class LegalApplication extends Application {

    /**
     * WeChat Open Platform app id of this product.
     */
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";

    public static final Companion Companion = new Companion();

    /**
     * The same accessors under the name the debug page uses.
     */
    public static final Companion companion = Companion;

    public static LegalApplication instance;

    public static Application application;

    @Nullable
    private IWXAPI wxApi;

    private boolean deferredSdksStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        StartupTimer.INSTANCE.startApplicationStage();
        ApiEnvironment.switchEnvironment(DebugUtils.getEnvironment());
        RouterLogger.getInstance().setEnabled(isLogEnabled());
        ActivityStack.init(this);
        AppUtils2.initServices();
        StartupTimer.INSTANCE.endApplicationStage();
    }

    /**
     * Starts what may run only after the privacy consent: the WeChat API and crash and performance
     * monitoring. Runs once.
     */
    public void initDeferredSdks() {
        if (deferredSdksStarted) {
            return;
        }
        deferredSdksStarted = true;
        ensureWxApi();
        PerformanceMonitorInit.INSTANCE.initCrashReporting(this);
    }

    /**
     * Whether the H5 pages are served from the cached "/law" copy. No cached copy is set up in this
     * build, so the pages load from their own paths.
     */
    public boolean hasCacheUrl() {
        return false;
    }

    public static Application getApplicationInstance() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Creates and registers the WeChat API on first use.
     */
    @Nullable
    public static IWXAPI ensureWxApi() {
        LegalApplication app = instance;
        if (app == null) {
            return null;
        }
        synchronized (app) {
            if (app.wxApi == null) {
                app.wxApi = WXAPIFactory.createWXAPI(app, WX_APP_ID, true);
                app.wxApi.registerApp(WX_APP_ID);
            }
            return app.wxApi;
        }
    }

    @Nullable
    public static IWXAPI getWxApiInstance() {
        return ensureWxApi();
    }

    public static boolean isLogEnabled() {
        return DebugUtils.isLogEnabled();
    }

    public static final class Companion {

        private Companion() {
        }

        public Application getApplication() {
            return application;
        }

        public Context getContext() {
            return application;
        }

        @Nullable
        public IWXAPI getWxApi() {
            return ensureWxApi();
        }

        /**
         * A debuggable package is a debug build.
         */
        public boolean isDebugBuild() {
            Application app = application;
            return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public boolean isReleaseBuild() {
            return !isDebugBuild();
        }

        /**
         * True while the app talks to any server other than production.
         */
        public boolean isTestBuild() {
            return !ApiEnvironment.getProductionBaseUrl().equals(ApiEnvironment.getBaseUrl());
        }
    }
}
