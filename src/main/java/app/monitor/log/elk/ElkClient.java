/*
 * Owns one LoggerService for the process. initialize builds and starts it on the first call, using
 * a fixed upload configuration and a DeviceInfoProvider, and on every call asks it to upload
 * cached entries. send forwards messages once the client exists and silently drops them before
 * that.
 */
package app.monitor.log.elk;

import android.app.Application;

import app.monitor.ServerUrls;

import config.LogConfig;

import log.service.LoggerService;

import message.LogMessage;

import monitor.platform.PlatformInfo;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ElkClient {
    public static final ElkClient INSTANCE = new ElkClient();
    /**
     * Null until the first initialize; later initialize calls keep the existing client and its
     * PlatformInfo.
     */
    private static LoggerService client;

    private ElkClient() {
    }

    private final void applyFlushTimeout() {
        LoggerService loggerService = client;
        if (loggerService != null) {
            // Runs on every initialize, not only the one that created the client.
            loggerService.startUploadCached(10000L);
        }
    }

    private final void createClient(Application application, PlatformInfo platformInfo) {
        LoggerService loggerService = client;
        // The client is created only once
        if (loggerService == null) {
            LogConfig logConfig = new LogConfig();
            logConfig.setProjectName("apm-client-mobile");
            StringBuilder sb = new StringBuilder();
            File filesDir = application.getFilesDir();
            Intrinsics.checkExpressionValueIsNotNull(filesDir, "application.filesDir");
            sb.append(filesDir.getAbsolutePath());
            // Log files go under the app's internal storage, at <filesDir>/hx-monitor/logs.
            sb.append("/hx-monitor/logs");
            logConfig.setLogDir(sb.toString());
            ServerUrls instance = ServerUrls.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "HXMonitorUrlManager.getInstance()");
            logConfig.setServerUrl(instance.getTraceUrl());
            // The setter names give the interval values in milliseconds: a retry every 3000 ms up
            // to 20 times, an upload every 60000 ms in batches of 50, and at most 50 cached
            // entries.
            logConfig.setFailureThreshold(1);
            logConfig.setRetryIntervalMillis(3000L);
            logConfig.setUploadIntervalMillis(60000L);
            logConfig.setUploadBatchSize(50);
            logConfig.setMaxRetryCount(20);
            logConfig.setCacheMaxCount(50);
            LoggerService build = new LoggerService.LoggerServiceBuilder().setServiceConfig(logConfig).setAppInfoConfig(new DeviceInfoProvider(platformInfo)).build();
            client = build;
            // If build returns null, client stays null, so send drops every message and
            // applyFlushTimeout does nothing.
            if (build != null) {
                build.start();
            }
        }
    }

    public final void initialize(Application application, PlatformInfo platformInfo) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(platformInfo, "appConfig");
        createClient(application, platformInfo);
        applyFlushTimeout();
    }

    public final void send(LogMessage logMessage) {
        LoggerService loggerService = client;
        if (loggerService != null) {
            loggerService.log(logMessage);
        }
    }
}
