/*
 * Starts crash and performance monitoring once the app update check has answered.
 * `initCrashReporting` asks for update data. The callback starts monitoring when the request
 * fails, or when the returned "examine" version differs from the installed version name. It stays
 * off when they match, and also when the data is null. Starting runs the crash monitor with
 * security-mode settings on the calling thread. It then builds HXMonitor with its plugins on a
 * background executor, and only after all plugins report back does it set up the web and block
 * monitor hooks.
 */
package com.evtanix.legaladvice.infra.monitor;

import android.app.Application;
import android.content.Context;

import com.evtanix.android.monitor.block.api.BooleanHolder;
import com.evtanix.android.monitor.http.HttpMonitorPlugin;
import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.bean.UpdateCheckData;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.DebugUtils;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.performancemonitor.EntryParameter;
import com.evtanix.performancemonitor.PerformanceMonitor;
import com.evtanix.performancemonitor.PerformanceMonitorContext;
import com.evtanix.performancemonitor.securitymode.AStrategy;
import com.evtanix.performancemonitor.securitymode.DefaultLevelOneStrategy;
import com.evtanix.performancemonitor.securitymode.DefaultLevelTwoStrategy;
import com.evtanix.performancemonitor.securitymode.SecurityModeConfig;
import com.evtanix.performancemonitor.securitymode.SecurityUtil;

