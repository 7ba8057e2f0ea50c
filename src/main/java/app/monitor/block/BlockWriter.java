/*
 * Sets up and performs the writing of block records. initialize must run first: it stores the
 * PlatformInfo and fills BlockWriterConfig with a root directory, the app id and a supplier that
 * returns the app key. saveBlockInfo then refuses with an error log if initialize has not run, and
 * otherwise creates one BlockMonitorWriter from the stored PlatformInfo on first use and passes it
 * the text. Both fields are static, so one configuration holds for the whole process.
 */
package app.monitor.block;

import android.app.Application;
import android.content.Context;

import app.monitor.storage.BlockMonitorWriter;
import app.monitor.storage.MonitorWriter;

import monitor.platform.PlatformInfo;
import monitor.util.MonitorLog;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class BlockWriter {
    /**
     * Null until initialize runs; saveBlockInfo checks it to refuse writes before setup.
     */
    private static PlatformInfo appConfig;

    public static final BlockWriter INSTANCE = new BlockWriter();
    /**
     * Built on the first accepted saveBlockInfo and reused afterwards; initialize does not reset
     * it, so calling initialize again with another PlatformInfo leaves an existing writer
     * unchanged.
     */
    private static MonitorWriter blockFileWriter;

    private BlockWriter() {
    }

    // Prefers the external cache dir, falling back to the internal files dir
    private final String resolveRootDir(Context context) {
        try {
            if (context.getExternalCacheDir() != null) {
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir == null) {
                    Intrinsics.throwNpe();
                }
                String absolutePath = externalCacheDir.getAbsolutePath();
                Intrinsics.checkExpressionValueIsNotNull(absolutePath, "context.externalCacheDir\u2026            .absolutePath");
                return absolutePath;
            }
            File filesDir = context.getFilesDir();
            Intrinsics.checkExpressionValueIsNotNull(filesDir, "context.filesDir");
            String absolutePath2 = filesDir.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(absolutePath2, "context.filesDir.absolutePath");
            return absolutePath2;
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                // An exception can carry a null message, so an empty string is logged in that
                // case.
                message = "";
            }
            MonitorLog.logWarning("Monitor.Writer", message);
            File filesDir2 = context.getFilesDir();
            Intrinsics.checkExpressionValueIsNotNull(filesDir2, "context.filesDir");
            String absolutePath3 = filesDir2.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(absolutePath3, "context.filesDir.absolutePath");
            return absolutePath3;
        }
    }

    public final void initialize(Application application, PlatformInfo platformInfo, String appId) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(platformInfo, "appConfig");
        Intrinsics.checkParameterIsNotNull(appId, "appId");
        appConfig = platformInfo;
        BlockWriterConfig blockWriterConfig = BlockWriterConfig.INSTANCE;
        // The application context decides the directory: its external cache dir if one is
        // available, otherwise its internal files dir.
        blockWriterConfig.setRootDir(resolveRootDir(application));
        blockWriterConfig.setAppId(appId);
        blockWriterConfig.setVersionSupplier(new BlockVersionSupplier(platformInfo));
    }

    public final void saveBlockInfo(String blockInfo) {
        Intrinsics.checkParameterIsNotNull(blockInfo, "blockInfo");
        if (appConfig == null) {
            MonitorLog.logError("Monitor.Writer", "saveBlockInfo mRootDir == null || mAppConfig == null");
            return;
        }
        if (blockFileWriter == null) {
            PlatformInfo platformInfo = appConfig;
            if (platformInfo == null) {
                Intrinsics.throwNpe();
            }
            // Created lazily, so nothing is allocated for writing until the first block record
            // arrives.
            blockFileWriter = new BlockMonitorWriter(platformInfo);
        }
        MonitorWriter monitorWriter = blockFileWriter;
        if (monitorWriter == null) {
            Intrinsics.throwNpe();
        }
        monitorWriter.write(blockInfo);
    }
}