import sdk.device.android.core.udid.ProcessInfo;
import app.monitor.HXMonitor;
import app.monitor.ResultCallback;
import app.block.BlockMonitorPlugin;
import monitor.event.EventMonitorPlugin;
import d.g.a.a.online.OnlineNumberPlugin;
import d.g.a.a.performance.PerformanceMonitor2;
import monitor.platform.PlatformDefaults;
import monitor.platform.PlatformInfo;
import monitor.web.plugin.WebMonitorPlugin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PerformanceMonitorInit {

    private PerformanceMonitorInit() {

    }

    public final static PerformanceMonitorInit INSTANCE = new PerformanceMonitorInit();

    /**
     * 收集webView目录
     */
    private void collectWebViewDirs(@NotNull File dir,
            @Nullable List<String> filePathCollection) {

        // A null collection ends the method before the directory is read.
        if (filePathCollection == null) {
            return;
        }
        // Only the directory's direct children are checked, with no recursion into subfolders.
        // listFiles returns null when the path is not a readable directory.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File childFile : files) {
            String name = childFile.getName();
            name = name.toLowerCase(Locale.ROOT);
            // The lowercase name is matched against "webview", so names such as "app_webview" or
            // "WebView" both match.
            if (StringsKt.contains(name, "webview", false)) {
                filePathCollection.add(childFile.getAbsolutePath());
            }
        }
    }

    private PlatformInfo createDeviceInfo(final Application application) {
        return new MonitorDeviceInfo(application);
    }

    private List<String> findWebViewCacheDirs(Context context) {
        List<String> fileCollection = new ArrayList<>();
        File cacheDir = context.getCacheDir();
        String parent = cacheDir != null ? cacheDir.getParent() : null;
        // The cache directory's parent is the app's data directory, and the WebView folders sit
        // beside the cache there. A null cache dir or parent yields File(""), and
        // SecurityUtil.isValidDir decides whether that is scanned.
        File dataDir = new File(parent != null ? parent : "");
        if (SecurityUtil.isValidDir(dataDir)) {
            collectWebViewDirs(dataDir, fileCollection);
        }
        return fileCollection;
    }

    /**
     * The web and block plugins need the running monitor, so they are set up only once a monitor
     * has been created.
     */
    private void initSecurityMode() {
        boolean isBlockMonitor = HXMonitor.Companion.isInitialized();
        if (!isBlockMonitor) {
            return;
        }
        AnalyticsInit.INSTANCE.init();
        BlockMonitorInit.INSTANCE.init();
    }

    private void startPerformanceMonitor(Application app) {
        // Security mode counts exceptions within a 5000 ms window: 2 of them trigger the level-one
        // strategy and 3 trigger level two.
        SecurityModeConfig config = new SecurityModeConfig();
        config.setJudgeTimeMillis(5 * 1000);
        config.setLevelOneExceptionTimes(2);
        config.setLevelTwoExceptionTimes(3);
        AStrategy DefaultLevelOneStrategy = new DefaultLevelOneStrategy();
        AStrategy defaultLevelTwoStrategy = new DefaultLevelTwoStrategy();
        List<String> dirs = findWebViewCacheDirs(app);
        // The level-two strategy is given the WebView data folders as paths it may delete. An
        // empty list gives it nothing to delete.
        defaultLevelTwoStrategy.addDeleteFilePath(dirs);
        config.setLevelOneStrategy(DefaultLevelOneStrategy);
        config.setLevelTwoStrategy(defaultLevelTwoStrategy);
        // The same context object is handed to the monitor here and later to initMonitorModules,
        // which reads the app id from it.
        CrashMonitorContext pmContext = new CrashMonitorContext();

        EntryParameter entryParameter = new EntryParameter();
        entryParameter.setExceptionSwitch(true);
        entryParameter.setMpmContext(pmContext);
        entryParameter.setContext(app);
        entryParameter.setThsAnrSwitch(true);
        entryParameter.setThsNativeSwitch(true);
        entryParameter.setSecurityModeConfig(config);
        entryParameter.setSecurityModeSwitch(true);
        entryParameter.setLogSwitch(true);

        // The monitor is started before getPMContext is called, because user info is loaded on the
        // context the running monitor holds.
        PerformanceMonitor.start(entryParameter);

        PerformanceMonitorContext ctx = PerformanceMonitor.getPMContext();
        ctx.initUserInfo();

        // HXMonitor and its plugins are built off the calling thread. The web and block hooks then
        // wait until startAllPlugins has called back.
        ThreadUtils.getExecutor().execute(() -> initMonitorModules(app, pmContext));

    }

    private static void initMonitorModules(Application application,
            CrashMonitorContext pmContext) {
        HXMonitor.Companion.setDebugMode(DebugUtils.isDebug());
        HXMonitor monitor = new HXMonitor.Builder(
                application)
                .setAppId(pmContext.provideAppId())
                .setAppInfoConfig(INSTANCE.createDeviceInfo(application))
                .addPlugin(new PerformanceMonitor2())
                .addPlugin(new WebMonitorPlugin())
                .addPlugin(new HttpMonitorPlugin())
                .addPlugin(new EventMonitorPlugin())
                .addPlugin(new OnlineNumberPlugin())
                .addPlugin(new BlockMonitorPlugin(new BooleanHolder(false))).build();
        // runInit runs whatever result code comes back. initSecurityMode then checks for itself
        // whether HXMonitor became initialized.
        monitor.startAllPlugins(new ResultCallback() {
            @Override
            public void onResult(int code) {
                runInit(INSTANCE);
            }
        });
    }

    /**
     * Only starts the update request. Monitoring begins later, in the callback. Any exception
     * raised while sending the request is printed, and monitoring is then never started by this
     * call.
     */
    public final void initCrashReporting(final Application application) {
        try {
            LegalApi.getInstance().checkAppUpdate(new UpdateCheckCallback(application));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridges that let the static callbacks reach the singleton's private setup methods.
     */
    private static final void runInit(PerformanceMonitorInit $this) {
        $this.initSecurityMode();
    }

    private static final void startMonitor(PerformanceMonitorInit $this,
            Application application) {
        $this.startPerformanceMonitor(application);
    }

    /**
     * Device and app identity for HXMonitor. The app key is the logged-in user id, or "" if there
     * is none. The user id field carries the system UDID. Device id, token and platform come from
     * PlatformDefaults.
     */
    private final static class MonitorDeviceInfo implements PlatformInfo {

        private final Application application;

        MonitorDeviceInfo(Application application) {
            this.application = application;
        }

        @Override
        @NotNull
        public String getAppKey() {
            String userId = UserSession.getUserId();
            return userId == null ? "" : userId;
        }

        @Override
        @NotNull
        public String getDeviceId() {
            return PlatformDefaults.getDefaultNull(this);
        }

        @Override
        @NotNull
        public String getToken() {
            return PlatformDefaults.getDefaultEmpty(this);
        }

        @Override
        @NotNull
        public String getUserId() {
            // The UDID is looked up on every call. It is not cached.
            String udid = ProcessInfo.getInstance().getSystemUDID(application);
            return udid;
        }

        @Override
        @NotNull
        public String getPlatform() {
            return PlatformDefaults.getPlatform(this);
        }

        @Override
        @NotNull
        public String getVersion() {
            String version = KeyboardUtils.getAppVersionName(application);
            return version;
        }
    }

    private static final class UpdateCheckCallback extends DataCallback<UpdateCheckData> {

        private final Application application;

        UpdateCheckCallback(Application application) {
            this.application = application;
        }

        @Override
        protected void onData(JSONObject jsonObject, UpdateCheckData updateCheckData) {
            // Null data returns before the version check, so monitoring is not started on this
            // path.
            if (null == updateCheckData) {
                return;
            }
            final Application application = this.application;
            // The comparison treats two nulls as equal. When the server's version equals the
            // installed version name, ret is false and monitoring stays off.
            boolean ret = !Intrinsics.areEqual(updateCheckData.getExamine(),
                    KeyboardUtils.getAppVersionName(
                            LegalApplication.Companion.getApplication()));
            if (!ret) {
                return;
            }
            startMonitor(PerformanceMonitorInit.INSTANCE, application);
        }

        @Override
        public void onFailure(int errNo, String strMsg) {
            super.onFailure(errNo, strMsg);
            final Application application = this.application;
            startMonitor(PerformanceMonitorInit.INSTANCE, application);
        }
    }

}
